/*
 * Shows a tabbed list page driven by JSON configs. The action argument is passed to GetConfigInfo,
 * and configInfo, the callback this fragment registers there, treats the first JSON received while
 * model is null as the page layout and any later one as the config of the selected tab. The layout
 * builds the optional search bar and one header tab per tabLayout entry. Selecting a tab stores
 * its id in the static tabLayoutId and requests its config, which resets the adapter and loads
 * page 1 of its ds_Main url. getData is the one loader shared by tabs, search, pull-to-refresh and
 * load-more, and pagestart and url carry the paging position between those calls.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.XHeaderListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TabFormFragment extends CommonFragment implements
		GetConfigInfo.ConfigInfo, XHeaderListView.IXListViewListener , FileSearchView.startSearch,
		FileSearchView.changeSearchType, FileSearchView.changeViewHeight {
	/** 日志标记 */
	private static final String TAG = "TabFormFragment";
	
	/** 风格Model */
	private ConfigModel model = null;
	/** url */
	private String url = "";
	/** 页面配置中的搜索url */
	private String pageSearchUrl = "";
	/** 列表适配 */
	private ListViewItem1Adapter listViewAdapter = null;
	/** 初期入参的路 */
	private String action;
	private String searchWhere = "";//搜索关键
	private String searchType = "";//搜索类型
	private String searchUrl = "";//搜索点击之url
	/**
	 * Page number written into the page= query parameter. It is reset to 1 before every fresh load
	 * and raised only by onLoadMore; page 1 replaces the shown list, while higher pages append to
	 * it.
	 */
	private int pagestart = 1; // 开始页
	/** 实体数据 */
	private IndexDataModel indexDataModel;
	// 跳转之工具类
	private ActionUtil actionUtil;
	/** 获取配置文件工具类 */
	private GetConfigInfo getConfigInfo;
	/**
	 * Full request URL after paging and host expansion, kept so the response handler can pass it
	 * to AnalyseJson.
	 */
	private String urlString = "";
	
	/** 头部布局外部页面 */
	private TextView selectTvTitle = null;
	/**
	 * Underline of the selected tab, paired with selectTvTitle; the tab click handler hides and
	 * recolours both before marking the clicked tab.
	 */
	private View vBottomFgx = null;
	
	/** 第一次进入执行数据加载 */
	private boolean isFirstLoad;
	
	/**
	 * Static, so one value is shared by every instance. It holds the id of the tab selected last,
	 * and getData puts it in place of the literal this.id in request URLs.
	 */
	public static String tabLayoutId;
	
	private View view;
	
	private LinearLayout llHeadMenus; //外部视图导航条
	private HorizontalScrollView headhs;
	private XHeaderListView lvData; //列表
	private TextView tvTs; //提示语
	
	private FileSearchView fileSearchView; //搜索栏
	
	private WindowsManagerUtil windowsManagerUtil;
	
	/**
	 * The action key is kept in the arguments; initData reads it back and requests the page config
	 * with it when it is not empty.
	 */
	public static TabFormFragment newInstance(String key) {
        TabFormFragment mFlag = new TabFormFragment();
        Bundle args = new Bundle();
        args.putString("action", key);
        mFlag.setArguments(args);
        return mFlag;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// HomePageActivity.isTabFormRefreshData is a static flag, cleared here so the reload
			// runs once. Setting model to null makes the next configInfo call rebuild the whole
			// layout and tabs instead of only a tab list.
			if (HomePageActivity.isTabFormRefreshData) {
				HomePageActivity.isTabFormRefreshData = false;
				model = null;
				pagestart = 1;
				getConfigInfo.getConfigInfoData(action);
			}

			// Restores this page's head bar each time the fragment is shown again, once a layout
			// has been parsed.
			if (model != null) {
				HomePageActivity.setHeadbar(model, getActivity());
			}
		}
	}
	
	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LogUtil.e("TAG","========+onCreateView");
		view = inflater.inflate(R.layout.tabformfragment_layout,null);
		initView(view);
		
		homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
		
		isFirstLoad = true;
		initData();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		// Same reload as in onHiddenChanged, but only when the activity's fragment mode is 1 and a
		// TabFormFragment is the current fragment.
		if(HomeActivityFragmentUtil.fragmentInActivityModel==1) {
			if (homeActivityFragmentUtil.getCurrentFragment() instanceof TabFormFragment) {
				if (HomePageActivity.isTabFormRefreshData) {
					HomePageActivity.isTabFormRefreshData = false;
					model = null;
					pagestart = 1;
					getConfigInfo.getConfigInfoData(action);
				}
			}
		}
		
		
		isFirstLoad = false;
	}
	
	private void initView(View view) {
		headhs = (HorizontalScrollView) view.findViewById(R.id.headhs);
		llHeadMenus = (LinearLayout) view.findViewById(R.id.llHeadMenus);
		lvData = (XHeaderListView) view.findViewById(R.id.lv_data);
		tvTs = (TextView) view.findViewById(R.id.tvTs);
		fileSearchView = (FileSearchView) view.findViewById(R.id.fileSearchView1);
	}
	
	private void initXListView(){
		listViewAdapter = null;
		// A new adapter is built from the config's contentList for every tab config, so rows of
		// the previous tab are dropped until getData fills the list.
		listViewAdapter = new ListViewItem1Adapter(getActivity(), model.viewDesign.body.contentList, actionUtil);
		lvData.setXListViewListener(this);
		lvData.setPullLoadEnable(true);
		lvData.setPullRefreshEnable(true);
		lvData.setAdapter(listViewAdapter);
	}
	
	private void initData() {
		windowsManagerUtil = new WindowsManagerUtil(getActivity());
		
		actionUtil = new ActionUtil(getActivity());
		indexDataModel = new IndexDataModel();
		getConfigInfo = new GetConfigInfo(this, getActivity());
		model = null;
		
		Bundle b = getArguments();
		if(b != null) {
            // Without an action argument no config is requested and the page stays empty.
            if(!StringUtil.isEmpty(b.getString("action"))) {
            	action = b.getString("action");
            	getConfigInfo.getConfigInfoData(b.getString("action"));
            }
        }
	}
	
	@Override
	public void configInfo(String json) {
		// model is null on first load and after a refresh flag, so this branch handles the page
		// layout: head bar, optional search bar and header tabs.
		if (model == null) {
			model = new Gson().fromJson(json, ConfigModel.class);
			
			//显示标题前导栏
			HomePageActivity.setHeadbar(model,getActivity());

			if (model.viewDesign.body.search != null) {
				fileSearchView.setVisibility(View.VISIBLE);
				fileSearchView.setTvSearchTitleTxt("关键字搜索");
				fileSearchView.setChangeSearchType(this);
				fileSearchView.setChangeViewHeight(this);
				fileSearchView.setSearch(model.viewDesign.body.search);
				fileSearchView.setStartSearch(this);
				pageSearchUrl = model.viewDesign.body.search.url;
			}
			
			// addHeadMenus requests the first tab's config, and that config is handled by the else
			// branch below.
			addHeadMenus();
		}else{
			// The tab config replaces the layout model. The list is reloaded only when the config
			// names a ds_Main url; otherwise the previous list stays.
			model = new Gson().fromJson(json, ConfigModel.class);
			if(!StringUtil.isEmpty(model.viewData.ds_Main.url)){
				initXListView();
				pagestart = 1;
				getData(model.viewData.ds_Main.url);
			}
		}
	}
	
	/**
	 * 获取数据
	 * @param url
	 */
	private void getData(String url) {
		// Only absolute URLs are accepted. Anything without http: or https: shows a toast and
		// sends no request, and url keeps its earlier value.
		if (!url.contains("http:") && !url.contains("https:")) {
			LogUtil.e(TAG, "url格式错误:"+url);
			((CommonActivitySupport)getActivity()).toast("url格式错误");
			return;
		}
		// The base URL, before paging, is stored so onLoadMore can request the next page of the
		// same tab or search.
		this.url = url;
		String parameter = "";
		// Adds a trailing & unless one is already there, so the page= value found below ends at an
		// &.
		String endStr = url.substring(url.length() - 1, url.length());
		if ("&".equals(endStr)) {
			parameter = "";
		}else{
			parameter = "&";
		}
		url += parameter;
		// Example with pagestart 2: ...?page=1&x=5 becomes ...?page=1&x=5&, oldPage is page=1 and
		// it is replaced by page=2. A base of ...?a=1 without page= becomes ...?a=1&&page=2&,
		// because parameter is appended a second time.
		if (url.indexOf("page=") != -1) {
			String str = url.substring(url.indexOf("page="),url.length());
			String oldPage = str.substring(0,str.indexOf("&"));
			url = url.replace(oldPage, "page="+pagestart);
		}else{
			url = url + parameter + "page="+pagestart+"&";
		}
		// The host activity's getHttpUrl is applied after paging, and then this.id is replaced
		// with the selected tab id.
		url = ((CommonActivitySupport)getActivity()).getHttpUrl(url);
		if (url.contains("this.id")) {
			url = url.replace("this.id", tabLayoutId);
		}
		urlString = url;
		LogUtil.e(TAG, "0."+"pagestart="+pagestart+",url="+url);
		new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The shared loading dialog of StringRequestUtil is closed before anything else,
				// so it also closes when parsing fails.
				if (StringRequestUtil.dialog != null) {
					StringRequestUtil.dialog.dismiss();
				}
				
				try {
					// A response that arrives after the fragment has left its activity is ignored.
					if (getActivity()==null) {
						return;
					}
					
					// This local model is the parsed page of rows, and inside this handler it
					// hides the config field of the same name.
					final IndexDataModel model = (IndexDataModel) AnalyseJsonUtil
	                .AnalyseJson(urlString, response, getActivity(), "IndexDataModel");
	                if(model == null){
	                	((CommonActivitySupport)getActivity()).toast("数据读取错误");
	            		return;
	                }
	                // Page 1 replaces the accumulated list, and later pages append their rows. A
	                // page without listData leaves the list as it is.
	                if(pagestart == 1){
	                	indexDataModel = model;
	                }else{
	                	if(model.listData != null){
	                		indexDataModel.listData.addAll(model.listData);
	                	}
	                }
	                listViewAdapter.setData(indexDataModel.listData);
	                
	                // An empty result shows the hint text in place of the list and turns load-more
	                // off.
	                if (indexDataModel == null || indexDataModel.listData == null || indexDataModel.listData.size() == 0) {
	                	tvTs.setVisibility(View.VISIBLE);
						lvData.setVisibility(View.GONE);
						lvData.setPullLoadEnable(false);
					}else{
						tvTs.setVisibility(View.GONE);
						lvData.setVisibility(View.VISIBLE);
						// Load-more stays on only while the accumulated list has at least 20 rows:
						// 15 rows on page 1 turn it off, and 20 rows turn it on.
						if(indexDataModel.listData.size() < 20){
		                	lvData.setPullLoadEnable(false);
		                }else{
		                	lvData.setPullLoadEnable(true);
		                }
					}
	                
				} catch (Exception e) {
				}
			}
		}, "正在加载,请稍候...");
	}
	
	private void addHeadMenus(){
		// Old tabs are removed first because the layout can be parsed again after a refresh.
		llHeadMenus.removeAllViews();
		final List<TabLayoutModel> tabLayout = model.viewDesign.body.formView.tabLayout;
		for (int i = 0; i < tabLayout.size(); i++) {
			final int index = i;
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.view_tab_item, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Each tab gets an equal share of the window width; for example, 1080 px over 4 tabs
			// gives 270 px each. With no tabs the loop does not run and no tab config is
			// requested.
			params.width = (windowsManagerUtil.getWindowsWidth()/tabLayout.size());
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			View vBottom = view.findViewById(R.id.vBottom);
			
			// The first tab starts out selected, and its config is requested at once, which loads
			// the initial list.
			if (index == 0) { //默认第一个选中
				vBottomFgx = vBottom;
				selectTvTitle = tvTitle;
				vBottom.setVisibility(View.VISIBLE);
				tabLayoutId = tabLayout.get(index).id;
				getConfigInfo.getConfigInfoData(tabLayout.get(index).onClick);
				tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
			}else{
				vBottom.setVisibility(View.GONE);
			}
			
			tvTitle.setText(tabLayout.get(i).title);
			view.setLayoutParams(params);
			llHeadMenus.addView(view);
			// index and tabLayout are final locals, so each listener keeps its own tab. The
			// previous underline and title are reset before the clicked tab is marked and its
			// config is requested.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/**选项卡切换*/
					vBottomFgx.setVisibility(View.GONE);
					v.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
					selectTvTitle.setTextColor(getResources().getColor(R.color.black));
					selectTvTitle = (TextView)v.findViewById(R.id.tvTitle);
					selectTvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
					vBottomFgx = v.findViewById(R.id.vBottom);
					tabLayoutId = tabLayout.get(index).id;
					getConfigInfo.getConfigInfoData(tabLayout.get(index).onClick);
				}
			});
		}
	}

	private void searchUrlLink(String keyword){
		// The URL comes from the current config's search block, else from the URL saved from the
		// page layout, else from searchUrl. The this.searchWhere and this.searchType placeholders
		// are then filled in.
		String url = model.viewDesign.body.search != null ? model.viewDesign.body.search.url : pageSearchUrl;
		if(TextUtils.isEmpty(url)){
			url = searchUrl;// 单独配置的url
		}
		url = url.replace("this.searchWhere", keyword);
		url = url.replace("this.searchType", searchType);
		// A search always restarts at page 1, and getData stores the search URL so load-more pages
		// through the results.
		if(!StringUtil.isEmpty(url)){
			pagestart = 1;
			getData(url);
		}
	}


	@Override
	public void onRefresh() {
		// Refresh goes back to the config's main list URL, which leaves any search. stopRefresh is
		// called as soon as the request is sent, not when its response arrives.
		if(!StringUtil.isEmpty(model.viewData.ds_Main.url)){
			pagestart = 1;
			getData(model.viewData.ds_Main.url);
			lvData.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// url is the base URL of the last accepted request, so the next page follows the current
		// tab or search.
		if(!StringUtil.isEmpty(url)){
			pagestart ++;
			getData(url);
			lvData.stopLoadMore();
		}
	}

	@Override
	public void startSearch(String keyword) {
		try {
			// The keyword is URL-encoded before it goes into the query; if encoding fails, the raw
			// keyword is used.
			keyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Kept encoded so that a later type change can run the same search again.
		searchWhere = keyword;
		searchUrlLink(keyword);
	}

	@Override
	public void changeSearchType(String type, boolean refreshData) {
		searchType = type;
		// The type is always stored, but a new search runs only when the search view asks for a
		// refresh.
		if (refreshData) searchUrlLink(searchWhere);
	}

	@Override
	public void changeViewHeight(boolean expand) {
		// the search types' row shows under the box while it is open
		fileSearchView.getLayoutParams().height = windowsManagerUtil.dip2px(expand ? 80 : 40);
		fileSearchView.requestLayout();
	}
}
