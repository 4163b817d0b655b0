/*
 * Builds a configurable home screen from two inputs: a ConfigModel that decides which sections
 * appear and which data keys they read, and an IndexDataModel parsed from the data URL that the
 * config names. getModelData starts every load. It either fetches the config through
 * GetConfigInfo, which calls back into configInfo, or goes straight to getData, which loads a web
 * page or requests the data and then calls init to show and fill the banners, grids, list, info
 * ticker, user info and news ticker. Many branches also depend on the global
 * MyApplication.CONFIGCODE. The fields model, indexDataModel, infoIndex and index are shared by
 * click listeners, the info handler and the news timer, and all of them read these fields when
 * they run.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.IndexGridAdapter;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.adapter.ListViewItem2Adapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.MyGridView;
import com.example.risenstapp.view.MyScrollView;
import com.google.gson.Gson;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reloads come through three callbacks: configInfo receives config JSON from GetConfigInfo,
 * refreshData is registered with HomePageActivity in onCreate, and onRefresh is the
 * swipe-to-refresh listener.
 */
@SuppressLint("ValidFragment")
public class ApplicationFragment extends CommonFragment implements GetConfigInfo.ConfigInfo, HomePageActivity.ChangeRefreshData, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ApplicationFragment";
    /**
     * Position of the news entry currently shown. The news timer advances it, and the news click
     * listeners read it at click time, so a click always acts on the entry on screen.
     */
    int index = 0;
    /**
     * Holds the most recent instance from the no-argument newInstance. The overloads declare a
     * local with the same name, but it points to that same object.
     */
    static ApplicationFragment fragment;
    /**
     * Stays null until the first data response or until HomePageActivity's copy is reused. init
     * and every bind method dereference it without a check, so they may only run after it is set.
     */
    private IndexDataModel indexDataModel = null;
    /**
     * A non-empty value means the config must first be fetched by this action string. An empty
     * value means the config was passed in as an argument.
     */
    private String action = "";
    private ImageView ivNews;
    private LinearLayout rlUserInfoCustom;
    private LinearLayout labTitleView;
    private LinearLayout layout_gridHead;
    private MyScrollView mysv;
    private View line01;
    private MyScrollView scrollview_gridview;
    private GridView gridView;
    private LinearLayout scroll_item;
    private LinearLayout layoutContext;
    private LinearLayout llUserName;
    private SwipeRefreshLayout srl_refresh;
    private LinearLayout llUserType;
    private LinearLayout llOther;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlNews;
    private LinearLayout llCustomView;
    private RelativeLayout layout_info;
    private LinearLayout   layout_info1;
    private LayoutInflater inflater;
    private IndexGridAdapter gridAdapter;
    private IndexGridAdapter scrollGridAdapter;
    /**
     * Config that selects sections and data keys. It is set from arguments in onAttach, or
     * replaced in configInfo when fetched by action.
     */
    private ConfigModel model = null;
    /**
     * URL of the last data request, given to AnalyseJsonUtil along with the response. getData and
     * getDataPart both overwrite it.
     */
    private String urlString = "";
    private TextView tvLoginUser;
    private TextView tvUserType;
    private TextView tvOther;
    private TextView tvLoginUserTitle;
    private TextView tvUserTypeTitle;
    private TextView tvLabTitle;
    private TextView tvOtherTitle;
    private TextView tvNewsTime;
    private TextView tvNewsTitle;
    /**
     * Recreated empty by each init and recycled in onDestroy.
     */
    private List<Bitmap> bitmaps;
    /**
     * Set in onCreateView and cleared at the end of every onResume. This keeps the return-refresh
     * rule in onResume from starting a second load right after the one onCreateView already began.
     */
    private boolean isFirstLoad;
    private BroadCast_ApplicationFragment broadCast_ApplicationFragment;
    private WebView webView;
    private ImageView iv_right1;
    private ImageView iv_right2;
    private ImageView iv_right3;
    private ImageView iv_right4;
    private ImageView iv_left;
    private LinearLayout lluserInfoList;
    /**
     * These three lists hold the four custom slots in matching order (1 to 4). setCustomLab picks
     * one slot by using the same index in all three.
     */
    private List<ImageView> iv_customs = new ArrayList<>();
    private List<TextView> tv_customs = new ArrayList<>();
    private List<LinearLayout> ll_customs = new ArrayList<>();
    private ScrollView scrollView1;
    private ListView listView;
    private BaseAdapter listViewAdapter;
    private IndexDictionaries dictionaries;
    private ImageView iv_info_tag;
    private TextView tv_infoTitle;
    private TextView tv_infoTip;
    /**
     * Alias of indexDataModel.newsList, set in newsSw. The timer task and the news click listeners
     * read this field, so they see a list replaced by a later newsSw.
     */
    List<Map<String, String>> list;
    private View ivLab;
    private MZBannerView mMzBannerView;
    private MZBannerView mMzBannerView_common;//定义轮播对象
    private RelativeLayout layout_caption;
    private ImageView iv_info_tag1;
    private TextView tv_infoTitle1;
    /**
     * Index into indexDataModel.centerList for the info ticker. bindInfo resets it to 0, and
     * mHandler advances it every 3000 ms.
     */
    private int infoIndex = 0;
    /**
     * Drawable ids for local banner images, chosen by chooseBannerImages. A non-null value selects
     * the local banner and makes bindView skip the network banners.
     */
    private int[] strings;


    /**
     * Records the new instance in the static field before returning it.
     */
    public static ApplicationFragment newInstance() {
        fragment = new ApplicationFragment();
        return fragment;
    }

    /**
     * Stores a null config, so onAttach reads a null model and getModelData takes the
     * GetConfigInfo path with this action.
     */
    public static ApplicationFragment newInstance(String action) {
        ApplicationFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putParcelable("configmodel", null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores an empty action, so getModelData skips GetConfigInfo and requests the model's ds_Main
     * URL directly.
     */
    public static ApplicationFragment newInstance(ConfigModel model) {
        ApplicationFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putString("action", "");
        args.putParcelable("configmodel", model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the fragment becomes visible again, it reloads if HomePageActivity set its refresh
     * flag. It also redraws the activity's head bar from this fragment's model.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (HomePageActivity.isApplicationRefreshData) {
                // The flag is cleared before loading, so one raised flag causes only one reload
                // here. onResume clears the same flag.
                HomePageActivity.isApplicationRefreshData = false;
                getModelData();
            }
            if (model != null) {
                HomePageActivity.setHeadbar(model, getActivity());
            }
        }
    }

    /**
     * Reads the arguments written by the newInstance overloads. This runs before onCreateView,
     * which needs model and action for its first load.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            model = args.getParcelable("configmodel");
            action = args.getString("action");
        }
    }

    /**
     * Creates actionUtil before any view exists, because every click listener and the web view
     * client route through it. It registers this fragment as HomePageActivity's refreshData
     * target, and it creates timer only once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionUtil = new ActionUtil(getActivity());
        HomePageActivity.setChangeRefreshData(this);
        if (timer == null) {
            timer = new Timer();
        }
    }

    ActionUtil actionUtil;

    /**
     * Order matters here. All views, including the custom slots and info views, must be found, and
     * the web view configured, before getModelData at the end, because the response path writes to
     * all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater and keeps the one passed in the field. The field
        // is not read again in the shown code.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_application, container, false);
        this.inflater = inflater;

        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(this);

        gridView = (GridView) view.findViewById(R.id.gv_app);
        // Keeps the grid from taking focus. ListView receives the same setting below.
        gridView.setFocusable(false);

        mysv = (MyScrollView) view.findViewById(R.id.mysv);
        scrollview_gridview = (MyScrollView) view.findViewById(R.id.myscrollview_gridview);
        scroll_item = (LinearLayout) view.findViewById(R.id.layout_gridview);
        layoutContext = (LinearLayout) view.findViewById(R.id.layout_appcontent);
        llUserName = (LinearLayout) view.findViewById(R.id.llUserName);
        llUserType = (LinearLayout) view.findViewById(R.id.llUserType);
        llOther = (LinearLayout) view.findViewById(R.id.llOther);
        tvLoginUser = (TextView) view.findViewById(R.id.tvLoginUser);
        tvUserType = (TextView) view.findViewById(R.id.tvUserType);
        tvNewsTime = (TextView) view.findViewById(R.id.tvNewsTime);
        tvNewsTitle = (TextView) view.findViewById(R.id.tvNewsTitle);
        ivNews = (ImageView) view.findViewById(R.id.ivNews);
        //profile部分
        tvLoginUserTitle = (TextView) view.findViewById(R.id.tvLoginUserTitle);
        tvUserTypeTitle = (TextView) view.findViewById(R.id.tvUserTypeTitle);
        tvOtherTitle = (TextView) view.findViewById(R.id.tvOtherTitle);
        tvOther = (TextView) view.findViewById(R.id.tvOther);
        rlUserInfo = (RelativeLayout) view.findViewById(R.id.rlUserInfo);
        rlNews = (RelativeLayout) view.findViewById(R.id.rlNews);
        rlUserInfoCustom = (LinearLayout) view.findViewById(R.id.rlUserInfoCustom);
        line01 = view.findViewById(R.id.line01);

        mMzBannerView = (MZBannerView) view.findViewById(R.id.banner);
        mMzBannerView_common = (MZBannerView) view.findViewById(R.id.banner_common);

        layout_gridHead = (LinearLayout) view.findViewById(R.id.layout_gridHead);
        labTitleView =  (LinearLayout) view.findViewById(R.id.lab_title_view);
        ivLab = (View) view.findViewById(R.id.lab_view);
        tvLabTitle = (TextView) view.findViewById(R.id.lab_title);

        initCustomView(view);

        lluserInfoList = (LinearLayout) view.findViewById(R.id.layout_userInfolist);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right1 = (ImageView) view.findViewById(R.id.iv_right1);
        iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
        iv_right3 = (ImageView) view.findViewById(R.id.iv_right3);
        iv_right4 = (ImageView) view.findViewById(R.id.iv_right4);

        listView = (ListView) view.findViewById(R.id.listView);
        layout_caption = (RelativeLayout) view.findViewById(R.id.caption);

        listView.setFocusable(false);

        // Both banners take the full window width and a 6:11 height. For example, a 1080 px wide
        // screen gives 1080 * 6 / 11 = 589 px, using integer division.
        LinearLayout.LayoutParams layoutParams_comm = (LinearLayout.LayoutParams) mMzBannerView_common.getLayoutParams();

        layoutParams_comm.width = getWinWidth();
        layoutParams_comm.height = getWinWidth() * 6 / 11;

        mMzBannerView_common.setLayoutParams(layoutParams_comm);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMzBannerView.getLayoutParams();

        layoutParams.width = getWinWidth();
        layoutParams.height = getWinWidth() * 6 / 11;

        mMzBannerView.setLayoutParams(layoutParams);

        // Only under config code 10058: it swaps the view tree's font when the font asset exists,
        // sets the caption's padding and margins with dp values converted to pixels, and gives the
        // caption text and its two side views one shared background color.
        if (MyApplication.CONFIGCODE == 10058) {
            if (AssetsUtil.isFontAssetExists(getActivity(), "fzkatjw.ttf")) {
                FontUtils.getInstance().replaceFontFromAsset(view, "font/fzkatjw.ttf");
            }
            WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(getActivity());
            TextView tv = (TextView) layout_caption.findViewById(R.id.tv);
            View view1 = (View) layout_caption.findViewById(R.id.view1);
            View view2 = (View) layout_caption.findViewById(R.id.view2);
            tv.setPadding(windowsManagerUtil.dip2px(20), windowsManagerUtil.dip2px(5), windowsManagerUtil.dip2px(20), windowsManagerUtil.dip2px(5));
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            layoutParams1.setMargins(windowsManagerUtil.dip2px(10), 0, windowsManagerUtil.dip2px(10), 0);
            tv.setLayoutParams(layoutParams1);
            int color = Color.parseColor("#e8d4f4");
            tv.setBackgroundColor(color);
            view1.setBackgroundColor(color);
            view2.setBackgroundColor(color);
        }

        //注册广播
        broadCast_ApplicationFragment = new BroadCast_ApplicationFragment();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RSUIViewVD_ID");
        getActivity().registerReceiver(broadCast_ApplicationFragment, filter);

        // The web view is configured before getModelData, because getData may load a URL into it
        // right away.
        webView = (WebView) view.findViewById(R.id.web_content);
        setWebviewProperty();
        scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
        dictionaries = new IndexDictionaries();
        initInfoView(view);
        // Used in onResume and getDataPart to check whether this fragment is the one on screen.
        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
        isFirstLoad = true;
        getModelData();
        return view;
    }

    /**
     * Acts only when HomeActivityFragmentUtil is in model 1 and this fragment is the current one.
     * It reloads if the global refresh flag is set. After the first resume it also reloads when
     * viewTemplate.returnRefresh is null or anything other than "false". For example, "false"
     * keeps the data, while null or "true" reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivityFragmentUtil.fragmentInActivityModel == 1
                && homeActivityFragmentUtil.getCurrentFragment() instanceof ApplicationFragment) {
            if (HomePageActivity.isApplicationRefreshData) {
                HomePageActivity.isApplicationRefreshData = false;
                getModelData();
            }
            if (!isFirstLoad) {
                if (model != null && model.viewTemplate != null) {
                    if (model.viewTemplate.returnRefresh == null) {
                        getModelData();
                    } else if (!"false".equals(model.viewTemplate.returnRefresh)) {
                        getModelData();
                    }
                }
            }
        }
        // Cleared on every resume, including resumes where the fragment is not current.
        isFirstLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Starts a reload. With an action, the config is fetched asynchronously and the flow continues
     * in configInfo. Without one, it uses the held model's ds_Main URL. With an empty action and a
     * null model, nothing happens.
     */
    private void getModelData() {
        if (!"".equals(action)) {
            new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
        } else {
            if (model != null) {
                getData(model.viewData.ds_Main.url);
            }
        }
    }

    /**
     * Chooses one of three paths. A configured web view loads its page instead of native content.
     * A model that is the same object as HomePageActivity.model reuses that activity's parsed
     * data. Any other model requests the URL and parses the reply. The first two paths send no
     * data request from this method.
     */
    private void getData(String url) {
        if (model.viewDesign.body.webView != null) {
            ((CommonActivitySupport) getActivity()).showMsgDialog("正在加载数据,请稍候...");
            webView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            HomePageActivity.setHeadbar(model, getActivity());
            // With an empty web view URL, the web view is shown but nothing is loaded.
            if (!TextUtils.isEmpty(model.viewDesign.body.webView.url)) {
                webView.loadUrl(((CommonActivitySupport) getActivity()).getHttpUrl(model.viewDesign.body.webView.url));
            }
        } else {
            // This is a reference comparison, not an equality check. Only the exact object
            // HomePageActivity holds shares its already-loaded data.
            if (model == HomePageActivity.model) {
                indexDataModel = HomePageActivity.indexDataModel;
                if (getActivity() != null) {
                    init();
                }
            } else {
                if (url == null) {
                    return;
                }
                // The URL must be resolved against the activity, so a detached fragment stops
                // here.
                if (getActivity() == null) {
                    return;
                }
                urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
                // The last argument is the loading text StringRequestUtil shows while the request
                // is running.
                new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            LogUtil.i("dd", response);

                            // Closes the shared static dialog that StringRequestUtil opens for
                            // requests.
                            if (StringRequestUtil.dialog != null) {
                                StringRequestUtil.dialog.dismiss();
                            }
                            indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "IndexDataModel");

                            // An unparsable reply leaves the previous screen as it was, with no
                            // error shown.
                            if (indexDataModel == null) {
                                return;
                            }

                            // Each top-right button's hintCount holds config text.
                            // StringUtil.getConfigKey turns it into a key, and when
                            // indexDataModel.top has that key the button's hintCount is replaced
                            // with the value. For example, a key that maps to 3 in top makes
                            // hintCount "3".
                            if (model.viewDesign.top.rightContent != null) {
                                if (indexDataModel.top != null) {
                                    if (model.viewDesign.top.rightContent.RightButtons.size() > 0) {
                                        for (TopButtonModel button : model.viewDesign.top.rightContent.RightButtons
                                                ) {
                                            String key = StringUtil.getConfigKey(button.hintCount);
                                            if (indexDataModel.top.containsKey(key)) {
                                                button.hintCount = String.valueOf(indexDataModel.top.get(key));
                                            }
                                        }
                                    }
                                }
                            }

                            // The reply can arrive after the fragment has detached. init needs the
                            // activity for adapters, animations and window width.
                            if (getActivity() != null) {
                                init();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, "正在加载,请稍候...");
            }
        }
    }

    /**
     * Turns on JavaScript, DOM storage, file access and a wide viewport with overview mode. Pages
     * then render at full width and can pass actions back through shouldOverrideUrlLoading.
     */
    private void setWebviewProperty() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setWebViewClient(new CommonWebViewClient());
    }

    /**
     * Closes the loading dialog that getData opened for the web view once the page reports 100
     * percent progress.
     */
    private class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                ((CommonActivitySupport) getActivity()).dismissDialog();
            }
        }
    }

    private class CommonWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * A URL containing "onclick" is an app action, not a page. It is URL-decoded, passed to
         * ActionUtil, and true is returned so the web view does not navigate. If decoding fails,
         * the encoded URL is passed on. All other URLs load as normal.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("onclick")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                actionUtil.setOnclick(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Fills the whole native screen from model and indexDataModel. Both must be non-null, and the
     * views from onCreateView must be bound. Codes 10035, 10054, 10058 and 10023 form one layout
     * group with the banner from data, both grids, the list and the caption. All other codes use
     * listData for the banner and configure sections from the model.
     */
    public void init() {
        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058
                || MyApplication.CONFIGCODE == 10023) {
            mysv.setVisibility(View.VISIBLE);
            doViewPager(indexDataModel.data);
            gridView.setVisibility(View.VISIBLE);
            scrollview_gridview.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            layout_caption.setVisibility(View.VISIBLE);
            layout_info.setVisibility(View.VISIBLE);
        } else {
            // A centerList whose viewType is "1" shows the second info layout, and an empty
            // viewType shows the first. A non-empty value other than "1" shows neither. With no
            // centerList, the first layout is hidden.
            if (model.viewDesign.body.centerList != null) {
                if (!TextUtils.isEmpty(model.viewDesign.body.centerList.viewType)) {
                    if ("1".equals(model.viewDesign.body.centerList.viewType)) {
                        layout_info1.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_info.setVisibility(View.VISIBLE);
                }
            } else {
                layout_info.setVisibility(View.GONE);
            }
            mysv.setVisibility(View.VISIBLE);
            doViewPager(indexDataModel.listData);
            // Only code 10047 gives the main grid a background image.
            if (MyApplication.CONFIGCODE == 10047) {
                gridView.setBackgroundResource(R.mipmap.icon_grid_backgroud);
            }
            gridView.setVisibility(View.VISIBLE);
            scrollview_gridview.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            layout_caption.setVisibility(View.GONE);
            // A configured gridList with a column count adds the horizontal scroll grid and the
            // divider line.
            if (model.viewDesign.body.gridList != null && model.viewDesign.body.gridList.numColumn != null) {
                scrollview_gridview.setVisibility(View.VISIBLE);
                line01.setVisibility(View.VISIBLE);
            }
        }

        bitmaps = new ArrayList<>();

        // The configured column count is used only when StringUtil.getConfigKey returns the text
        // unchanged. For example, "4" gives 4 columns. For appButtonList, any other text takes
        // numColumn from the first data entry instead. For gridList, other text leaves the grid as
        // it is.
        if (model.viewDesign.body.gridList != null && model.viewDesign.body.gridList.numColumn != null) {
            String key = StringUtil.getConfigKey(model.viewDesign.body.gridList.numColumn);
            if (key.equals(model.viewDesign.body.gridList.numColumn)) {
                gridView.setNumColumns(Integer.parseInt(key));
            }
        } else if (model.viewDesign.body.appButtonList != null && model.viewDesign.body.appButtonList.numColumn != null) {
            String key = StringUtil.getConfigKey(model.viewDesign.body.appButtonList.numColumn);
            if (key.equals(model.viewDesign.body.appButtonList.numColumn)) {
                gridView.setNumColumns(Integer.parseInt(key));
            } else {
                gridView.setNumColumns(Integer.parseInt(indexDataModel.data.get(0).numColumn));
            }
        }

        // Called again here so the head bar shows the top-button hint counts that getData has just
        // filled in.
        HomePageActivity.setHeadbar(model, getActivity());

        //===设置内容===//

        bindView();

        // The first entry is shown at once. With more than one entry, message 2 is queued for 3000
        // ms later. Removing pending messages first stops repeated init calls from running two
        // tickers.
        if (indexDataModel.centerList != null && indexDataModel.centerList.size() > 0) {
            infoIndex = 0;
            bindInfo();
            if (indexDataModel.centerList.size() > 1) {
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, 3000);
            }
        } else {
            layout_info.setVisibility(View.GONE);
        }

        userInfoSw();
        newsSw();

        // The five fixed image buttons map to userInfoList entries 0 to 4. Each listener reads
        // indexDataModel when clicked, so it uses the newest data, and it needs at least as many
        // entries as the button index.
        if (indexDataModel.userInfoList != null) {
            lluserInfoList.setVisibility(View.VISIBLE);
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(0).onClick,
                            indexDataModel.userInfoList.get(0).title);
                }
            });
            iv_right1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(1).onClick,
                            indexDataModel.userInfoList.get(1).title);
                }
            });
            iv_right2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(2).onClick,
                            indexDataModel.userInfoList.get(2).title);
                }
            });
            iv_right3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(3).onClick,
                            indexDataModel.userInfoList.get(3).title);
                }
            });
            iv_right4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(4).onClick,
                            indexDataModel.userInfoList.get(4).title);
                }
            });
        } else {
            lluserInfoList.setVisibility(View.GONE);
        }
        addUserInfoCustom();
        //设置listview
        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058
                || MyApplication.CONFIGCODE == 10023) {
            listViewAdapter = new ListViewItem1Adapter(getActivity(),
                    indexDataModel.emList, model.viewDesign.body.emList, actionUtil);
            listView.setAdapter(listViewAdapter);
        } else if (MyApplication.CONFIGCODE == 10036) {
            listView.setVisibility(View.VISIBLE);
            listViewAdapter = new ListViewItem2Adapter(getActivity(),
                    indexDataModel.contentList, model.viewDesign.body.contentList, actionUtil);
            listView.setAdapter(listViewAdapter);
        }

        // The grouped codes put buttonList in the main grid when present and topList in the scroll
        // grid. Other codes with a gridList column count put data in the scroll grid and gridData
        // in the main grid. Otherwise data goes to the main grid.
        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058
                || MyApplication.CONFIGCODE == 10023) {
            if (indexDataModel.buttonList != null) {
                doGridView(indexDataModel.buttonList);
            }
            doScrollGridView(indexDataModel.topList);
        } else {
            if (model.viewDesign.body.gridList != null && model.viewDesign.body.gridList.numColumn != null) {
                doScrollGridView(indexDataModel.data);
                layout_gridHead.setVisibility(View.VISIBLE);
                doGridView(indexDataModel.gridData);
            } else {
                doGridView(indexDataModel.data);
            }
        }
        if (model.viewDesign.body.labTitleView != null) {
            setLabTitleView();
        }
        // Both the config section and the data list are required.
        if (model.viewDesign.body.customView != null && indexDataModel.customViewList != null) {
            setCustomView();
        }
    }

    /**
     * Gathers the four fixed custom slots in order. The image and text lists are cleared first,
     * but the layout list is only appended to.
     */
    private void initCustomView(View view) {
        llCustomView = (LinearLayout) view.findViewById(R.id.ll_custom_view);
        ImageView iv_custom1 = (ImageView) view.findViewById(R.id.iv_custom1);
        TextView tv_custom1 = (TextView) view.findViewById(R.id.tv_custom1);
        ImageView iv_custom2 = (ImageView) view.findViewById(R.id.iv_custom2);
        TextView tv_custom2 = (TextView) view.findViewById(R.id.tv_custom2);
        ImageView iv_custom3 = (ImageView) view.findViewById(R.id.iv_custom3);
        TextView tv_custom3 = (TextView) view.findViewById(R.id.tv_custom3);
        ImageView iv_custom4 = (ImageView) view.findViewById(R.id.iv_custom4);
        TextView tv_custom4 = (TextView) view.findViewById(R.id.tv_custom4);

        LinearLayout llCustom1 = (LinearLayout) view.findViewById(R.id.ll_custom1);
        LinearLayout llCustom2 = (LinearLayout) view.findViewById(R.id.ll_custom2);
        LinearLayout llCustom3 = (LinearLayout) view.findViewById(R.id.ll_custom3);
        LinearLayout llCustom4 = (LinearLayout) view.findViewById(R.id.ll_custom4);

        iv_customs.clear();
        iv_customs.add(iv_custom1);
        iv_customs.add(iv_custom2);
        iv_customs.add(iv_custom3);
        iv_customs.add(iv_custom4);
        tv_customs.clear();
        tv_customs.add(tv_custom1);
        tv_customs.add(tv_custom2);
        tv_customs.add(tv_custom3);
        tv_customs.add(tv_custom4);
        ll_customs.add(llCustom1);
        ll_customs.add(llCustom2);
        ll_customs.add(llCustom3);
        ll_customs.add(llCustom4);
    }

    /**
     * A non-empty leftShape is parsed by Color.parseColor, for example "#ff0000". Text it cannot
     * parse throws IllegalArgumentException.
     */
    private void setLabTitleView() {
        labTitleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(model.viewDesign.body.labTitleView.title)) {
            tvLabTitle.setText(model.viewDesign.body.labTitleView.title);
        }
        if (!TextUtils.isEmpty(model.viewDesign.body.labTitleView.leftShape)) {
            ivLab.setBackgroundColor(Color.parseColor(model.viewDesign.body.labTitleView.leftShape));
        }
    }

    /**
     * Fills one slot per customViewList entry in order. The list may hold at most four entries,
     * because that is how many slots exist.
     */
    private void setCustomView() {
        llCustomView.setVisibility(View.VISIBLE);
        for (int i = 0; i < indexDataModel.customViewList.size(); i++) {
            setCustomLab(i, indexDataModel.customViewList.get(i));
        }
    }

    /**
     * Icon, title and color are applied only when present, so missing fields keep the layout's
     * defaults. On click, an action containing "openRSView" goes to getConfigInfo, and any other
     * non-empty action goes to setOnclick.
     */
    private void setCustomLab(int i, final IndexDataModel.Data data) {
        ImageView imageView = iv_customs.get(i);
        TextView textView = tv_customs.get(i);
        LinearLayout linearLayout = ll_customs.get(i);
        if (!TextUtils.isEmpty(data.iconUrl)) {
            ShowImageUtil.getInstance().showImageView(this, data.iconUrl, imageView);
        }
        if (!TextUtils.isEmpty(data.title)) {
            textView.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.fontColor)) {
            textView.setTextColor(Color.parseColor(data.fontColor));
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.onClick)) {
                    if (data.onClick.contains("openRSView")) {
                        actionUtil.getConfigInfo(data.onClick, data.title);
                    }else {
                        actionUtil.setOnclick(data.onClick, data.title,
                                null, "", "");
                    }
                }
            }
        });

    }

    /**
     * Sets the loaded image as the background of the first info layout and, except under code
     * 10058, of the caption. Code 10058 colors its caption in onCreateView instead. A failed load
     * changes nothing.
     */
    private void initBackground(String url) {

        if (getActivity() == null) {
            return;
        }

        ShowImageUtil.getInstance().loadImage(this, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                layout_info.setBackground(new BitmapDrawable(bitmap));
                if (MyApplication.CONFIGCODE != 10058) {
                    layout_caption.setBackground(new BitmapDrawable(bitmap));
                }

            }

            @Override
            public void loadFailure(Drawable errorDrawable) {

            }
        });
    }

    /**
     * Sets a loaded image as the background of the given view. A failed load keeps its current
     * background.
     */
    private void initBackground(String url, final View view) {

        ShowImageUtil.getInstance().loadImage(this, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                view.setBackground(new BitmapDrawable(bitmap));
            }

            @Override
            public void loadFailure(Drawable errorDrawable) {

            }
        });
    }

    /**
     * The three userInfo actions for codes 10035 and 10023, split from userInfo.onClick on ";".
     * For example, "a;b;c" gives three entries. Any other count adds no listeners in userInfoSw.
     */
    private String[] onclicks = null;
    /**
     * Receives the next news entry from newsTimer's background thread and updates the text on the
     * thread that created the fragment. Keys come from the config by stripping "ds.", "[" and "]";
     * for example, "ds.[title]" becomes "title".
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Map<String, String> map = (Map<String, String>) msg.obj;
            String s = model.viewDesign.body.newsView.title.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTitle.setText(map.get(s));
            String s1 = model.viewDesign.body.newsView.footInfo.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTime.setText(map.get(s1));
        }
    };

    /**
     * Shows centerList[infoIndex] in whichever info layout viewType picks. An iconType of "0"
     * means iconUrl is looked up in IndexDictionaries as a local drawable. Any other value loads
     * it as an image URL. The click listeners read infoIndex at click time, so they follow the
     * ticker.
     */
    private void bindInfo() {

        // Only a non-empty background URL replaces the background. Otherwise the previous entry's
        // background stays.
        if (!TextUtils.isEmpty(indexDataModel.centerList.get(infoIndex).background)) {
            String backgroundURL = indexDataModel.centerList.get(infoIndex).background;
            if (!TextUtils.isEmpty(backgroundURL)) {
                initBackground(backgroundURL);
            }
        }
        if (model.viewDesign.body.centerList != null && model.viewDesign.body.centerList.viewType != null &&
                "1".equals(model.viewDesign.body.centerList.viewType)) {
            tv_infoTitle1.setText(indexDataModel.centerList.get(infoIndex).title);
            if (getActivity() != null) {
                // The push-up animation plays on every bind, so each ticker step slides the new
                // title in.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
                tv_infoTitle1.startAnimation(animation);
                if ("0".equals(indexDataModel.centerList.get(infoIndex).iconType)) {
                    iv_info_tag1.setImageResource(new IndexDictionaries().getMapV(indexDataModel.centerList.get(infoIndex).iconUrl));
                } else {
                    ShowImageUtil.getInstance().showImageView(this, indexDataModel.centerList.get(infoIndex).iconUrl, iv_info_tag1);
                }
            }
            layout_info1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String onClick = indexDataModel.centerList.get(infoIndex).onClick;
                    String title = indexDataModel.centerList.get(infoIndex).title;
                    if (!TextUtils.isEmpty(onClick)) {
                        if (onClick.contains("openRSView")) {
                            actionUtil.getConfigInfo(onClick, title);
                        } else {
                            actionUtil.setOnclick(onClick, title, null, "", "");
                        }
                    }
                }
            });
        } else {
            tv_infoTitle.setText(indexDataModel.centerList.get(infoIndex).title);
            // An empty hint count hides the tip instead of showing blank text.
            if (!TextUtils.isEmpty(indexDataModel.centerList.get(infoIndex).hintCount)) {
                tv_infoTip.setText(indexDataModel.centerList.get(infoIndex).hintCount);
            } else {
                tv_infoTip.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
                tv_infoTitle.startAnimation(animation);
                tv_infoTip.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in));
                if ("0".equals(indexDataModel.centerList.get(infoIndex).iconType)) {
                    iv_info_tag.setImageResource(new IndexDictionaries().getMapV(indexDataModel.centerList.get(infoIndex).iconUrl));
                } else {
                    ShowImageUtil.getInstance().showImageView(this, indexDataModel.centerList.get(infoIndex).iconUrl, iv_info_tag);
                }
            }
            layout_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String onClick = indexDataModel.centerList.get(infoIndex).onClick;
                    String title = indexDataModel.centerList.get(infoIndex).title;
                    if (!TextUtils.isEmpty(onClick)) {
                        if (onClick.contains("openRSView")) {
                            actionUtil.getConfigInfo(onClick, title);
                        } else {
                            actionUtil.setOnclick(onClick, title, null, "", "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Drives the info ticker. Each message 2 advances infoIndex, wraps it, rebinds and queues the
     * next step after 3000 ms. With 3 entries the order is 0, 1, 2, 0. If a reload leaves one
     * entry or fewer, no next message is queued and the ticker stops.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                infoIndex++;
                if (indexDataModel.centerList.size() > 1) {
                    if (infoIndex == indexDataModel.centerList.size()) {
                        infoIndex = 0;
                    }
                    bindInfo();
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(2, 3000);
                }
            }
        }
    };

    /**
     * The grid item clicked last, shared by both grids' listeners.
     */
    IndexDataModel.Data data;

    /**
     * Fills the main grid. On click, a non-empty appid is logged through saveLogInfo first. A
     * non-empty action is then used in preference to onClick. Actions containing "openRSView" or
     * "openAlertView" go to getConfigInfo, and any others go to setOnclick.
     */
    private void doGridView(final List<IndexDataModel.Data> list) {
        gridAdapter = new IndexGridAdapter(getActivity(), list, gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                data = list.get(position);
                if (!TextUtils.isEmpty(data.appid)) {
                    actionUtil.saveLogInfo(data.appid);
                }
                if (!TextUtils.isEmpty(data.action)) {
                    if (data.action.contains("openRSView") || data.action.contains("openAlertView")) {
                        actionUtil.getConfigInfo(data.action, data.title);
                    } else {
                        actionUtil.setOnclick(data.action, data.title, null, "", "");
                    }
                } else if (!TextUtils.isEmpty(data.onClick)) {
                    if (data.onClick.contains("openRSView") || data.onClick.contains("openAlertView")) {
                        actionUtil.getConfigInfo(data.onClick, data.title);
                    } else {
                        actionUtil.setOnclick(data.onClick, data.title, null, "", "");
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the horizontal strip each time: old children are removed and a new window-wide
     * MyGridView is added. It has 4 columns unless both gridList and appButtonList give a column
     * count, following the same getConfigKey rule as init. Unlike doGridView, clicks here log no
     * appid.
     */
    private void doScrollGridView(final List<IndexDataModel.Data> list) {
        scroll_item.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWinWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        MyGridView gridView = new MyGridView(getActivity());
        gridView.setNumColumns(4);
        if (model.viewDesign.body.gridList != null && model.viewDesign.body.gridList.numColumn != null) {
            if (model.viewDesign.body.appButtonList != null && model.viewDesign.body.appButtonList.numColumn != null) {
                String key = StringUtil.getConfigKey(model.viewDesign.body.appButtonList.numColumn);
                if (key.equals(model.viewDesign.body.appButtonList.numColumn)) {
                    gridView.setNumColumns(Integer.parseInt(key));
                } else {
                    gridView.setNumColumns(Integer.parseInt(indexDataModel.data.get(0).numColumn));
                }
            }
        }

        gridView.setBackgroundColor(Color.WHITE);
        gridView.setLayoutParams(params);
        // An entireBackground URL loads asynchronously into the new grid. Until it arrives, the
        // white color set above shows.
        if(this.model.viewDesign.body.topList != null && this.model.viewDesign.body.topList.entireBackground != null){
            initBackground(this.model.viewDesign.body.topList.entireBackground,gridView);
        }
        scrollGridAdapter = new IndexGridAdapter(getActivity(), list, gridView);
        gridView.setAdapter(scrollGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                data = list.get(position);
                if (!TextUtils.isEmpty(data.action)) {
                    if (data.action.contains("openRSView") || data.action.contains("openAlertView")) {
                        actionUtil.getConfigInfo(data.action, data.title);
                    } else {
                        actionUtil.setOnclick(data.action, data.title, null, "", "");
                    }
                } else if (!TextUtils.isEmpty(data.onClick)) {
                    if (data.onClick.contains("openRSView") || data.onClick.contains("openAlertView")) {
                        actionUtil.getConfigInfo(data.onClick, data.title);
                    } else {
                        actionUtil.setOnclick(data.onClick, data.title, null, "", "");
                    }
                }
            }
        });
        scroll_item.addView(gridView);
    }

    // Without a configured carousel, pick local banner images by config code
    private void chooseBannerImages(){
        if(model == null){
            return;
        }

        if(model.viewDesign == null){
            return;
        }

        if (model.viewDesign.body.CarouselList == null){
            // The group codes 10035, 10054, 10058 and 10023 get no local images. Any code not
            // named in these branches gets five images. The method only assigns strings and never
            // clears it.
            if (MyApplication.CONFIGCODE == 10002 ||
                    MyApplication.CONFIGCODE == 10008 ||
                    MyApplication.CONFIGCODE == 10016||
                    MyApplication.CONFIGCODE == 10036 ||
                    MyApplication.CONFIGCODE == 10010||
                    MyApplication.CONFIGCODE == 10052) {

                strings=new int[]{R.mipmap.workbg,
                        R.mipmap.workbg1,
                        R.mipmap.workbg2};

            } else if (MyApplication.CONFIGCODE == 10007 ||
                    MyApplication.CONFIGCODE == 10004 ||
                    MyApplication.CONFIGCODE == 10005 ||
                    MyApplication.CONFIGCODE == 10015 ||
                    MyApplication.CONFIGCODE == 10025 ||
                    MyApplication.CONFIGCODE == 10026 ||
                    MyApplication.CONFIGCODE == 10053) {

                strings=new int[]{R.mipmap.workbg,
                        R.mipmap.workbg1,
                        R.mipmap.workbg2,
                        R.mipmap.workbg3};

            }else if (MyApplication.CONFIGCODE == 10012 ||
                    MyApplication.CONFIGCODE == 10014 ||
                    MyApplication.CONFIGCODE == 10017 ||
                    MyApplication.CONFIGCODE == 10019 ||
                    MyApplication.CONFIGCODE == 10021 ||
                    MyApplication.CONFIGCODE == 10027 ) {

                strings=new int[]{R.mipmap.workbg};

            } else if (MyApplication.CONFIGCODE == 10000 || MyApplication.CONFIGCODE == 10018 ||
                    MyApplication.CONFIGCODE == 10020) {
                strings=new int[]{R.mipmap.workbg,
                        R.mipmap.workbg1};
            } else if (MyApplication.CONFIGCODE == 1000000) {
                strings=new int[]{R.mipmap.bg_index_yhlb};
            } else if(MyApplication.CONFIGCODE != 10035 && MyApplication.CONFIGCODE != 10054 &&
                    MyApplication.CONFIGCODE != 10058 && MyApplication.CONFIGCODE != 10023) {
                strings=new int[]{R.mipmap.workbg,
                        R.mipmap.workbg1,
                        R.mipmap.workbg2,
                        R.mipmap.workbg3,
                        R.mipmap.workbg4};
            }
        }
    }


    /**
     * Needs an attached activity. Every banner size and strip width here is derived from this
     * value.
     */
    private int getWinWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Boxed copy of strings, because the banner's setPages takes a list.
     */
    List<Integer> resList;

    /**
     * Network banners are bound only when no local images were chosen. bindCommonBanner and
     * bindMZBanner then exclude each other by body.data.type: "1" picks the MZ style banner, and
     * any other type picks the common one.
     */
    private void bindView(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getWinWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        if (strings == null) {
            bindCommonBanner(indexDataModel.data);
            bindMZBanner();
        }

    }

    /**
     * For data type "1" only. It shows the MZ banner without an indicator, hides the common banner
     * and mysv, and uses holder type 0, which gives each page 10 px side margins. Auto-scroll
     * starts only with more than one page.
     */
    private void bindMZBanner() {
        if (model == null) {
            return;
        }
        if (model.viewDesign.body.data == null) {
            return;
        }

        if(!"1".equals(model.viewDesign.body.data.type)){
            return;
        }
        mMzBannerView.setVisibility(View.VISIBLE);

        mMzBannerView.setIndicatorVisible(false);
        mMzBannerView_common.setVisibility(View.GONE);
        mysv.setVisibility(View.GONE);

        mMzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

                IndexDataModel.Data data1 = indexDataModel.data.get(position);

                if(!StringUtil.isEmpty(data1.onClick)) {
                        if(data1.onClick.contains("openRSView")){
                            actionUtil.getConfigInfo(data1.onClick, data1.title);
                        }else{
                            actionUtil.setOnclick(data1.onClick, data1.title, null, "", "");
                        }
                }
            }
        });

        mMzBannerView.setPages(indexDataModel.data, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        if(indexDataModel.data.size() > 1) {
            mMzBannerView.start();
        }
    }

    /**
     * For data types other than "1". It shows the common banner with an indicator. Clicks are
     * looked up in indexDataModel.data, and bindView passes that same list as listData.
     */
    private void bindCommonBanner(List listData) {

        if(model == null){
            return;
        }
        if(model.viewDesign.body.data == null){
            return;
        }
        if("1".equals(model.viewDesign.body.data.type)){
            return;
        }

        mMzBannerView_common.setVisibility(View.VISIBLE);

        mMzBannerView_common.setIndicatorVisible(true);

        mysv.setVisibility(View.GONE);
        mMzBannerView.setVisibility(View.GONE);

        mMzBannerView_common.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

                IndexDataModel.Data data1 = indexDataModel.data.get(position);

                if(!StringUtil.isEmpty(data1.onClick)) {
                    if(data1.onClick.contains("openRSView")){
                        actionUtil.getConfigInfo(data1.onClick, data1.title);
                    }else{
                        actionUtil.setOnclick(data1.onClick, data1.title, null, "", "");
                    }
                }
            }
        });

        mMzBannerView_common.setPages(listData, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder(1);
            }
        });
        if(listData.size() > 1) {
            mMzBannerView_common.start();
        }
    }

    /**
     * Shows the chosen local drawables in the common banner. Pages decode their resource ids
     * through readBitMap. Clicks open an external browser only under code 10000, with page 0 going
     * to one address and any other page to a second. strings must be non-null, and doViewPager
     * checks this before calling.
     */
    private void doViewPager_common_local() {
        mMzBannerView_common.setVisibility(View.VISIBLE);
        mMzBannerView_common.setIndicatorVisible(true);
        mysv.setVisibility(View.GONE);
        mMzBannerView.setVisibility(View.GONE);
        if(strings != null){
            resList = new ArrayList<>();
            for(int i = 0;i<strings.length;i++){
                resList.add(strings[i]);
            }
        }
        mMzBannerView_common.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

                resList.get(position);

                if(MyApplication.CONFIGCODE == 10000){
                    if(position == 0){
                        Uri uri = Uri.parse("http://www.g20.org/index.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }else{
                        Uri uri = Uri.parse("http://www.district.example/hotnews/index.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }
        });

        mMzBannerView_common.setPages(resList, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder(1);
            }
        });

        if(resList.size() > 1) {
            mMzBannerView_common.start();
        }
    }

    /**
     * Builds each banner page. The type decides the margins, and onBind accepts three data shapes:
     * IndexDataModel.Data uses its image URL, Integer is a local drawable id, and Map is read
     * under the key from CarouselList.iconUrl.
     */
    class BannerViewHolder<T> implements MZViewHolder<T> {
        private ImageView imageView;
        private int type = 0;
        public BannerViewHolder(){
            this(0);
        }

        public BannerViewHolder(int type){

            this.type = type;
        }
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, null);
            imageView = (ImageView) view.findViewById(R.id.iv_content);
            ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            iv_cover.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The image uses the same full width and 6:11 height as the banner containers.
            layoutParams.width = getWinWidth();
            layoutParams.height = getWinWidth() * 6 / 11;
            // Type 0, used only by bindMZBanner, leaves 10 px on each side. Type 1 fills the full
            // width.
            if(type == 0) {
                layoutParams.setMargins(10, 0, 10, 0);
            }
            imageView.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void onBind(Context context, int position, T data) {
            // 数据绑定
            if(data instanceof IndexDataModel.Data) {
                ShowImageUtil.getInstance().showImageView(ApplicationFragment.this, ((IndexDataModel.Data) data).image, imageView);
            }else if(data instanceof Integer){
                Bitmap bitmap = readBitMap(getActivity(), (Integer) data);
                imageView.setImageBitmap(bitmap);
            }else if(data instanceof Map){
                String s = model.viewDesign.body.CarouselList.iconUrl.replace("ds.", "").replace("[", "").replace("]", "");
                Map<String, String> data1 = (Map<String, String>) data;
                if(data1.containsKey(s)){
                    // An empty URL value loads nothing, so the page keeps whatever image the
                    // holder showed before.
                    if(!"".equals(data1.get(s).toString())) {
                        ShowImageUtil.getInstance().showImageView(ApplicationFragment.this, data1.get(s).toString(), imageView);
                    }
                }

            }
        }
    }

    /**
     * Binds the common banner from config-driven data, and does nothing without a CarouselList.
     * Each entry is read as a Map<String, String>. The click looks up the action and title under
     * keys stripped from CarouselList.onClick and CarouselList.title. For example, "ds.[link]"
     * becomes "link". With no action key, the click does nothing.
     */
    private <T> void doViewPager_common_network(final List<T> listData) {
        if(model == null){

            return;
        }

        if(model.viewDesign.body.CarouselList == null){

            return;
        }
        mMzBannerView_common.setVisibility(View.VISIBLE);
        mMzBannerView_common.setIndicatorVisible(true);
        if(!TextUtils.isEmpty(model.viewDesign.body.CarouselList.indicatorAlign)) {
            setBannerIndicatorAlign(model.viewDesign.body.CarouselList.indicatorAlign);
        }

        mysv.setVisibility(View.GONE);
        mMzBannerView.setVisibility(View.GONE);

        mMzBannerView_common.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

                Map<String, String> data = (Map<String, String>) listData.get(position);

                String s = model.viewDesign.body.CarouselList.onClick.replace("ds.", "").replace("[", "").replace("]", "");
                String s1 = model.viewDesign.body.CarouselList.title.replace("ds.", "").replace("[", "").replace("]", "");
                String title = null;
                if(data.containsKey(s1)){
                    title = data.get(s1);
                }

                if(data.containsKey(s)){
                    if(data.get(s).contains("openRSView")){
                        actionUtil.getConfigInfo(data.get(s),title);
                    }else{
                        actionUtil.setOnclick(data.get(s), title, null, "", "");
                    }
                }
            }
        });

        mMzBannerView_common.setPages(listData, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder(1);
            }
        });

        if(listData.size() > 1) {
            mMzBannerView_common.start();
        }
    }

    /**
     * "0" aligns the indicator left and "1" centers it. Any other non-empty value aligns it right.
     */
    private void setBannerIndicatorAlign(String indicatorAlign) {
        if("0".equals(indicatorAlign)){
            mMzBannerView_common.setIndicatorAlign(MZBannerView.IndicatorAlign.LEFT);
        }else if("1".equals(indicatorAlign)){
            mMzBannerView_common.setIndicatorAlign(MZBannerView.IndicatorAlign.CENTER);
        }else {
            mMzBannerView_common.setIndicatorAlign(MZBannerView.IndicatorAlign.RIGHT);
        }
    }

    /**
     * Under codes 10035 and 10023 only, it inflates one banner item for each data entry with an
     * image, loads that image, and adds the item's inner layout_content to layoutContext. The
     * layout params apply to the inflated item.
     */
    private void bindPagerViewFuYang(LinearLayout.LayoutParams layoutParams){
        if(model != null && model.viewDesign.body.data != null){
            boolean isNumType = "1".equals(model.viewDesign.body.data.type);
        }
        if(MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023 ){
            for (int i = 0; i < indexDataModel.data.size(); i++) {
                if(!TextUtils.isEmpty(indexDataModel.data.get(i).image)) {
                    View view_viewpageritem = LayoutInflater.from(getActivity()).inflate(R.layout.item_viewpager, null);
                    view_viewpageritem.setLayoutParams(layoutParams);
                    RelativeLayout layout_content = (RelativeLayout) view_viewpageritem.findViewById(R.id.layout_content);
                    ImageView iv_content = (ImageView) view_viewpageritem.findViewById(R.id.iv_content);
                    ShowImageUtil.getInstance().showImageView(this, indexDataModel.data.get(i).image, iv_content);
                    layoutContext.addView(layout_content);
                }
            }
        }
    }

    /**
     * Decodes a drawable at 2 bytes per pixel with RGB_565, instead of 4 with ARGB_8888. A 1080 x
     * 589 image then takes about 1.27 MB instead of 2.54 MB. It also sets the purgeable and
     * input-shareable decode flags.
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * Created once in onCreate. onDestroy cancels it without a null check, so it relies on
     * onCreate having run.
     */
    Timer timer;

    /**
     * Stops the timers, recycles any bitmaps that are not already recycled, and unregisters the
     * receiver. The exception is ignored because the first partial-refresh response may already
     * have unregistered it, and unregistering twice throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (newsTimer != null) {
            newsTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (!bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps = null;
        }
        if (broadCast_ApplicationFragment != null) {
            try {
                getActivity().unregisterReceiver(broadCast_ApplicationFragment);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces model with the config parsed by Gson from GetConfigInfo's result, then loads its
     * ds_Main URL. A result Gson cannot parse throws from fromJson before the model changes.
     */
    @Override
    public void configInfo(String result) {
        Gson gson = new Gson();
        ConfigModel configModel = gson.fromJson(result, ConfigModel.class);
        model = configModel;
        getData(model.viewData.ds_Main.url);
    }

    /**
     * Partial refresh started by the broadcast. It reloads data, but only the emList list is
     * rebound. The receiver is unregistered at the start of the response, so only the first
     * broadcast after registration refreshes. An existing adapter is updated through setData and
     * is not replaced.
     */
    private void getDataPart(String url) {
        if (url == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if(getActivity() != null) {
                        getActivity().unregisterReceiver(broadCast_ApplicationFragment);
                        // The head bar is redrawn only when this fragment is on screen.
                        if (homeActivityFragmentUtil.getCurrentFragment() instanceof ApplicationFragment) {
                            HomePageActivity.setHeadbar(model, getActivity());
                        }
                        LogUtil.d(TAG, "示例部分刷新:" + response);
                        indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "IndexDataModel");
                        if (indexDataModel == null) {
                            return;
                        }
                        if (indexDataModel.emList != null) {
                            if (listViewAdapter == null) {
                                listViewAdapter = new ListViewItem1Adapter(getActivity(),
                                        indexDataModel.emList, model.viewDesign.body.emList, actionUtil);
                                listView.setAdapter(listViewAdapter);
                            } else {
                                ((ListViewItem1Adapter) listViewAdapter).setData(indexDataModel.emList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Alternate layout: banner container and main grid hidden, scroll grid and caption shown.
     */
    private void layoutFuYangOld() {
        mysv.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        scrollview_gridview.setVisibility(View.VISIBLE);
        layout_caption.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one weighted item per userInfoCustomList map, so the items share the row width equally.
     * Every item after the first gets a 10 px left gap. Each field's key comes from
     * StringUtil.getConfigKey applied to the matching config text. A map without a key leaves that
     * field as the layout's default. The data list must be non-null whenever the config section
     * exists.
     */
    private void addUserInfoCustom(){
        if (this.model.viewDesign.body.userInfoCustomList != null) {
            rlUserInfoCustom.setVisibility(View.VISIBLE);
            line01.setVisibility(View.VISIBLE);
            rlUserInfoCustom.removeAllViews();
            int i = 0;
            for(final Map<String,String> data : indexDataModel.userInfoCustomList){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_user_info_custom_list_item,null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                if(i != 0) {
                    layoutParams.setMargins(10, 0, 0, 0);
                }
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

                final String titleKey = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.title));
                // Color values pass through Color.parseColor, so a value it cannot parse throws
                // and stops the rest of init.
                if(data.containsKey(titleKey)){
                    tv_title.setText(data.get(titleKey));
                }
                String contentKey =  String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.content));
                if(data.containsKey(contentKey)){
                    tv_content.setText(data.get(contentKey));
                }
                String titleFontColorKey = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.titleFontColor));
                if(data.containsKey(titleFontColorKey)){
                    tv_title.setTextColor(Color.parseColor(data.get(titleFontColorKey)));
                }
                String contentFontColorKey = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.contentFontColor));
                if(data.containsKey(contentFontColorKey)){
                    tv_content.setTextColor(Color.parseColor(data.get(contentFontColorKey)));
                }
                String iconUrlKey = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.iconUrl));
                if(data.containsKey(iconUrlKey)){
                    String iconTypeKey = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.iconType));
                    // An iconType other than "1" means iconUrl names a drawable in
                    // IndexDictionaries, which becomes the item's background. When iconType is
                    // "1", nothing is applied here.
                    if(data.containsKey(iconTypeKey) && !"1".equals(String.valueOf(data.get(iconTypeKey)))){
                        view.setBackgroundResource(dictionaries.getMapV(String.valueOf(data.get(iconUrlKey))));
                    }
                }
                String backgroundColorKey = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.backgroundColor));
                // A background color is applied after the icon, so when a map holds both, the
                // color replaces the icon background.
                if(data.containsKey(backgroundColorKey)){
                    view.setBackgroundColor(Color.parseColor(data.get(backgroundColorKey)));
                }
                view.setLayoutParams(layoutParams);
                rlUserInfoCustom.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action key is resolved at click time. A click on an item whose map
                        // lacks it does nothing.
                        String key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.onClick));
                        if(data.containsKey(key)){
                            if(data.get(key).contains("openRSView")){
                                actionUtil.getConfigInfo(data.get(key),data.get(titleKey));
                            }else{
                                actionUtil.setOnclick(data.get(key),data.get(titleKey),null,"","");
                            }
                        }
                    }
                });

                i++;
            }

        }
    }

    /**
     * Shows three rows: user name, user type and other. Each shows a value from
     * indexDataModel.userInfo under a key stripped of "ds.", "[" and "]", and a title taken as
     * literal config text. A row is hidden when both its value and title are hidden. The whole
     * block is hidden without a userInfo config.
     */
    private void userInfoSw() {
        if (model == null) {
            rlUserInfo.setVisibility(View.GONE);
            return;
        }
        if (model.viewDesign.body.userInfo == null) {
            rlUserInfo.setVisibility(View.GONE);
            return;
        }
        // Codes other than 10035 and 10023 give the three rows equal weights of 3. Those two codes
        // instead get background images and split actions.
        if (MyApplication.CONFIGCODE != 10035 && MyApplication.CONFIGCODE != 10023) {
            ((LinearLayout.LayoutParams) llUserName.getLayoutParams()).weight = 3;
            ((LinearLayout.LayoutParams) llOther.getLayoutParams()).weight = 3;
            ((LinearLayout.LayoutParams) llUserType.getLayoutParams()).weight = 3;
        } else {
            llUserName.setBackgroundResource(R.mipmap.icon_username);
            llOther.setBackgroundResource(R.mipmap.icon_userother);
            llUserType.setBackgroundResource(R.mipmap.icon_usertype);
            String onClickText = StringUtil.getString(model.viewDesign.body.userInfo.onClick);
            if(onClickText.contains(";")){
                onclicks = onClickText.split(";");
            }else {
                onclicks = new String[]{onClickText};
            }
        }
        rlUserInfo.setVisibility(View.VISIBLE);
        // Listeners are attached only for exactly three actions, mapped to the three rows in
        // order. onclicks is set only in the 10035 and 10023 branch.
        if(onclicks != null) {
            if (onclicks.length == 3) {
                llUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionUtil.getConfigInfo(onclicks[0], tvLoginUser.getText() + "");
                    }
                });
                llUserType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionUtil.getConfigInfo(onclicks[1], tvOther.getText() + "");
                    }
                });
                llOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionUtil.getConfigInfo(onclicks[2], tvLoginUser.getText() + "");
                    }
                });
            }
        }
        if (model.viewDesign.body.userInfo.userName != null) {
            String s = StringUtil.getString(model.viewDesign.body.userInfo.userName);
            s = s.replace("ds.", "").replace("[", "").replace("]", "");
            // A key missing from userInfo hides the value. If the title is also absent, the whole
            // row is hidden below.
            if (indexDataModel.userInfo.containsKey(s)) {
                if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023) {
                    tvLoginUser.setText(indexDataModel.userInfo.get(s));
                }
            } else {
                tvLoginUser.setVisibility(View.GONE);
            }
        } else {
            tvLoginUser.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userNameTitle != null) {
            String s = StringUtil.getString(model.viewDesign.body.userInfo.userNameTitle);
            if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023) {
                tvLoginUserTitle.setText(s);
            }
        } else {
            tvLoginUserTitle.setVisibility(View.GONE);
        }
        if (tvLoginUser.getVisibility() == View.GONE && tvLoginUserTitle.getVisibility() == View.GONE) {
            llUserName.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userType != null) {
            String s = StringUtil.getString(model.viewDesign.body.userInfo.userType);
            s = s.replace("ds.", "").replace("[", "").replace("]", "");
            if (indexDataModel.userInfo.containsKey(s)) {
                if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023) {
                    tvUserType.setText(indexDataModel.userInfo.get(s));
                }
            } else {
                tvUserType.setVisibility(View.GONE);
            }
        } else {
            tvUserType.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userTypeTitle != null) {
            String s = StringUtil.getString(model.viewDesign.body.userInfo.userTypeTitle);
            if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023) {
                tvUserTypeTitle.setText(s);
            }
        } else {
            tvUserTypeTitle.setVisibility(View.GONE);
        }
        if (tvUserType.getVisibility() == View.GONE && tvUserTypeTitle.getVisibility() == View.GONE) {
            llUserType.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userOther != null) {
            String s = StringUtil.getString(model.viewDesign.body.userInfo.userOther);
            s = s.replace("ds.", "").replace("[", "").replace("]", "");
            if (indexDataModel.userInfo.containsKey(s)) {
                if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023) {
                    tvOther.setText(indexDataModel.userInfo.get(s));
                }

                //处理点击事件
                llOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String onClickkey = StringUtil.getString(model.viewDesign.body.userInfo.onClick);
                        onClickkey = onClickkey.replace("ds.","").replace("[", "").replace("]", "");
                        if (indexDataModel.userInfo.containsKey(onClickkey)) {
                           String onClickValue = indexDataModel.userInfo.get(onClickkey);
                            actionUtil.getConfigInfo(onClickValue, tvOther.getText() + "");
                        }

                    }
                });
            } else {
                tvOther.setVisibility(View.GONE);
            }
        } else {
            tvOther.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userOtherTitle != null) {
            String s = StringUtil.getString(model.viewDesign.body.userInfo.userOtherTitle);
            if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023) {
                tvOtherTitle.setText(s);
            }
        } else {
            tvOtherTitle.setVisibility(View.GONE);
        }
        if (tvOther.getVisibility() == View.GONE && tvOtherTitle.getVisibility() == View.GONE) {
            llOther.setVisibility(View.GONE);
        }
    }
    /**
     * Rotates news entries. It is replaced on every newsSw and cancelled in onDestroy.
     */
    Timer newsTimer;
    /**
     * Shows newsList[index] using keys stripped from newsView.title and footInfo, so both must be
     * non-null when newsView is set. It then restarts a timer that advances every 4000 ms. The
     * timer task runs off the main thread and only updates index and posts the entry to handler,
     * which sets the text.
     */
    private void newsSw() {
        if (model == null) {
            rlNews.setVisibility(View.GONE);
            return;
        }
        if (model.viewDesign.body.newsView == null) {
            rlNews.setVisibility(View.GONE);
            return;
        }
        rlNews.setVisibility(View.VISIBLE);
        if (model.viewDesign.body.newsView.iconUrl != null && !"".equals(model.viewDesign.body.newsView.iconUrl)) {
            ShowImageUtil.getInstance().showImageView(getContext(), model.viewDesign.body.newsView.iconUrl, ivNews);
        }
        list = indexDataModel.newsList;
        // With no news, the row is hidden and no timer is started.
        if (list == null || list.size() == 0) {
            rlNews.setVisibility(View.GONE);
            return;
        }
        // If a reload brings a list shorter than index, the method returns before touching the
        // timer. The timer left from the previous call then reads the new list field, finds the
        // end passed, resets index to 0, and continues.
        if (index >= list.size()) {
            return;
        }
        String s = model.viewDesign.body.newsView.title.replace("ds.", "").replace("[", "").replace("]", "");
        tvNewsTitle.setText(list.get(index).get(s));
        String s1 = model.viewDesign.body.newsView.footInfo.replace("ds.", "").replace("[", "").replace("]", "");
        tvNewsTime.setText(list.get(index).get(s1));
        if (model.viewDesign.body.newsView.onClick != null) {
            // itemId is stripped with no null check, so a newsView with onClick needs itemId as
            // well.
            final String keyC = model.viewDesign.body.newsView.onClick.replace("ds.", "").replace("[", "").replace("]", "");
            final String keyI = model.viewDesign.body.newsView.itemId.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(list.get(index).get(keyC), list.get(index).get(keyI));
                }
            });
            tvNewsTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(list.get(index).get(keyC), list.get(index).get(keyI));
                }
            });
        }
        // Cancelling the old timer stops two timers from advancing index at once. A cancelled
        // Timer cannot be scheduled again, so a new one is made.
        if (newsTimer == null) {
            newsTimer = new Timer();
        } else {
            newsTimer.cancel();
            newsTimer = new Timer();
        }
        newsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With 3 entries the order is 0, 1, 2, 0. When index is 2, size - 1 is not greater
                // than 2, so index resets to 0.
                if ((list.size() - 1) > index) {
                    index++;
                } else {
                    index = 0;
                }
                Message msg = handler.obtainMessage();
                msg.obj = list.get(index);
                handler.sendMessage(msg);
            }
        }, 4000, 4000);
    }

    /**
     * Picks local images when chooseBannerImages sets strings, and the config-driven network
     * banner otherwise.
     */
    private void doViewPager(final List listData) {

        chooseBannerImages();

        if (strings != null) {
            doViewPager_common_local();
        } else {
            doViewPager_common_network(listData);
        }
    }

    /**
     * Binds both info layouts. bindInfo picks one by viewType, and init controls which one is
     * visible.
     */
    private void initInfoView(View view) {
        iv_info_tag = (ImageView) view.findViewById(R.id.iv_info_tag);
        tv_infoTitle = (TextView) view.findViewById(R.id.tv_infoTitle);
        tv_infoTip = (TextView) view.findViewById(R.id.tv_infoTip);
        layout_info = (RelativeLayout) view.findViewById(R.id.info);

        layout_info1 = (LinearLayout) view.findViewById(R.id.info1);
        tv_infoTitle1 = (TextView) view.findViewById(R.id.tv_infoTitle1);
        iv_info_tag1 = (ImageView) view.findViewById(R.id.iv_info_tag1);
    }



    /**
     * Stops the swipe spinner at once. Any progress shown afterward comes from the request's own
     * loading dialog.
     */
    @Override
    public void onRefresh() {
        srl_refresh.setRefreshing(false);
        getModelData();
    }

    /**
     * Called by HomePageActivity. It reloads data with the current model without fetching the
     * config again, and does nothing when no model is held yet.
     */
    @Override
    public void refreshData() {
        if(model != null){
            getData(model.viewData.ds_Main.url);
        }
    }

    /**
     * Drops pending ticker messages so mHandler does not rebind info views after they are gone.
     * With one entry or fewer, no message was queued.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (indexDataModel != null && indexDataModel.centerList != null && indexDataModel.centerList.size() > 1) {
            mHandler.removeMessages(2);
        }
    }

    /**
     * Only codes 10035 and 10023 respond, by starting a partial list refresh. model must already
     * be set when the broadcast arrives.
     */
    public class BroadCast_ApplicationFragment extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("RSUIViewVD_ID".equals(intent.getAction())) {
                if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023) {
                    getDataPart(model.viewData.ds_Main.url);
                }
            }
        }
    }
}
