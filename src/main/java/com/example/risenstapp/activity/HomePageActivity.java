/*
 * Hosts the app's configurable home page, driven by a JSON config passed in the RSUIViewVD_ID
 * intent extra. The config is URL-decoded and parsed into a ConfigModel; a web body is shown at
 * once, otherwise index data is first fetched from the config's main data URL and merged in. From
 * config and data the page builds the header (HeadBar or HeadStrongerBar) and the bottom tabs. It
 * hands fragment placement to HomeActivityFragmentUtil and header actions to ActionUtil. Much
 * state is static (model, indexDataModel, headBar, layout_head, the refresh callback), so other
 * classes read the instance configured last, and onRestart takes that state back. Broadcast
 * receivers drive download progress, closing, BLE reminders and header redraws.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.api.UpdateCodeUtil;
import com.example.risenstapp.config.body.BLEModel;
import com.example.risenstapp.config.bottommenu.NavButtonsModel;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.fragment.WebViewFragment;
import com.example.risenstapp.ibeacon.IBeaconService;
import com.example.risenstapp.locationmap.AmapLocationUtil;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.service.MusicService;
import com.example.risenstapp.update.UpdataVersion;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.DeviceUtil;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.util.MobileInfoUtils;
import com.example.risenstapp.util.NotifiActionManager;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.utils.ContactsSqliteCopyService;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.google.gson.Gson;
import com.lorvinia.TCComActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class HomePageActivity extends CommonActivitySupport implements View.OnClickListener {
    /**
     * Parsed page config, shared statically: other code reads HomePageActivity.model. Each
     * HomePageActivity overwrites it when it parses its config, and onRestart restores it, so it
     * belongs to the page configured or restarted most recently.
     */
    public static ConfigModel model;
    /**
     * Index data from the last parsed response of any instance. It is null until then and becomes
     * null again when a response fails to parse; setHeadbar and setMyApplicationData() both check
     * it for null.
     */
    public static IndexDataModel indexDataModel;
    public static boolean isNewDialogShow;

    /**
     * Set in onCreate and again in onRestart, so it refers to the instance created or brought back
     * most recently.
     */
    private static HomePageActivity homePageActivity;

    /**
     * Static so the static setHeadbar can reach them. They point into the layout of the last page
     * that ran init or onRestart, which is why onRestart looks them up again.
     */
    public static HeadBar headBar;
    public static HeadStrongerBar layout_head;

    /**
     * Single listener, called after every response that parses, both on first load and on a
     * refresh from onActivityResult.
     */
    public static ChangeRefreshData mChangeRefreshData;

    /**
     * Model last drawn into the header by setHeadbar; locationReceiver redraws the header from it.
     */
    private static ConfigModel headBarModel;
    /** This page's own config; the static model belongs to the HomePageActivity shown last. */
    private ConfigModel ownModel;

    /**
     * Read by the static setHeadbar to look up the font asset; assigned in setUpViewAndData and
     * onRestart.
     */
    private static Context mContext;
    /**
     * 两次点击 退出提示
     */
    boolean isExit;


    /**
     * Download progress dialog, configured in init and shown, advanced and cancelled by
     * MyUpdateReceiver.
     */
    ProgressDialog pdialog;
    /**
     * Last progress value from an "Update" broadcast, 0 to 100. onRestart reads it to decide
     * whether to check for an update again.
     */
    private int pos;

    /**
     * When true, onActivityResult does no refresh. setUpViewAndData resets it to false, and
     * callers change it through setNotRefresh.
     */
    private boolean notRefresh;

    public void setNotRefresh(boolean notRefresh) {
        this.notRefresh = notRefresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
       homePageActivity=this;
        // The location helper is built here and released in onDestroy through destoryAmapLocation.
        mAmapLocationUtil = new AmapLocationUtil();
        mAmapLocationUtil.initAMapLocation(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        // Order matters. The layout must be set before init looks up views, and init must create
        // fragmentManager and the header references before configThisActivity builds the tabs and
        // header from the config.
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.layout_homepage);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = new ActionUtil(this);
        startService(new Intent(this, ContactsSqliteCopyService.class));//启动服务 加载本地通讯录
        mContext = this;
        // Skipped when MyApplication.isTest is set; otherwise the version check uses an update
        // code derived from CONFIGCODE.
        appUpdate();
        initArray();
        init();
        configThisActivity();
        broadcast = new CloseActivityBroadCast();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action finishes this page; see CloseActivityBroadCast.
        filter.addAction("com.risen.close");
        registerReceiver(broadcast, filter);
        notRefresh = false;
        // Shows the auto-start prompt at most once; see selfStartRemind.
        selfStartRemind();
    }

    private void appUpdate() {
        if (MyApplication.isTest) {
            return;
        }
        UpdataVersion updataVersion = new UpdataVersion();
        updataVersion.getVerCode(this, UpdateCodeUtil.getUpdateCode(MyApplication.CONFIGCODE));
    }

    /**
     * -1.0 is the starting value. While it still holds -1.0, onRestart returns before any update
     * check.
     */
    public static double newVersion = -1.0;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another HomePageActivity (an NT_APP_001 page): the statics are this page's again.
        if (ownModel != null) {
            model = headBarModel = ownModel;
            // The views are found again because another instance pointed the static header fields
            // at its own layout.
            headBar = (HeadBar) findViewById(R.id.headBar);
            layout_head = (HeadStrongerBar) findViewById(R.id.head);
            homePageActivity = this;
            mContext = this;
        }
        if (newVersion == -1.0) {
            return;
        }
        // pos is 0 before any progress broadcast and 100 after the last one. For values in between
        // a download is in progress, so no new check is started.
        if (pos == 0 || pos == 100)
            appUpdate();
    }

    /**
     * The row index matches the tab state used by setItemChange: 0 message, 1 application, 2 phone
     * book, 3 user. Column 0 is the selected icon and column 1 the unselected one.
     */
    private void initArray() {
        array[0] = new int[]{R.mipmap.icon_selectedmessage, R.mipmap.icon_unmessage};
        array[1] = new int[]{R.mipmap.icon_selectedmyappclicion, R.mipmap.icon_unmyappclicion};
        array[2] = new int[]{R.mipmap.icon_selectedtxl, R.mipmap.icon_untxl};
        array[3] = new int[]{R.mipmap.icon_selectedmy, R.mipmap.icon_unmy};
    }

    /**
     * Tab index last highlighted by setItemChange, used to put back the unselected icon of that
     * tab.
     */
    private int state = 0;
    private int array[][] = new int[4][2];
    /**
     * Icon and label of the tab highlighted last; null until the first setItemChange.
     */
    ImageView ivHistSelected;
    TextView tvHistSelected;

    /**
     * Full URL of the last index-data request, kept so setMyApplicationData(String, boolean) can
     * pass it to the JSON parser.
     */
    private String urlString = "";
    private FrameLayout layout_content;
    /**
     * 消息
     */
    private RelativeLayout layout_message;
    /**
     * 应用
     */
    private RelativeLayout layout_application;
    /**
     * 通讯录
     */
    private RelativeLayout layout_phoneBook;
    /**
     * 我的
     */
    private RelativeLayout layout_user;
    private FragmentManager fragmentManager;
    private HomeActivityFragmentUtil homeActivityFragmentUtil;

    private RelativeLayout rlContent;

    /**
     * 主页面底部tab
     */
    private LinearLayout llFootView;

    /**
     * Binds the layout views, prepares the download dialog and its "Update" receiver, and wires
     * the four default tabs to onClick. The footer stays hidden until the tabs are configured.
     */
    private void init() {
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        layout_message = (RelativeLayout) findViewById(R.id.layout_message);
        layout_application = (RelativeLayout) findViewById(R.id.layout_application);
        layout_phoneBook = (RelativeLayout) findViewById(R.id.layout_phonebook);
        layout_user = (RelativeLayout) findViewById(R.id.layout_user);
        llFootView = (LinearLayout) findViewById(R.id.llFootView);

        headBar = (HeadBar) findViewById(R.id.headBar);

        layout_head = (HeadStrongerBar) findViewById(R.id.head);

        TextView tv_user = (TextView) findViewById(R.id.tv_user);
        // Only for configuration code 10056 is the user tab labeled 设置 instead of its layout text.
        if (MyApplication.CONFIGCODE == 10056) {
            tv_user.setText("设置");
        }
        pdialog = new ProgressDialog(HomePageActivity.this);
        pdialog.setCancelable(false);// 不能取消
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMax(100);
        pdialog.setMessage("正在下载...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myUpdateReceiver = new MyUpdateReceiver();
        IntentFilter inf = new IntentFilter();
        inf.addAction("Update");
        // Paired with the unregister in onDestroy.
        registerReceiver(myUpdateReceiver, inf);

        // Shown later by configFootMenus, or by setMyApplicationData() when no bottom menus are
        // configured.
        llFootView.setVisibility(View.GONE);
        layout_message.setOnClickListener(this);
        layout_application.setOnClickListener(this);
        layout_phoneBook.setOnClickListener(this);
        layout_user.setOnClickListener(this);

        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Handles the four default footer tabs and, through setHeadBarOnclick, the header's back
     * (tvBack) and right (ivRight) buttons. The phone book and user tabs also retitle the header
     * and hide its right button.
     */
    @Override
    public void onClick(View v) {
        fragmentManager.beginTransaction();
        if (v.getId() == R.id.layout_message) {
            messageOnClick(fragmentManager);
            setItemChange(0, v);
        } else if (v.getId() == R.id.layout_application) {
            applicationOnClick(fragmentManager);
            setItemChange(1, v);
        } else if (v.getId() == R.id.layout_phonebook) {
            phonebookOnClick(fragmentManager);
            setItemChange(2, v);
            headBar.setTitle("通讯录");
            headBar.setTitleDrawableNULL();
            // For configuration code 10047 the left header drawable is also cleared on these two
            // tabs.
            if (MyApplication.CONFIGCODE == 10047) {
                headBar.setLeftDrawableNULL();
            }
            headBar.setRightIsHide(true);
        } else if (v.getId() == R.id.layout_user) {
            userOnClick(fragmentManager);
            setItemChange(3, v);
            if (MyApplication.CONFIGCODE == 10056) {
                headBar.setTitle("设置");
            } else {
                headBar.setTitle("个人中心");
            }
            headBar.setTitleDrawableNULL();
            if (MyApplication.CONFIGCODE == 10047) {
                headBar.setLeftDrawableNULL();
            }
            headBar.setRightIsHide(true);

        } else if (v.getId() == R.id.tvBack) {
            // An action string containing "openRSView" is loaded as a new page config through
            // getConfigInfo. Any other action is run by setOnclick with the page menus and
            // template id. model is the static one here, so it must belong to this page, which
            // onRestart takes care of.
            if (model.viewDesign.top.leftButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(model.viewDesign.top.leftButton.onClick,
                        model.viewDesign.top.leftButton.caption);
            } else {
                actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption,
                        model.viewDesign.menus, "", model.viewTemplate.id);
            }
        } else if (v.getId() == R.id.ivRight) {
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,
                        model.viewDesign.top.rightButton.caption);
            } else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,
                        model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }


    private void userOnClick(FragmentManager fragmentManager) {
        homeActivityFragmentUtil.addUserFragment("userFragment", fragmentManager);
    }

    /**
     * Does nothing unless bottom.navButtons.item3 is configured. The item text reaches the
     * fragment only when it contains "openRsView", a case-sensitive match; otherwise the fragment
     * gets null.
     */
    private void phonebookOnClick(FragmentManager fragmentManager) {
        if (model.viewDesign.bottom != null
                && model.viewDesign.bottom.navButtons != null
                && model.viewDesign.bottom.navButtons.item3 != null) {
            String item3 = StringUtil.getString(model.viewDesign.bottom.navButtons.item3);
            if (item3.contains("openRsView")) {
                Bundle bundle = new Bundle();
                bundle.putString("item3", item3);
                homeActivityFragmentUtil.addPhoneBookFragment("phoneBookFragment",
                        fragmentManager, item3);
            } else {
                homeActivityFragmentUtil.addPhoneBookFragment("phoneBookFragment",
                        fragmentManager, null);
            }
        }
    }

    /**
     * Templates NT_APP_001, WEB_APP_001, APPLISTVIEWCONTROLLER and APPLISTVIEWCONTROLLER_001 get
     * the categorized fragment built from the model, and any other template gets the second
     * application fragment. The title is 我的应用 in both cases.
     */
    private void applicationOnClick(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction();
        if ("NT_APP_001".equals(model.viewTemplate.id)
                || "WEB_APP_001".equals(model.viewTemplate.id)
                || "APPLISTVIEWCONTROLLER".equals(model.viewTemplate.id)
                || "APPLISTVIEWCONTROLLER_001".equals(model.viewTemplate.id)) {//应用分类展示模式
            homeActivityFragmentUtil.addApplicationFragment("applicationFragment", fragmentManager,
                    model);
        } else {
            homeActivityFragmentUtil.addApplicationTwoFragment("applicationTwoFragment",
                    fragmentManager);
        }
        headBar.setTitle("我的应用");
    }

    /**
     * Highlights one default tab. Child 1 of the tab layout must be its TextView and child 0 its
     * ImageView. Example: after setItemChange(1, ...), a call with state 3 sets the old icon back
     * to array[1][1], shows array[3][0] and stores 3 in this.state.
     */
    private void setItemChange(int state, View v) {
        RelativeLayout r1 = (RelativeLayout) v;
        // 改变文字颜色
        if (tvHistSelected != null)
            tvHistSelected.setTextColor(getResources().getColor(R.color.txtunselectedcolor));
        tvHistSelected = (TextView) r1.getChildAt(1);
        ((TextView) r1.getChildAt(1)).setTextColor(getResources().getColor(R.color.txtheadcolor));

        // 改变图标
        if (ivHistSelected == null) {
            ivHistSelected = (ImageView) r1.getChildAt(0);
            ivHistSelected.setImageResource(array[state][0]);
        } else {
            ivHistSelected.setImageResource(array[this.state][1]);
            ivHistSelected = (ImageView) r1.getChildAt(0);
            ivHistSelected.setImageResource(array[state][0]);
        }
        this.state = state;
    }

    /**
     * 消息
     */
    private void messageOnClick(FragmentManager fragmentManager) {
        homeActivityFragmentUtil.addMessageFragment("messageFragment", fragmentManager);
        headBar.setTitle("消息");
    }

    /**
     * Reads the page config from the RSUIViewVD_ID extra, decodes and parses it, and stores it in
     * the statics and ownModel. It then either shows the web body directly or requests index data
     * first.
     */
    private void configThisActivity() {
        Intent intent = getIntent();
        // Without this extra the toast is shown and the page is closed.
        if (!intent.hasExtra("RSUIViewVD_ID")) {
            Toast.makeText(this, "配置信息读取错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String result = "";
        if (intent.hasExtra("RSUIViewVD_ID")) {
            result = intent.getStringExtra("RSUIViewVD_ID");
        } else {
            result = getRsViewVD("RSUIViewVD_ID");
        }

        try {
            // Percent-escapes are decoded as UTF-8, and URLDecoder also turns '+' into a space. If
            // decoding throws, the undecoded string goes to Gson.
            result = URLDecoder.decode(result, "UTF-8");
            LogUtil.d("HomePageActivity", "首页配置:" + result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        /**
         * 对象解析数据
         */
        Gson gson = new Gson();
        // Gson maps the JSON onto ConfigModel. Later code dereferences viewDesign.body without a
        // null check, and viewData.ds_Main when there is no webView, so the config must contain
        // them.
        model = gson.fromJson(result, ConfigModel.class);
        headBarModel = model;
        ownModel = model;

        // A webView body needs no index data, so the tabs are built at once; otherwise building
        // waits for the response from ds_Main.url.
        if (model.viewDesign.body.webView != null) {//web展示首页
            rlContent.setVisibility(View.VISIBLE);
            setMyApplicationData();
        } else {
            getMyApplicationData(model.viewData.ds_Main.url, false);
        }
    }

    /**
     * Builds one footer view per nav button, each getting an equal share of the window width: 1080
     * px across 4 buttons gives 270 px each. menusType "0" uses the layout with a title under the
     * icon; other values use the icon-only layout.
     */
    private void configFootMenus() {
        if (model.viewDesign.bottomMenus == null) {
            return;
        }
        if (model.viewDesign.bottomMenus.navButtons == null) {
            return;
        }
        llFootView.setVisibility(View.VISIBLE);
        llFootView.removeAllViews();
        final List<NavButtonsModel> navButtons = model.viewDesign.bottomMenus.navButtons;

        for (int i = 0; i < navButtons.size(); i++) {
            NavButtonsModel navButtonsModel = navButtons.get(i);
            View view;
            if ("0".equals(navButtonsModel.menusType)) {//0为图标下沿有附标题,其他仅图标
                view = getLayoutInflater().inflate(R.layout.view_footview_item, null);
                RelativeLayout.LayoutParams relP = new RelativeLayout.LayoutParams(
                        windowsManagerUtil.getWindowsWidth() / navButtons.size(), RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(relP);
                TextView view1 = (TextView) view.findViewById(R.id.tv_message);
                view1.setText(navButtonsModel.title);
                // Each view is added before viewFootConfig runs, because viewFootOnclick colours
                // only the children already present. Later buttons are coloured when their own
                // turn comes.
                llFootView.addView(view);
                viewFootConfig(view, i, navButtons);
            } else {
                view = getLayoutInflater().inflate(R.layout.view_footviewnotitle_item, null);
                RelativeLayout.LayoutParams relP = new RelativeLayout.LayoutParams(
                        windowsManagerUtil.getWindowsWidth() / navButtons.size(), RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(relP);
                llFootView.addView(view);
                viewFootConfig(view, i, navButtons);
            }
            // The button marked isChecked "true" gets its fragment added. Without any isChecked
            // value, the first button is the default. The text colours set here overwrite the ones
            // viewFootConfig just gave this button.
            if (navButtonsModel.isChecked != null) {
                if ("true".equals(navButtonsModel.isChecked)) {

                    homeActivityFragmentUtil.viewAddFragment(this, fragmentManager, i, HomePageActivity.model, headBar,
                            layout_head);
                    TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                    if (tv_message != null)
                        tv_message.setTextColor(getResources().getColor(R.color.txtheadcolor));
                } else {
                    TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                    if (tv_message != null)
                        tv_message.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                }
            } else if (i == 0) {
                homeActivityFragmentUtil.viewAddFragment(this, fragmentManager, i, HomePageActivity.model, headBar,
                        layout_head);
                TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                if (tv_message != null)
                    tv_message.setTextColor(getResources().getColor(R.color.txtheadcolor));
            } else {
                TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                if (tv_message != null)
                    tv_message.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            }
        }
    }

    /**
     * Applies highlight colours and icons to the buttons added so far, then installs the click
     * handler for button i.
     */
    private void viewFootConfig(View view, int i, final List<NavButtonsModel> navButtonsModels) {
        if (navButtonsModels.get(i).isChecked != null) {
            if ("true".equals(navButtonsModels.get(i).isChecked)) {
                checkedTabIndex = i;
                viewFootOnclick(i, navButtonsModels);
            } else {
                // checkedTabIndex starts at -1. If a "false" button comes before any "true" one, no
                // index matches and every button added so far is drawn unselected.
                viewFootOnclick(checkedTabIndex, navButtonsModels);
            }
        } else if (i < navButtonsModels.size()) {
            // i is the loop index from configFootMenus, so it is below the size here, and a button
            // without isChecked re-highlights index 0.
            viewFootOnclick(0, navButtonsModels);
        }
        final int index = i;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subTxtArray splits the action string, and the tab is highlighted only when the
                // second part is non-empty. For PhoneBook, PERSON_CENTER_001 and mobileAppLogin
                // actions with no stored uuid, the login screen opens and neither the highlight
                // nor the fragment changes.
                String[] onclicks = actionUtil.subTxtArray(navButtonsModels.get(index).onClick);
                if (onclicks.length > 1 && !"".equals(onclicks[1])) {
                    if ((navButtonsModels.get(index).onClick.contains("PhoneBook"))
                            || (navButtonsModels.get(index).onClick.contains("PERSON_CENTER_001"))
                            || (navButtonsModels.get(index).onClick.contains("mobileAppLogin"))) {
                        if (StringUtil.isEmpty(MyApplication.getUuid())) {
                            doLogin();
                            return;
                        } else {
                            viewFootOnclick(index, navButtonsModels);
                        }
                    } else {
                        viewFootOnclick(index, navButtonsModels);
                    }
                }
                // Runs on every click that did not go to login, even when the highlight step was
                // skipped.
                homeActivityFragmentUtil.viewAddFragment(HomePageActivity.this, fragmentManager, index, HomePageActivity.model, headBar,
                        layout_head);
            }
        });

    }

    /**
     * Opens LoginActivity2 when the stored userName is the empty string.
     */
    public void openLoginIfNoUser() {
        String user = getUserInfo("userName");
        if ("".equals(user)) {
            Intent intent = new Intent(this, LoginActivity2.class);
            startActivity(intent);
        }
    }

    private void doLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Only tracked for configuration code 10033, where initFootetTab uses it after returning from
     * another screen.
     */
    private int curTabIndex;

    /**
     * Colours each footer child present so far. The child at index gets fontSelectedColor and
     * iconSelectedUrl; the rest get fontColor and iconUrl. An index of -1 matches none, so all are
     * drawn unselected. Children without tv_message keep their look, icon included.
     */
    private void viewFootOnclick(int index, final List<NavButtonsModel> navButtonsModels) {
        if (MyApplication.CONFIGCODE == 10033) {
            curTabIndex = index;
        }
        for (int i = 0; i < llFootView.getChildCount(); i++) {
            NavButtonsModel navButtonsModel = navButtonsModels.get(i);
            if (i == index) {
                TextView tv_message = (TextView) llFootView.getChildAt(i).findViewById(R.id.tv_message);
                if (tv_message != null) {
                    // Empty or "null" colour strings fall back to resource colours. Other values
                    // go to Color.parseColor, which throws IllegalArgumentException for text it
                    // cannot parse, such as "FF0000" without the leading '#'.
                    if (!"".equals(StringUtil.getString(navButtonsModel.fontSelectedColor).trim())
                            & !"null".equals(StringUtil.getString(navButtonsModel.fontSelectedColor).trim())) {
                        tv_message.setTextColor(Color.parseColor(StringUtil.getString(navButtonsModel.fontSelectedColor)));
                    } else {
                        tv_message.setTextColor(getResources().getColor(R.color.txtheadcolor));
                    }

                    // iconType "1" means the icon is a URL loaded by ShowImageUtil; any other type
                    // looks the name up in IndexDictionaries as a drawable resource.
                    if ("1".equals(StringUtil.getString(navButtonsModel.iconType))) {
                        if (!"".equals(StringUtil.getString(navButtonsModel.iconSelectedUrl))
                                & !"null".equals(StringUtil.getString(navButtonsModel.iconSelectedUrl))) {
                            ShowImageUtil.getInstance().showImageView(this, StringUtil.getString(navButtonsModel.iconSelectedUrl),
                                    (ImageView) llFootView.getChildAt(i).findViewById(R.id.iv_message));
                        } else {
                            toast("图片路径配置错误");
                        }
                    } else {
                        ImageView iv_message = (ImageView) llFootView.getChildAt(i).findViewById(R.id.iv_message);
                        iv_message.setImageResource(new IndexDictionaries().getMapV(navButtonsModel.iconSelectedUrl));
                    }
                }
            } else {
                TextView tv_message = (TextView) llFootView.getChildAt(i).findViewById(R.id.tv_message);
                if (tv_message != null) {
                    if (!"".equals(StringUtil.getString(navButtonsModel.fontColor).trim())
                            & !"null".equals(StringUtil.getString(navButtonsModel.fontColor).trim())) {
                        tv_message.setTextColor(Color.parseColor(StringUtil.getString(navButtonsModel.fontColor)));
                    } else {
                        tv_message.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    }
                    if ("1".equals(StringUtil.getString(navButtonsModel.iconType))) {
                        if (!"".equals(navButtonsModel.iconUrl) & !"null".equals(navButtonsModel.iconUrl)) {
                            ShowImageUtil.getInstance().showImageView(this, StringUtil.getString(navButtonsModel.iconUrl),
                                    (ImageView) llFootView.getChildAt(i).findViewById(R.id.iv_message));
                        } else {
                            toast("图片路径配置错误");
                        }
                    } else {
                        ImageView iv_message = (ImageView) llFootView.getChildAt(i).findViewById(R.id.iv_message);
                        iv_message
                                .setImageResource(new IndexDictionaries().getMapV(StringUtil.getString(navButtonsModel.iconUrl)));
                    }
                }
            }
        }
    }

    /**
     * Requests index data from configUrl, or renders directly when the URL is empty. isUpdate is
     * false on first load and true for refreshes from onActivityResult.
     */
    private void getMyApplicationData(String configUrl, final boolean isUpdate) {
        if (StringUtil.isEmpty(configUrl)) {
            setMyApplicationData();
            return;
        }
        urlString = getHttpUrl(configUrl);
        // Configuration code 10033 shows its own dialog and sends the URL without a deviceType
        // parameter.
        if (MyApplication.CONFIGCODE == 10033) {
            showMsgDialog("正在加载数据,请稍候...");
            LogUtil.d("HomePageActivity", urlString);

            new StringRequestUtil(this, urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    setMyApplicationData(response, isUpdate);
                }
            });

        } else {
            String connect = "";
            // Appends '&' unless the URL already ends with one, then adds deviceType. "list?id=1"
            // becomes "list?id=1&deviceType=phone&", and "list?id=1&" on a tablet becomes
            // "list?id=1&deviceType=pad&".
            if ("&".equals(urlString.substring(urlString.length() - 1, urlString.length()))) {
                connect = "";
            } else {
                connect = "&";
            }
            urlString += connect;
            if (DeviceUtil.isPad(this)) {
                urlString += "deviceType=pad&";
            } else {
                urlString += "deviceType=phone&";
            }

            LogUtil.d("HomePageActivity", urlString);
            new StringRequestUtil(this, urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d("HomePageActivity", "=====getMyApplicationData:" + response);
                    setMyApplicationData(response, isUpdate);
                }
            }, "正在加载数据,请稍候...");

        }


    }

    /**
     * Parses the index-data response. On first load only, it applies the data to the page: the
     * outer URL, the header hint counts and the tab build. Every exit path dismisses the request
     * dialogs.
     */
    private void setMyApplicationData(String response, boolean isUpdate) {
        rlContent.setVisibility(View.VISIBLE);
        try {
            // The URL is passed along with the response for parsing. A null result dismisses the
            // request dialog and returns early.
            indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, this, "IndexDataModel");
            if (indexDataModel == null) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                dismissDialog();
                return;
            }

            //初始化上传图片地址
            if (indexDataModel.uploadFileUrl != null && !"".equals(indexDataModel.uploadFileUrl)) {
                MyApplication.UPLOADFILE = indexDataModel.uploadFileUrl;
            }

            if (!isUpdate) {

                if (model.viewDesign.outerurl != null) {
                    requestOuterUrl(indexDataModel);
                }
                // Each right header button's hintCount holds a config key. When the top map has
                // that key, its value replaces hintCount: a value of 5 becomes hintCount "5", and
                // the header is then redrawn.
                if ((model.viewDesign.top.rightContent != null) && (indexDataModel.top != null)
                        && model.viewDesign.top.rightContent.RightButtons.size() > 0) {
                    for (TopButtonModel topButtonModel : model.viewDesign.top.rightContent.RightButtons) {
                        String key = StringUtil.getConfigKey(topButtonModel.hintCount);
                        if (indexDataModel.top.containsKey(key)) {
                            topButtonModel.hintCount = String.valueOf(indexDataModel.top.get(key));
                        }
                    }
                    HomePageActivity.setHeadbar(model, this);
                }

                setMyApplicationData();
            }
            // Also called on refreshes, so a registered view can reload its own data.
            if (mChangeRefreshData != null) {
                mChangeRefreshData.refreshData();
            }
            if (StringRequestUtil.dialog != null) {
                StringRequestUtil.dialog.dismiss();
            }
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
            if (StringRequestUtil.dialog != null) {
                StringRequestUtil.dialog.dismiss();
            }
            dismissDialog();
            toast("数据转换错误");
            return;
        }
    }

    /**
     * Builds the body once config and data are known. It resolves the BLE URLs, then shows either
     * the configured nav buttons or the four default tabs.
     */
    private void setMyApplicationData() {
        fragmentManager.beginTransaction();
        if (model.viewDesign.body.ble != null &&
                indexDataModel != null && indexDataModel.ble != null) {
            BLEModel localBLE = model.viewDesign.body.ble;
            Map<String, String> bleMap = indexDataModel.ble;

            // devicelisturl and scanurl in the config hold keys into indexDataModel.ble; the + ""
            // turns a null field into the text "null" before getConfigKey. When the key is found,
            // the config field is replaced by the mapped URL.
            String devicelisturl = StringUtil.getConfigKey(localBLE.devicelisturl + "");
            if (bleMap.containsKey(devicelisturl)) {
                localBLE.devicelisturl = bleMap.get(devicelisturl);
                getDeviceJson(localBLE);
            }

            String scanurl = StringUtil.getConfigKey(localBLE.scanurl + "");
            if (bleMap.containsKey(scanurl)) {
                localBLE.scanurl = bleMap.get(scanurl);
                MyApplication.scanUrl = localBLE.scanurl;
            }
        }

        // Without bottomMenus the default footer is used. CONFIGZWTCODE 10000 starts on the
        // message tab; any other value hides that tab and starts on applications.
        if (model.viewDesign.bottomMenus != null) {
            setHomePagerNavButtons();
        } else {
            llFootView.setVisibility(View.VISIBLE);
            if (MyApplication.CONFIGZWTCODE == 10000) {
                layout_message.setVisibility(View.VISIBLE);
                setItemChange(0, layout_message);
                messageOnClick(fragmentManager);
            } else {
                layout_message.setVisibility(View.GONE);
                setItemChange(1, layout_application);
                applicationOnClick(fragmentManager);
            }

        }
    }

    /**
     * Fetches the BLE device list and stores it in MyApplication when none is stored or the new
     * one differs. IBeaconService is started after every response, whether the list changed or
     * not.
     */
    private void getDeviceJson(final BLEModel bleConfig) {
        new StringRequestUtil(HomePageActivity.this,
                bleConfig.devicelisturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageActivity", "==========" + response + "," + bleConfig.devicelisturl);
                        if(TextUtils.isEmpty(MyApplication.getBleJson())){
                            MyApplication.setBleJson(response);
                        }else{
                            if(!response.equals(MyApplication.getBleJson())){
                                MyApplication.setBleJson(response);
                            }
                        }
                        Intent it = new Intent(HomePageActivity.this,IBeaconService.class);
                        startService(it);

                    }
                });
    }

    /**
     * Nav buttons from index data replace the configured list in place, inside the shared static
     * model; without them the configured buttons stay. Callers must make sure bottomMenus is
     * non-null.
     */
    public void setHomePagerNavButtons() {
        if (indexDataModel != null && indexDataModel.navButtons != null) {
            if (model.viewDesign.bottomMenus.navButtons == null) {
                model.viewDesign.bottomMenus.navButtons = new ArrayList<NavButtonsModel>();
            }
            model.viewDesign.bottomMenus.navButtons.clear();
            for (NavButtonsModel navButtonsModel : indexDataModel.navButtons) {
                model.viewDesign.bottomMenus.navButtons.add(navButtonsModel);
            }
        }
        configFootMenus();
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    /**
     * 双击退出函数
     */
    @Override
    public void exitBy2Click() {
        // The first press sets isExit, and a Timer clears it 2000 ms later on its own thread. A
        // second press within that window finishes the page and ends the process with
        // System.exit(0).
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a child screen refreshes the page unless refresh is switched off or the
        // body is a web page. The refresh fixes the tab, reloads index data with isUpdate true and
        // reloads a visible WebViewFragment.
        if (notRefresh) {
            return;
        }
        if (model.viewDesign.body.webView != null) {
            return;
        }

        initFootetTab();
        refreshApplicationData();

        Fragment frag = homeActivityFragmentUtil.getCurrentFragment();
        if (frag instanceof WebViewFragment) {
            ((WebViewFragment) frag).reload();
        }
    }

    /**
     * Only for configuration code 10033. If the tab in use needs a login (PhoneBook or
     * PERSON_CENTER_001) and there is still no uuid, the page switches back to tab 0 and its
     * fragment. bottomMenus.navButtons must be present.
     */
    private void initFootetTab() {
        if (MyApplication.CONFIGCODE == 10033) {
            NavButtonsModel navButtonsModel = model.viewDesign.bottomMenus.navButtons.get(curTabIndex);
            if (navButtonsModel.onClick.contains("PhoneBook") || (navButtonsModel.onClick.contains("PERSON_CENTER_001"))) {
                if (StringUtil.isEmpty(MyApplication.getUuid())) {
                    viewFootOnclick(0, model.viewDesign.bottomMenus.navButtons);
                    homeActivityFragmentUtil.viewAddFragment(this, fragmentManager,
                            0, HomePageActivity.model, headBar, layout_head);
                }
            }
        }
    }

    @Override
    public int getWinWidth() {
        // Width in pixels of the default display, read fresh on each call.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 首页顶部导航栏
     *
     * @param homePageModel
     * @param activity      设置监听
     */
    public static void setHeadbar(ConfigModel homePageModel, Activity activity) {
        // Returns without change when the config has no top. A top with no left, middle or right
        // content uses the simple HeadBar with the activity as click listener, so the activity
        // must implement View.OnClickListener or the cast fails. Otherwise HeadStrongerBar draws
        // the header.
        if (homePageModel.viewDesign.top == null) {
            return;
        }
        headBarModel = homePageModel;
        if (homePageModel.viewDesign.top.leftContent == null
                && homePageModel.viewDesign.top.middleContent == null
                && homePageModel.viewDesign.top.rightContent == null) {
            if (MyApplication.CONFIGCODE == 10022) {
                // Configuration code 10022 swaps the title font only when the font asset exists.
                if (AssetsUtil.isFontAssetExists(mContext, "fzxkjt.ttf")) {
                    FontUtils.getInstance().replaceFontFromAsset(headBar.getTitleView(),
                            "font/fzxkjt.ttf");
                }
            }
            layout_head.setVisibility(View.GONE);
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(homePageModel.viewDesign.top);
            headBar.setHeadBarOnclick((View.OnClickListener) activity);

            // Data whose identityType is partyOrganization hides the right header button.
            if (indexDataModel != null && indexDataModel.identityType != null
                    && "partyOrganization".equals(indexDataModel.identityType)) {
                headBar.setRightIsHide(true);
            }

        } else {
            headBar.setVisibility(View.GONE);
            layout_head.setVisibility(View.VISIBLE);
            layout_head.setHeadbar(homePageModel, activity);
        }

        if (MyApplication.CONFIGCODE == 10039) {//隐藏头部分割线
            headBar.setLineVisible(false);
        }
    }

    /**
     * 进入通讯录
     */
    public void getIntoPhoneBook(String openUrl) {
        // Highlights footer button 2 and opens the phone book with openUrl as both tag and URL.
        // bottomMenus must list at least three nav buttons.
        viewFootOnclick(2, model.viewDesign.bottomMenus.navButtons);
        fragmentManager.beginTransaction();
        homeActivityFragmentUtil.addPhoneBookFragment(openUrl, fragmentManager, openUrl);
        // Configuration code 10036 also hides the right header button.
        if (MyApplication.CONFIGCODE == 10036) {
            headBar.setRightIsHide(true);
        }
        headBar.setTitle(model.viewDesign.bottomMenus.navButtons.get(2).title);
    }

    MyUpdateReceiver myUpdateReceiver;
    private AmapLocationUtil mAmapLocationUtil;

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets the remaining cleanup run.
        try {
            unregisterReceiver(broadcast);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(myUpdateReceiver);
        } catch (IllegalArgumentException e) {
        }
        if (mAmapLocationUtil != null) {
            mAmapLocationUtil.destoryAmapLocation();
        }
    }

    /**
     * Receives download progress, with msg carrying a number from 0 to 100. 0 shows the dialog,
     * values below 100 set the bar, and 100 or more cancels it unless the intent has an "exists"
     * extra. A non-numeric msg makes Integer.valueOf throw NumberFormatException.
     */
    public class MyUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            pos = Integer.valueOf(msg);
            if (pos < 100) {
                if (pos == 0) {
                    pdialog.show();
                }
                pdialog.setProgress(pos);
            } else {
                if (intent.getStringExtra("exists") == null) {
                    pdialog.cancel();
                }
            }
        }

    }

    /**
     * Stores the full outer URL in MyApplication.reqOuterUrl, but only when the index data carries
     * one.
     */
    private void requestOuterUrl(IndexDataModel indexDataModel) {
        if (!TextUtils.isEmpty(indexDataModel.outerurl)) {
            MyApplication.reqOuterUrl = getHttpUrl(indexDataModel.outerurl);
            LogUtil.i("requestOuterUrl---TEST", "外部请求链接,请求中");
        }
    }

    /**
     * Runs the base receiver first; on com.risen.close it then finishes the page and clears the
     * fragment helper.
     */
    class CloseActivityBroadCast extends TCComActivity.Broadcast {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.risen.close".equals(action)) {
                finish();
                homeActivityFragmentUtil.clear();
            }
        }
    }

    ActionUtil actionUtil;
    WindowsManagerUtil windowsManagerUtil;
    private DialogUtil dialogUtil;
    private CloseActivityBroadCast broadcast;

    public static boolean isTabFormRefreshData;
    public static boolean isListFormRefreshData;
    public static boolean isApplicationRefreshData;
    public static boolean isMyCenterRefreshData;
    /**
     * Index of the nav button marked isChecked "true"; -1 until one is seen.
     */
    private int checkedTabIndex = -1;

    /**
     * 刷新tabForm下的数据回调
     */
    public interface ChangeRefreshData {
        public void refreshData();
    }

    /**
     * One static slot: each call replaces the previous listener, and null stops the callbacks.
     */
    public static void setChangeRefreshData(ChangeRefreshData changeRefreshData) {
        HomePageActivity.mChangeRefreshData = changeRefreshData;
    }

    /**
     * Refresh is skipped for configuration codes 10033, 10065, 10035 and 10023; the others reload
     * ds_Main.url with isUpdate true.
     */
    private void refreshApplicationData() {
        if (MyApplication.CONFIGCODE != 10033
                && MyApplication.CONFIGCODE != 10065
                && MyApplication.CONFIGCODE != 10035
                && MyApplication.CONFIGCODE != 10023) {
            getMyApplicationData(model.viewData.ds_Main.url, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // key_home_action defaults to 6, which does nothing, and 9 restarts the app flow through
        // protectApp. Other values have no effect.
        int key = intent.getIntExtra("key_home_action", 6);
        switch (key) {
            case 9:
                protectApp();
                break;
            case 6:
                break;
        }

    }

    @Override
    public void protectApp() {
        Toast.makeText(this, "应用被回收重走流程", Toast.LENGTH_SHORT).show();
        if (MyApplication.CONFIGCODE == 10044) {
            startActivity(new Intent(this, WelcomActivity.class));
        } else {
            startActivity(new Intent(this, IndexActivity.class));
        }
        finish();
    }

    /**
     * On the update action, right header icons named icon_remind.png switch to icon_remind2.png,
     * the header is redrawn and a message reminder is shown. Any exception, such as one from a
     * missing rightContent, is printed and dropped.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update".equals(intent.getAction())) {
                try {
                    for (TopButtonModel r : model.viewDesign.top.rightContent.RightButtons) {
                        if ("icon_remind.png".equals(r.iconUrl)) {
                            r.iconUrl = "icon_remind2.png";
                        }
                    }
                    setHeadbar(model, HomePageActivity.this);
                    //手机蓝牙推送消息
                    NotifiActionManager nm = new NotifiActionManager(getApplicationContext());
                    nm.showMessageReminder();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * Redraws the header from headBarModel on an RSUIViewVD_ID broadcast.
     */
    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RSUIViewVD_ID".equals(intent.getAction())) {
                setHeadbar(headBarModel, HomePageActivity.this);
            }
        }
    };

    /**
     * Service taken from the MusicBinder while connected; null after disconnection.
     */
    private MusicService musicService;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicService = ((MusicService.MusicBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    /**
     * Registers the receivers for each visible period, and onStop unregisters them under the same
     * BLE condition so the calls stay paired. ownModel must already be set by configThisActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //注册广播接收器
        if (ownModel.viewDesign.body.ble != null) {
            IntentFilter myIntentFilter = new IntentFilter("update");
            registerReceiver(myReceiver, myIntentFilter);
        }

        IntentFilter filter = new IntentFilter("RSUIViewVD_ID");
        registerReceiver(locationReceiver, filter);
    }

    /**
     * 停止活动时取消注册广播
     */
    @Override
    protected void onStop() {
        super.onStop();
        //解除广播接收器
        if (ownModel.viewDesign.body.ble != null) {
            unregisterReceiver(myReceiver);
        }
        // Wrapped so that unregistering a receiver that is not registered does not propagate.
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {

        }
    }

    // region ///////////////////////////////////////////////////////////////////// 设置手机自启动
    private void selfStartRemind() {
        // Shows the auto-start prompt once, and only when MyApplication.badgeStart is set; the
        // flag is saved before the dialog appears. The cancel button closes the dialog and opens
        // the start-up settings screen through jumpStartInterface.
        Boolean selfStartRemind = MyApplication.getSelfStartRemind();
        if (!selfStartRemind && MyApplication.badgeStart) {
            //设置已提醒
            MyApplication.setSelfStartRemind(true);
            dialogUtil = new DialogUtil(this);
            dialogUtil.setCanceledOnTouchOutside(false);
            dialogUtil.setOnCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtil.dismiss();
                    new MobileInfoUtils().jumpStartInterface(HomePageActivity.this);
                }
            });
            dialogUtil.viewInfo(R.layout.dialog_cancel, "消息提醒需要设置自启动，是否设置？",
                    true, 0, true);
        }


    }
    // endregion

}
