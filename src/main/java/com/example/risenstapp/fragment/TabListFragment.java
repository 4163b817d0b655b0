/*
 * Shows one configurable list screen inside a host activity. A JSON config passed at creation
 * picks the header, the search box, an optional year-stepping bar and one of four list adapters,
 * and pages of rows are then fetched from the config's list URL. Every load goes through
 * getFromListData, which rewrites the URL's page parameter, sends the request and, in its
 * callback, replaces or extends fromListData and feeds the adapter in use. Pull-to-refresh,
 * load-more, search, the year buttons and ActionUtil's changeData callback only change pagestart
 * and a URL before calling it. Broadcasts and the isRefresh and isTotalRefresh flags decide
 * whether the next onResume reloads page one, and the host must be a CommonActivitySupport.
 */
package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.FromListDataAdapter;
import com.example.risenstapp.adapter.FromListDataByTimeAdapter;
import com.example.risenstapp.adapter.ListViewItem3Adapter;
import com.example.risenstapp.adapter.SimpleListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.example.basiclibery.util.TimeUtile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * The listener interfaces implemented here let XListView, FileSearchView and ActionUtil call back
 * into this fragment, and nearly every callback ends in a call to getFromListData.
 */
public class TabListFragment extends Fragment implements ActionUtil.ChangeActivityData, XListView.IXListViewListener,
        FileSearchView.changeViewHeight, FileSearchView.changeSearchType, FileSearchView.startSearch,
        View.OnClickListener
{

    XListView xListView;

    FromListDataAdapter adapter;

    FileSearchView fileSearch;

    /**
     * One-based page number written into the request URL as page=. Each fresh load resets it to 1,
     * and only onLoadMore raises it.
     */
    int pagestart = 1;

    int pageend = 20;

    /**
     * Value put in place of the this.searchType placeholder, set through FileSearchView's
     * changeSearchType callback.
     */
    String searchType = "";

    /**
     * Search URL template that may contain the this.searchWhere, this.searchType and this.id
     * placeholders.
     */
    String searchUrl = "";

    String listUrl = "";

    /**
     * Last search keyword, already URL-encoded, reused when the search type changes or an activity
     * result comes back.
     */
    String searchWhere = "";

    String fromrul = "";

    /**
     * Rows gathered so far: page one replaces it, and later pages are appended after rows already
     * held are dropped.
     */
    FromListData fromListData;

    /**
     * Per-instance config, parsed from the arguments set by the factory methods. model is the
     * config currently shown. tempModel is the pending one; onResume swaps it in and rebuilds the
     * views.
     */
    ConfigModel model, tempModel;

    /**
     * Static, so one value is shared by every instance; the newInstance overloads set it just
     * before creating a fragment.
     */
    static boolean showHeadBar;

    /**
     * Static like showHeadBar, and put in place of this.id in search URLs; only the two-string
     * newInstance changes it.
     */
    private static String tabLayout = "";

    /**
     * True means the next onResume skips its reload; it is set after onCreateView's first load and
     * by UpdateReceiver.
     */
    private boolean isRefresh = false;

    /**
     * Full URL of the latest request as returned by the host's getHttpUrl; the response parser
     * also receives it.
     */
    private String urlString = "";

    // 用于判断整体刷新还是局部刷新
    private boolean isTotalRefresh = true;

    HeadBar headBar;

    WindowsManagerUtil wmUtil;

    ActionUtil actionUtil;

    // 顶部按钮
    RelativeLayout rlTop, rlCentMenus;

    TextView tvPreviousItem, tvNextItem, tvTs;

    private TextView tvTime;

    /**
     * Year the previous and next buttons step from, kept as a decimal string.
     */
    private String curYear = TimeUtile.getYear();

    private FromListDataByTimeAdapter fromListDataByTimeAdapter;

    private SimpleListAdapter simpleListAdapter;

    /**
     * Only stores the config as pending; it takes effect at the next onResume that reaches the
     * full-refresh branch, where references are compared and the views rebuilt.
     */
    public void setConfigModel(ConfigModel model) {
        tempModel = model;
    }

    /**
     * Hides the header for this and every later instance until another factory call sets
     * showHeadBar, since the flag is static.
     */
    public static TabListFragment newInstance(String configMode) {
        showHeadBar = false;
        return create(configMode);
    }

    /**
     * Also sets the static tabLayout that later fills this.id in search URLs.
     */
    public static TabListFragment newInstance(String configMode, String tabLayout) {
        showHeadBar = false;
        TabListFragment.tabLayout = tabLayout;
        return create(configMode);
    }

    /**
     * Leaves showHeadBar as the previous factory call set it.
     */
    public static TabListFragment instance(String configMode) {
        return create(configMode);
    }

    public static TabListFragment newInstance(String configMode, boolean showHeadBar) {
        TabListFragment.showHeadBar = showHeadBar;
        return create(configMode);
    }

    /**
     * Stores the raw JSON under "configMode" so onCreate can parse it; fragment arguments survive
     * re-creation of the fragment by the framework.
     */
    private static TabListFragment create(String configMode) {
        TabListFragment fragment = new TabListFragment();
        Bundle args = new Bundle();
        args.putString("configMode", configMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs once per instance, and a pending config set through setConfigModel before
        // onCreate is kept as tempModel instead of being overwritten.
        if (model == null && getArguments() != null) {
            model = new Gson().fromJson(getArguments().getString("configMode"), ConfigModel.class);
            if (tempModel == null) {
                tempModel = model;
            }
        }
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fromlist, container, false);
        wmUtil = new WindowsManagerUtil(getActivity());
        // Registering here lets ActionUtil deliver changeData, and the listener reference is saved
        // so onResume can tell whether something else took ActionUtil's callback.
        actionUtil = ActionUtil.newInstance(getActivity());
        actionUtil.setChangeActivityData(this);
        mChangeActivityData = actionUtil.changeActivityData;
        if (model != null) {
            // Without a config no views are bound and no request is sent.
            initView();
            /*
             * 必须在initView后面调用，否则外层会崩
             */
            getFromListData(model.viewData.ds_Main.url);
            // These fields are set after the request is sent, which is harmless because
            // getFromListData works only from its argument.
            fromrul = model.viewData.ds_Main.url;
            listUrl = model.viewData.ds_Main.url;
            // Searching falls back to the list URL when the config has no search URL.
            if (model.viewDesign.body.search != null && !StringUtil.isEmpty(model.viewDesign.body.search.url)) {
                searchUrl = model.viewDesign.body.search.url;
            } else {
                searchUrl = model.viewData.ds_Main.url;
            }
        }
        // The first load was just sent, so the onResume that follows creation must not load again.
        isRefresh = true;
        beginReceiver();
        return view;
    }

    /**
     * 注册接收刷新和关闭通知的广播
     */
    private void beginReceiver() {
        // The receiver only sets isRefresh; the reload itself happens in onResume.
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        filter.addAction("com.closethis");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    private void stopReceiver() {
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    private ActionUtil.ChangeActivityData mChangeActivityData;

    @Override
    public void onResume() {
        super.onResume();

        // ActionUtil holds one callback; if it was replaced while this fragment was hidden, it is
        // taken back so changeData reaches this list again.
        if (mChangeActivityData != actionUtil.changeActivityData) {
            actionUtil.setChangeActivityData(this);
        }
        // Clearing the flag makes only one resume skip its reload.
        if (isRefresh) {
            isRefresh = false;
        } else if (isTotalRefresh) {
            // Reference comparison: a config set through setConfigModel replaces the shown one and
            // rebuilds the header, adapter, search box and top bar.
            if (model != tempModel) {
                model = tempModel;
                setViewFromConfigModel();
            }
            // Lists with a year bar are not reloaded here, so the chosen year's rows stay on
            // screen.
            if (model.viewDesign.body.contentTop == null) {
                pagestart = 1;
                getFromListData(fromrul);
                LogUtil.e("TablistFragent", "onResume==========");
            }
        }
    }

    private void initView() {
        xListView = (XListView) view.findViewById(R.id.xListView);
        tvTs = (TextView) view.findViewById(R.id.tvTs);
        // Load-more stays off until a response brings at least 20 new rows.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        headBar = (HeadBar) view.findViewById(R.id.headBar);
        fileSearch = (FileSearchView) view.findViewById(R.id.fileSearch);
        fileSearch.setChangeSearchType(this);
        fileSearch.setChangeViewHeight(this);
        fileSearch.setStartSearch(this);
        // 顶部按钮
        rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
        rlCentMenus = (RelativeLayout) view.findViewById(R.id.rlCentMenus);
        tvPreviousItem = (TextView) view.findViewById(R.id.tv_previous_item);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvNextItem = (TextView) view.findViewById(R.id.tv_next_item);
        // Must follow the lookups above, since it fills those views from model.
        setViewFromConfigModel();
    }

    private void setViewFromConfigModel() {
        resetHeadBar();
        realSetAdapter();
        // The search box is made visible only when the config has a search section, and it is
        // never hidden here.
        if (model.viewDesign.body.search != null) {
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setVisibility(View.VISIBLE);
        }
        resetContentTop();
    }

    private void resetContentTop() {
        // The previous, middle and next bar appears only when the config has contentTop; each
        // button gets a click listener only when its onClick is non-empty and its visible value
        // prints as "true".
        if (model.viewDesign.body.contentTop != null) {
            rlTop.setVisibility(View.VISIBLE);
            // 上一页
            if (model.viewDesign.body.contentTop.leftButton != null) {
                tvPreviousItem.setText(String.valueOf(model.viewDesign.body.contentTop.leftButton.caption));
                if (!TextUtils.isEmpty(model.viewDesign.body.contentTop.leftButton.onClick)
                        && "true".equals(String.valueOf(model.viewDesign.body.contentTop.leftButton.visible))) {
                    tvPreviousItem.setOnClickListener(this);
                }
            }
            // 中间
            if (model.viewDesign.body.contentTop.middleButton != null) {
                // Each rebuild resets stepping to the current year, and the label shows that year
                // only for timeType "y".
                curYear = TimeUtile.getYear();
                if ("y".equals(model.viewDesign.body.contentTop.middleButton.timeType)) {
                    tvTime.setText(TimeUtile.getYear());
                }
                if (!TextUtils.isEmpty(model.viewDesign.body.contentTop.middleButton.onClick)
                        && "true".equals(String.valueOf(model.viewDesign.body.contentTop.middleButton.visible))) {
                    rlCentMenus.setOnClickListener(this);
                }
            }
            // 下一页
            if (model.viewDesign.body.contentTop.rightButton != null) {
                tvNextItem.setText(String.valueOf(model.viewDesign.body.contentTop.rightButton.caption));
                if (!TextUtils.isEmpty(model.viewDesign.body.contentTop.rightButton.onClick)
                        && "true".equals(String.valueOf(model.viewDesign.body.contentTop.rightButton.visible))) {
                    tvNextItem.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Only one of the four adapter fields is set per build; the response callback checks the same
     * ids in the same order to choose which adapter to feed.
     */
    private void realSetAdapter() {
        // SMSList_MySend和SMDS_Record使用ListViewItem3Adapter
        if ("SMSList_MySend".equals(model.id) || "SMDS_Record".equals(model.id)) {
            adapter3 = new ListViewItem3Adapter(getActivity(), model, actionUtil, null);
            xListView.setAdapter(adapter3);
        } else {
            if ("TAB_LT_STR".equals(model.viewTemplate.id)) {// 配置为时间走向，适配器为TAB_LT_STR
                fromListDataByTimeAdapter = new FromListDataByTimeAdapter(getActivity(), model, actionUtil);
                xListView.setAdapter(fromListDataByTimeAdapter);
            } else if ("LT_SIMPLE_001".equals(model.viewTemplate.id)) {
                simpleListAdapter = new SimpleListAdapter(getActivity(), model, actionUtil);
                xListView.setAdapter(simpleListAdapter);
            } else {
                adapter = new FromListDataAdapter(getActivity(), model, actionUtil);
                xListView.setAdapter(adapter);
            }
        }
    }

    private void resetHeadBar() {
        // Does nothing unless the static showHeadBar is set, leaving headBar untouched.
        if (showHeadBar) {
            headBar.setVisibility(View.VISIBLE);
            headBar.setHeadBarOnclick(this);
            headBar.setTitle(model.viewDesign.top.title);
            if (model.viewDesign.top.leftButton == null) {
                headBar.setBackIsHide(true);
            } else {
                headBar.setLeftText(model.viewDesign.top.leftButton.caption);
                headBar.setBackIsHide(false);
            }
            if (model.viewDesign.top.rightButton == null) {
                headBar.setRightIsHide(true);
            } else {
                headBar.setTvRightText(model.viewDesign.top.rightButton.caption);
                headBar.setRightIsHide(false);
            }
            headBar.setTopInfo(model.viewDesign.top);
        }
    }

    private void getFromListData(String url) {
        // Rejects any URL without http: or https: before changing it, which also keeps the
        // last-character check below away from an empty string.
        if (!(url.contains("http:") || url.contains("https:"))) {
            Toast.makeText(getActivity(), "url格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String last = "";
        // Makes the URL end with "&" so the page value found below always has an "&" after it.
        String str = url.substring(url.length() - 1, url.length());
        if ("&".equals(str)) {
            last = "";
        } else {
            last = "&";
        }
        url = url + last;
        // 添加page
        if (url.indexOf("page=") != -1) {
            String pageStr = url.substring(url.indexOf("page="), url.length());
            url = url.replace(pageStr.substring(0, pageStr.indexOf("&")), "page=" + pagestart);
        } else {
            url += last + "page=" + pagestart + "&";
        }

        // The host activity builds the final URL, so a host that is not a CommonActivitySupport
        // fails this cast.
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
        // Only under this config code does a later page mark the list as partial. That stops
        // onResume from reloading and keeps UpdateReceiver's isRefresh at true.
        if (MyApplication.CONFIGCODE == 10048) {
            if (pagestart > 1) {
                isTotalRefresh = false;
            } else {
                isTotalRefresh = true;
            }
        }

        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A failure object anywhere in the body ends the load with a toast before any
                // state changes.
                if (response.contains("{\"IsSuccess\":false}")) {
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                    return;
                }
                // Every "{}" becomes an empty string literal, so empty objects reach the parser as
                // "".
                String str = response.replace("{}", "\"\"");
                FromListData ffdf = null;
                try {
                    ffdf = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, str, getActivity(), "FromListData");
                } catch (Exception e) {
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                    return;
                }
                if (ffdf == null) {
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                    return;
                }
                // With type "dataconfig" the response may replace the header menu or the whole
                // header config in model, and a new header is redrawn at once.
                if (ffdf.topRightMenu != null && "dataconfig".equals(ffdf.topRightMenu.type)) {
                    model.viewDesign.menus.topRightMenu = ffdf.topRightMenu;
                }
                if (ffdf.top != null && "dataconfig".equals(ffdf.top.type)) {
                    model.viewDesign.top = ffdf.top;
                    resetHeadBar();
                }

                // Page one replaces everything. For later pages, rows equal as maps to a row
                // already held are removed from ffdf before appending, so ffdf then holds only the
                // new rows.
                if (pagestart == 1) {
                    fromListData = ffdf;
                } else {
                    if (ffdf.data != null) {
                        // 移除重复项
                        for (Iterator<Map<String, String>> it = ffdf.data.iterator(); it.hasNext();) {
                            Map<String, String> curData = it.next();
                            if (fromListData.data.contains(curData)) {
                                it.remove();
                            }
                        }
                        fromListData.data.addAll(ffdf.data);
                    }
                }
                // The loading dialog sits in a static field of StringRequestUtil and is dismissed
                // here only after a parsed response; the early returns above skip this step.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Load-more is turned off in each branch that shows the tip text instead of the
                // list.
                if (fromListData == null) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else {
                    if (fromListData.data == null) {
                        // Tips replace the layout's text only when they print as neither "" nor
                        // "null".
                        if (!"".equals(String.valueOf(fromListData.tips)) & !"null".equals(String.valueOf(fromListData.tips))) {
                            tvTs.setText(String.valueOf(fromListData.tips));
                        }
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else if (fromListData.data.size() == 0) {
                        // 无数据，显示提示
                        if (!"".equals(String.valueOf(fromListData.tips)) & !"null".equals(String.valueOf(fromListData.tips))) {
                            tvTs.setText(String.valueOf(fromListData.tips));
                        }
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        tvTs.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        // Counted on this page after duplicates are removed: 20 rows fetched with
                        // 3 already held leave 17, and load-more is turned off.
                        if (ffdf.data == null || ffdf.data.size() < 20) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                    }

                }

                // These three adapters receive only the latest page, ffdf, while the default
                // FromListDataAdapter below gets the accumulated fromListData; on page one both
                // are the same object.
                if (("SMSList_MySend".equals(model.id) || "SMDS_Record".equals(model.id)) && adapter3 != null) {
                    adapter3.setData(ffdf);
                    adapter3.notifyDataSetChanged();
                } else {
                    if ("TAB_LT_STR".equals(model.viewTemplate.id) && (null != fromListDataByTimeAdapter)) {// 配置为时间走向，适配器为TAB_LT_STR
                        fromListDataByTimeAdapter.setData(ffdf);
                        fromListDataByTimeAdapter.notifyDataSetChanged();
                    } else if ("LT_SIMPLE_001".equals(model.viewTemplate.id) && null != simpleListAdapter) {
                        simpleListAdapter.setData(ffdf);
                        simpleListAdapter.notifyDataSetChanged();
                    } else {
                        if (adapter != null) {
                            adapter.setData(fromListData);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }, "正在读取,请稍候...");

    }

    UpdateReceiver updateReceiver;

    private ListViewItem3Adapter adapter3;

    @Override
    public void onClick(View v) {
        // A new ActionUtil replaces the field on every click, and onResume's reference check then
        // re-registers this fragment if the new instance holds another callback.
        actionUtil = ActionUtil.newInstance(getActivity());
        if (v.getId() == R.id.tvBack) {
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption,
                    model.viewDesign.menus, "", model.viewTemplate.id);
            // This fragment's own UpdateReceiver ignores this broadcast, because it carries no
            // isSuccess extra and so reads as false.
            Intent intent = new Intent("refresh");
            getActivity().sendBroadcast(intent);
        } else if (v.getId() == R.id.ivRight) {
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                // The item id comes from the host intent's "onclickItemId" extra when the action
                // names this.itemId; otherwise the caption is passed.
                if (model.viewDesign.top.rightButton.onClick.contains("this.itemId")) {
                    Intent i = getActivity().getIntent();
                    actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, i.getStringExtra("onclickItemId"));
                } else {
                    actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption);
                }
            } else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption,
                        model.viewDesign.menus, "", model.viewTemplate.id);
            }
        } else if (v.getId() == R.id.fileSearch) {
            actionUtil.getConfigInfo(model.viewDesign.body.search.onClick, model.viewTemplate.id);
        } else if (v.getId() == R.id.tv_previous_item) {
            // The previous and next buttons load data here directly instead of going through
            // ActionUtil.
            getLeftDataByTime();
        } else if (v.getId() == R.id.tv_next_item) {
            getRightDataByTime();
        } else if (v.getId() == R.id.rlCentMenus) {
            // Passes the displayed year to ActionUtil, which can answer through changeData.
            actionUtil.setOnclick(model.viewDesign.body.contentTop.middleButton.onClick,
                    model.viewDesign.body.contentTop.middleButton.caption, model.viewDesign.menus, tvTime.getText().toString(),
                    model.viewTemplate.id);
        }
    }

    @Override
    public void changeData(String url) {
        // With a year bar the string is a filter value; otherwise subTxtArray must yield a title
        // and a URL.
        if (model.viewDesign.body.contentTop != null) {
            getMiddleDataByTime(url);
        } else {
            pagestart = 1;
            String[] curUrl = actionUtil.subTxtArray(url);
            if (curUrl.length < 2) {
                ((CommonActivitySupport) getActivity()).toast("数据配置错误!");
                return;
            }
            headBar.setTitle(curUrl[0]);
            searchUrl = curUrl[1];
            // The list URL is the search URL with its keyword placeholder removed, and fromrul,
            // listUrl and searchUrl keep these values for refresh and later searches.
            String fromUrl = searchUrl.replace("this.searchWhere", "");
            fromrul = fromUrl;
            listUrl = fromUrl;
            getFromListData(fromUrl);
            // Scrolls to the top because the list is being replaced by page one.
            xListView.setSelection(0);
        }
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        getFromListData(fromrul);
        // Ends the pull indicator right after the request is sent, not when the response arrives.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses fromrul, so it continues whichever list or search was loaded last.
        pagestart++;
        loadMore();
        xListView.stopLoadMore();
    }

    @Override
    public void changeViewHeight(boolean b) {
        // True gives the search box a height of 80dp and false gives 40dp; the margins stay 5dp on
        // each side.
        if (b) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(80));
            params.leftMargin = wmUtil.dip2px(5);
            params.rightMargin = wmUtil.dip2px(5);
            params.topMargin = wmUtil.dip2px(5);
            params.bottomMargin = wmUtil.dip2px(5);
            fileSearch.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(40));
            params.leftMargin = wmUtil.dip2px(5);
            params.rightMargin = wmUtil.dip2px(5);
            params.topMargin = wmUtil.dip2px(5);
            params.bottomMargin = wmUtil.dip2px(5);
            fileSearch.setLayoutParams(params);
        }

    }

    @Override
    public void changeSearchType(String type, boolean isURLReset) {
        searchType = type;
        // pagestart is not reset here, so the repeated search asks for the page that was last
        // loaded.
        if (isURLReset) {
            searchUrlLink(searchWhere);
        }
    }

    @Override
    public void startSearch(String searchWordNotEncoder) {
        String searchWord = searchWordNotEncoder;
        try {
            // If encoding throws, the unencoded word is sent instead.
            searchWord = URLEncoder.encode(searchWordNotEncoder, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        searchWhere = searchWord;
        pagestart = 1;
        doSearchWhere(searchWord);
    }

    private void doSearchWhere(String searchwhere) {
        String url = searchUrl.replace("this.searchWhere", searchwhere).replace("this.searchType", searchType)
                .replace("this.id", tabLayout);
        // A URL without a scheme is still passed on, and getFromListData rejects it with a toast,
        // but it is not kept for refresh.
        if (url.contains("http://") || url.contains("https://")) {
            fromrul = url;
        }
        getFromListData(url);
    }

    private void searchUrlLink(String searchwhere) {
        // Prefers the config's own search URL. When it is missing or empty the current searchUrl
        // is reused, and the choice is stored back into searchUrl.
        String reloadUrl = model.viewDesign.body.search == null ? null : model.viewDesign.body.search.url;
        if ("".equals(String.valueOf(reloadUrl)) | "null".equals(String.valueOf(reloadUrl))) {
            reloadUrl = searchUrl;
        }
        searchUrl = reloadUrl;
        String url = reloadUrl.replace("this.searchWhere", searchwhere).replace("this.searchType", searchType)
                .replace("this.id", tabLayout);
        if (url.contains("http://") || url.contains("https://")) {
            fromrul = url;
        }
        getFromListData(url);
    }

    private void loadMore() {
        getFromListData(fromrul);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a component repeats the last search exactly once, because both
        // branches below make the same call.
        if (data == null) {
            return;
        }
        if (data.getComponent() == null) {
            return;
        }
        String method = data.getComponent().getClassName();
        if (!method.contains("com.lorvinia.zxing.TCMipcaActivityCapture")) {
            searchUrlLink(searchWhere);
        }
        if (method.contains("com.lorvinia.zxing.TCMipcaActivityCapture")) {
            searchUrlLink(searchWhere);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the default adapter's receiver is unregistered here.
        if (adapter != null && adapter.refreshReceiver != null) {
            getActivity().unregisterReceiver(adapter.refreshReceiver);
        }
        stopReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the callback so ActionUtil stops calling changeData on a detached fragment.
        actionUtil.setChangeActivityData(null);
    }

    /**
     * 时间筛选或其他筛选数据的地方
     */
    private void getMiddleDataByTime(String strData) {
        // The previous and next buttons step from a year; a filter value that is no number leaves
        // them stepping from the current year.
        curYear = strData.matches("\\d+") ? strData : TimeUtile.getYear();
        // The label shows the raw filter value even when it is not a year.
        tvTime.setText(strData);
        gettDataByTime(strData, model.viewDesign.body.contentTop.middleButton.onClick);
    }

    /**
     * 点击上一页时的数据、
     */
    private void getLeftDataByTime() {
        // curYear is always a number here: "15" becomes "14".
        curYear = String.valueOf(Integer.valueOf(curYear) - 1);
        tvTime.setText(curYear);
        gettDataByTime(curYear, model.viewDesign.body.contentTop.leftButton.onClick);
    }

    /**
     * 点击下一页时的数据、
     */
    private void getRightDataByTime() {
        // Steps one year forward: "15" becomes "16".
        curYear = String.valueOf(Integer.valueOf(curYear) + 1);
        tvTime.setText(curYear);
        gettDataByTime(curYear, model.viewDesign.body.contentTop.rightButton.onClick);
    }

    private void gettDataByTime(String action, String url) {
        String[] src = actionUtil.subTxtArray(url);
        String newUrl = "";
        for (int i = 0; i < src.length; i++) {
            if (i == 0) {
                newUrl = src[i];
            } else {
                if (newUrl.contains("?")) {
                    if ("&".equals(newUrl.substring(newUrl.length() - 1, newUrl.length()))) {
                        newUrl += src[i];
                    } else {
                        newUrl += "&" + src[i];
                    }
                } else {
                    newUrl += "?" + src[i];
                }
            }
        }
        getFromListData(newUrl.replace("[this.meetingTime]", action));
    }

    /**
     * 数据更新接收广播
     */
    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each handled case sets isRefresh to the opposite of isTotalRefresh. With a full list
            // it stays false so the next onResume reloads page one; with partial pages it becomes
            // true, so that resume only clears it.
            String action = intent.getAction();
            if ("refresh".equals(action)) {
                String type = intent.getStringExtra("type");
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                // Refresh broadcasts without isSuccess set to true, or with any other type, change
                // nothing.
                if (isSuccess) {
                    if ("listdelete".equals(type) || "listdelete2".equals(type)) {
                        isRefresh = true;
                        if (isTotalRefresh) {
                            isRefresh = false;
                        }
                    } else if ("isread".equals(type)) {
                        isRefresh = true;
                        if (isTotalRefresh) {
                            isRefresh = false;
                        }
                    }

                }
            } else if ("com.closethis".equals(action)) {
                String closeType = intent.getStringExtra("closetype");
                // Of the close broadcasts, only closetype "sign2" is handled.
                if ("sign2".equals(closeType)) {
                    isRefresh = true;
                    if (isTotalRefresh) {
                        isRefresh = false;
                    }
                }
            }
        }
    }
}
