/*
 * Builds a screen from a JSON view configuration. The configuration is either passed in directly
 * or fetched by view id, and the screen gets a header bar, optional tabs that each swap a child
 * fragment into the content area, an optional keyword search bar and a paged list loaded from the
 * configuration's main data URL. Once the JSON is known, setConfigtoView parses it into model and
 * then sets up the header bar, tabs, search and list in that order. The tab selection state
 * (highlighted title, underline and tabLayoutId) is shared by the tab click handlers, the content
 * loader and the search callbacks, which report the built search URL with the current tab id to a
 * static RefreshData listener. The list keeps pagestart and fromListData between requests, so
 * refresh restarts at page 1 and load-more appends.
 */
package com.example.risenstapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.TabInforListAdapter;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Acts as its own callback for config loading, list refresh and load-more, the search view's three
 * callbacks and header bar clicks.
 */
public class TabInformationFragment extends CommonFragment
        implements GetConfigInfo.ConfigInfo, XListView.IXListViewListener,
        FileSearchView.changeViewHeight, FileSearchView.changeSearchType, FileSearchView.startSearch, View.OnClickListener {
    private XListView xListView;
    private TextView tvTs;
    private View rootView;
    private TextView selectTvTitle;
    private ConfigModel flcModel;

    private ConfigModel model;
    private TabInforListAdapter adapter;
    private FromListData fromListData;

    /**
     * 1-based page number written into the page= query parameter; set to 1 before every reload and
     * raised only by onLoadMore.
     */
    private int pagestart = 1;//默认第一页
    /**
     * Request URL after getHttpUrl, also passed to the JSON parser for the response; each new
     * request overwrites it.
     */
    private String urlString = "";

    private LinearLayout llContent;
    private WindowsManagerUtil windowsManagerUtil;

    /**
     * Last values reported by the search view, kept so that a change of search type alone can
     * rerun the search with the previous keyword.
     */
    private String searchType = "";
    /**
     * Template used by searchUrlLink when the configured search url is empty.
     */
    private String searchUrl = "";
    private String searchWhere = "";
    private FileSearchView fileSearch;
    private LinearLayout llHeadMenus;
    private HeadBar headBar;
    /**
     * Id of the selected tab; set before that tab's content loads, so LT_STR_001 lists and search
     * callbacks receive the matching tab.
     */
    private String tabLayoutId;
    /**
     * Underline of the selected tab, paired with selectTvTitle, so that a click can undo the
     * previous selection.
     */
    private View vBottomFgx;
    /**
     * Set after view creation so that the onResume right after it does not request the list a
     * second time; that onResume clears it.
     */
    private boolean outResume = false;

    /**
     * Receives a search URL with its placeholders filled, plus the id of the selected tab.
     */
    public interface RefreshData {
        void refreshData(String url, String tabId);
    }


    /**
     * Creates a fragment from ready configuration JSON; the headbar flag is stored as the text
     * "true" or "false", and setHeadBarConfig only compares it with "false".
     */
    public static TabInformationFragment newInstance(String model, boolean headbar) {
        TabInformationFragment mFragment = new TabInformationFragment();
        Bundle b = new Bundle();
        b.putString("model", model);
        b.putString("headbar", String.valueOf(headbar));
        mFragment.setArguments(b);
        return mFragment;
    }

    /**
     * Creates a fragment that loads its configuration by view id; its own header bar is always
     * hidden, so the host activity's header is configured instead.
     */
    public static TabInformationFragment newInstance(String vdid) {
        TabInformationFragment mFragment = new TabInformationFragment();
        Bundle b = new Bundle();
        b.putString("vdId", vdid);
        b.putString("headbar", "false");
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here so that vdId, strConfig and headbar are set before onCreateView
        // picks a source; the argument that the chosen factory did not store comes back null.
        vdId = getArguments().getString("vdId");
        strConfig = getArguments().getString("model");
        headbar = getArguments().getString("headbar");
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_information_activity, null, false);
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
        actionUtil = new ActionUtil(getActivity());
        initView(rootView);
        outResume = true;
        // A view id takes priority over inline JSON; with neither, the bare layout is returned
        // with no content.
        if (!TextUtils.isEmpty(vdId)) {
            // Asynchronous: setConfigtoView runs later, from the configInfo callback.
            initData();
            outResume = true;
        } else if (!TextUtils.isEmpty(strConfig)) {
            setConfigtoView(strConfig);
            outResume = true;
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        //视图刚创建后的首次 onResume 不重复请求数据
        if (outResume) {
            outResume = false;
        } else {
            // Later resumes reload the list from page 1, but only when the configuration has a
            // content list, because only then does an adapter exist.
            if(model != null && model.viewDesign.body.contentList != null) {
                pagestart = 1;//默认第一页
                getFromListData(model.viewData.ds_Main.url);
            }
        }
    }

    private void initView(View view) {
        llHeadMenus = view.findViewById(R.id.llHeadMenus);
        headBar = view.findViewById(R.id.headBar);
        llContent = view.findViewById(R.id.ll_content);
        xListView = view.findViewById(R.id.xListView);
        tvTs = view.findViewById(R.id.tvTs);
        fileSearch = view.findViewById(R.id.fileSearch);
    }

    private void initData() {
        new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
    }

    private void setHeadBarConfig() {
        // With the built-in bar hidden, the host activity's header is configured from the same
        // model; otherwise this fragment handles the bar's button clicks in onClick.
        if ("false".equals(headbar)) {
            headBar.setVisibility(View.GONE);
            HomePageActivity.setHeadbar(model, getActivity());
        } else {
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(model.viewDesign.top);
            headBar.setHeadBarOnclick(this);
        }

    }

    /**
     * Adds one tab view per tabLayout entry and selects the first, which starts loading its
     * content at once.
     */
    private void addHeadMenus() {
        final List<TabLayoutModel> tabLayout = model.viewDesign.body.formView.tabLayout;
        final int tabLayoutLength = tabLayout.size();
        for (int i = 0; i < tabLayoutLength; i++) {
            final int finalI = i;
            View view = this.getLayoutInflater().inflate(R.layout.view_tab_item, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = windowsManagerUtil.getWindowsWidth() / tabLayoutLength;
            // Tabs split the window width evenly up to four; beyond that, each gets a quarter, so
            // four fit at a time. For a 1080 px window, 3 tabs get 360 px each and 6 tabs get 270
            // px each.
            if (tabLayout.size() > 4) {
                lp.width = windowsManagerUtil.getWindowsWidth() / 4;
            } else {
                lp.width = windowsManagerUtil.getWindowsWidth() / tabLayoutLength;
            }
            final TextView tvTitle = view.findViewById(R.id.tvTitle);
            final View vBottom = view.findViewById(R.id.vBottom);
            // The first tab starts selected; its underline and title go into the fields that the
            // click handler uses to undo the previous selection.
            if (i == 0) {
                vBottomFgx = vBottom;
                selectTvTitle = tvTitle;
                vBottom.setVisibility(View.VISIBLE);
                tabLayoutId = tabLayout.get(i).id;
                getConfigInfo(tabLayout.get(i).onClick);
                tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                vBottom.setVisibility(View.GONE);
            }
            tvTitle.setText(tabLayout.get(i).title);
            view.setLayoutParams(lp);
            llHeadMenus.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored previous selection before marking the clicked view;
                    // clicking the selected tab again reloads its content.
                    vBottomFgx.setVisibility(View.GONE);
                    v.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                    selectTvTitle = v.findViewById(R.id.tvTitle);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    vBottomFgx = v.findViewById(R.id.vBottom);
                    // tabLayoutId must change before getConfigInfo, because viewReplaceFragment
                    // reads it for LT_STR_001 lists.
                    tabLayoutId = tabLayout.get(finalI).id;
                    getConfigInfo(tabLayout.get(finalI).onClick);
                }
            });
        }
    }

    /**
     * Resolves a tab's onClick action to a view configuration and shows it in the content area.
     * The first element of actionUtil.subTxtArray(onclick) serves as the view id. A configuration
     * already cached in MyApplication is used directly; otherwise it is requested from INDEXCONFIG
     * and cached under the id that the response carries.
     */
    public void getConfigInfo(String onclick) {
        if (actionUtil.subTxtArray(onclick).length == 0) {
            return;
        }
        if (!"".equals(MyApplication.getRsViewVD(actionUtil.subTxtArray(onclick)[0]))) {
            String getJson = MyApplication.getRsViewVD(actionUtil.subTxtArray(onclick)[0]);
            flcModel = new Gson().fromJson(getJson, ConfigModel.class);
            viewReplaceFragment(getJson);
        } else {
            // An empty view id cannot be requested, so the content area stays as it is.
            if ("".equals(actionUtil.subTxtArray(onclick)[0])) {
                return;
            }
            final String url = MyApplication.INDEXCONFIG + "?vduuid=" + actionUtil.subTxtArray(onclick)[0];
            new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    flcModel = (ConfigModel) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "ConfigModel");
                    // A response that cannot be parsed, or that has no id, is neither cached nor
                    // shown; a toast reports the failure.
                    if (flcModel == null) {
                        showToast("数据读取失败!");
                    } else if (flcModel.id == null) {
                        showToast("数据读取失败!");
                    } else {
                        MyApplication.setIndexRsViewVD_ID(flcModel.id, response);
                        viewReplaceFragment(response);
                    }
                }
            });
        }
    }

    /**
     * Picks the child fragment class from flcModel's template id with spaces removed, so flcModel
     * must be assigned before the call. Any id not listed falls back to TabIMFragment, and only
     * the LT_STR_001 list also receives the selected tab id. Each call replaces whatever
     * rlFragmentContent holds.
     */
    private void viewReplaceFragment(String getJson) {
        if ("FT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", "")) || "FTD_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            getChildFragmentManager().beginTransaction().replace(R.id.rlFragmentContent, TabFragment.newInstance(getJson)).commit();
        } else if ("LT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            getChildFragmentManager().beginTransaction().replace(R.id.rlFragmentContent, TabListFragment.newInstance(getJson, tabLayoutId)).commit();
        } else if ("FT_TAB_100".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            getChildFragmentManager().beginTransaction().replace(R.id.rlFragmentContent, TabInforListFragment.newInstance(getJson)).commit();
        }else if ("FT_TAB_300".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            getChildFragmentManager().beginTransaction().replace(R.id.rlFragmentContent, StarRatingListFragment.newInstance(getJson)).commit();
        } else if ("FT_TAB_400".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            getChildFragmentManager().beginTransaction().replace(R.id.rlFragmentContent, TabInforStarsListFragment.newInstance(getJson)).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.rlFragmentContent, TabIMFragment.newInstance(getJson)).commit();
        }
    }

    private void initSearch() {
        if (model != null && model.viewDesign.body.search != null) {
            // Only the exact text "false" hides the search bar; a missing visible value shows it.
            if (model.viewDesign.body.search.visible != null && "false".equals(model.viewDesign.body.search.visible) ) {
                fileSearch.setVisibility(View.GONE);
            } else {
                fileSearch.setVisibility(View.VISIBLE);
            }
            fileSearch.setTvSearchTitleTxt("关键字搜索");
            // The search callbacks are registered only when a search configuration exists, which
            // lets searchUrlLink read model.viewDesign.body.search without a null check.
            fileSearch.setChangeSearchType(this);
            fileSearch.setChangeViewHeight(this);
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setStartSearch(this);
        }

    }

    private void initXListView() {
        // Switches to list mode and hides the tab content area, so a configuration with both tabs
        // and a content list shows only the list.
        if(model != null && model.viewDesign.body.contentList != null) {
            xListView.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            tvTs.setVisibility(View.GONE);
            adapter = new TabInforListAdapter(getActivity(), model, actionUtil);
            // Load-more stays off until a response returns a full page.
            xListView.setPullLoadEnable(false);
            xListView.setXListViewListener(this);
            xListView.setAdapter(adapter);
            xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
            getFromListData(model.viewData.ds_Main.url);
        }

    }

    /**
     * Requests one page of the main list and merges it into fromListData; the URL must contain
     * http: or https:.
     */
    private void getFromListData(String url) {
        String newUrl = "";
        if(TextUtils.isEmpty(url)) {
            showToast("数据转换错误");
            return;
        }else if(!url.contains("http:") && !url.contains("https:")) {
            showToast("url格式错误");
            return;
        }
        String separator;
        if ("&".equals(url.substring(url.length() - 1, url.length()))) {
            separator = "";
        } else {
            separator = "&";
        }
        newUrl = url + separator;
        if (newUrl.indexOf("page=") != -1) {
            String str = newUrl.substring(newUrl.indexOf("page="), newUrl.length());
            newUrl = newUrl.replace(str.substring(0, str.indexOf("&")), "page=" + pagestart);
        } else {
            // Without a page parameter, one is appended, followed by "&".
            newUrl = newUrl + separator + "page=" + pagestart + "&";
        }
        // The host activity's getHttpUrl produces the final request URL, so the host must be a
        // CommonActivitySupport or the cast fails.
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(newUrl);
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("{\"IsSuccess\":false}")) {
                    showToast("数据读取错误");
                } else {
                    // Empty JSON objects are turned into empty strings before parsing.
                    String objStr = response.replace("{}", "\"\"");
                    FromListData FlModel = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, objStr, getActivity(), "FromListData");
                    if (FlModel == null) {
                        showToast("数据读取错误");
                    } else {
                        // Page 1 replaces the stored list and later pages append their rows, so
                        // pagestart must match the request being answered.
                        if (pagestart == 1) {
                            fromListData = FlModel;
                        } else if (FlModel.data != null) {
                            fromListData.data.addAll(FlModel.data);
                        }
                        if (StringRequestUtil.dialog != null) {
                            StringRequestUtil.dialog.dismiss();
                        }
                        adapter.setData(fromListData);
                        if (fromListData != null && fromListData.data != null && fromListData.data.size() != 0) {
                            tvTs.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                            // A page with fewer than 20 rows is taken as the last one: 20 rows
                            // leave load-more on, while 13 rows turn it off.
                            if (FlModel.data == null || FlModel.data.size() < 20) {
                                xListView.setPullLoadEnable(false);
                            } else {
                                xListView.setPullLoadEnable(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            tvTs.setVisibility(View.VISIBLE);
                            xListView.setVisibility(View.GONE);
                            xListView.setPullLoadEnable(false);
                        }
                    }
                }
            }
        }, "正在读取,请稍候...");
    }

    /**
     * Fills the "this.searchWhere" and "this.searchType" placeholders of the search URL template
     * with the current keyword and type. The result goes to the static listener along with the
     * selected tab id; with no listener registered, nothing happens.
     */
    private void searchUrlLink(String searchWhere) {
        String url = TextUtils.isEmpty(model.viewDesign.body.search.url) ? searchUrl : model.viewDesign.body.search.url;
        url = url.replace("this.searchWhere", searchWhere);
        url = url.replace("this.searchType", searchType);
        if (refreshData != null) {
            refreshData.refreshData(url, tabLayoutId);
        }
    }

    @Override
    public void configInfo(String model) {
        setConfigtoView(model);
    }

    private void setConfigtoView(String model) {
        this.model = new Gson().fromJson(model, ConfigModel.class);
        setHeadBarConfig();
        if (this.model.viewDesign.body.formView != null && this.model.viewDesign.body.formView.tabLayout != null) {
            llContent.setVisibility(View.VISIBLE);
            addHeadMenus();
        }
        initSearch();
        initXListView();
    }

    @Override
    public void onClick(View view) {
        // A new ActionUtil is made for each click, replacing the one created in onCreateView.
        actionUtil = ActionUtil.newInstance(getActivity());
        if (view.getId() == R.id.tvBack) {// 左侧事件
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick,
                    model.viewDesign.top.leftButton.caption,
                    model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (view.getId() == R.id.ivRight) {// 右侧事件
            // openRSView actions on the right button open another view configuration. When the
            // action mentions this.itemId, the host activity's onclickItemId intent extra is
            // passed; otherwise the caption is.
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                if (model.viewDesign.top.rightButton.onClick.contains("this.itemId")) {
                    actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,
                            getActivity().getIntent().getStringExtra("onclickItemId"));
                } else {
                    actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,
                            model.viewDesign.top.rightButton.caption);
                }
            } else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,
                        model.viewDesign.top.rightButton.caption,
                        model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }


    @Override
    public void onRefresh() {
        pagestart = 1;//默认第一页
        getFromListData(model.viewData.ds_Main.url);
        // The request is asynchronous, so the refresh indicator stops right after sending, not
        // when data arrives.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting; because pagestart is now above 1, getFromListData
        // appends the result.
        pagestart += 1;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }

    @Override
    public void startSearch(String searchContent) {
        try {
            // URL-encodes the keyword so it fits in a query string; if UTF-8 is unsupported, the
            // raw text is used.
            searchContent = URLEncoder.encode(searchContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stored so that changeSearchType can rerun the search with this keyword.
        searchWhere = searchContent;
        searchUrlLink(searchContent);
    }

    @Override
    public void changeSearchType(String searchType, boolean search) {
        this.searchType = searchType;
        // The search flag decides whether the type change reruns the search at once with the last
        // keyword.
        if (search)
            searchUrlLink(searchWhere);
    }

    @Override
    public void changeViewHeight(boolean expand) {
        // The expanded search view is 80 dp high and the collapsed one 40 dp; both keep 5 dp
        // margins on every side.
        if (expand) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowsManagerUtil.dip2px(80));
            params.leftMargin = windowsManagerUtil.dip2px(5);
            params.rightMargin = windowsManagerUtil.dip2px(5);
            params.topMargin = windowsManagerUtil.dip2px(5);
            params.bottomMargin = windowsManagerUtil.dip2px(5);
            fileSearch.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowsManagerUtil.dip2px(40));
            params.leftMargin = windowsManagerUtil.dip2px(5);
            params.rightMargin = windowsManagerUtil.dip2px(5);
            params.topMargin = windowsManagerUtil.dip2px(5);
            params.bottomMargin = windowsManagerUtil.dip2px(5);
            fileSearch.setLayoutParams(params);
        }
    }
    /**
     * Static, so one listener is shared by every instance, and the latest registration replaces
     * the previous one.
     */
    private static RefreshData refreshData;
    public static void setRefreshDataListener(RefreshData data) {
        refreshData = data;
    }
}
