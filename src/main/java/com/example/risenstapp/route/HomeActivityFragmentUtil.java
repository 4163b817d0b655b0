/*
 * Turns a tap on a configured bottom navigation button into a fragment switch inside the home
 * activity's content container. viewAddFragment reads the button's onClick string, runs login and
 * tracking side effects, then picks a builder by substring tests on that string and adjusts the
 * head bars. Each builder creates a fragment and hands it to one of two commonAddFragment
 * overloads. Fragments are cached in the static mapFragment, keyed by onClick or a fixed key, and
 * NAVBTN records the key last shown so getCurrentFragment can return it. newInstance must run
 * first, since it is the only place the map is created; the constructor chooses between
 * replace-based and add/hide/show-based switching from the application's config code.
 */
package com.example.risenstapp.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.bottommenu.NavButtonsModel;
import com.example.risenstapp.fragment.ApplicationFragment;
import com.example.risenstapp.fragment.ApplicationTabFragment;
import com.example.risenstapp.fragment.ApplicationTwoFragment;
import com.example.risenstapp.fragment.ComponentApplicationFragment;
import com.example.risenstapp.fragment.FromFragment;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.fragment.MyCenterFragment;
import com.example.risenstapp.fragment.NewsTabFragment;
import com.example.risenstapp.fragment.PersonFragment;
import com.example.risenstapp.fragment.PhoneBookFragment;
import com.example.risenstapp.fragment.TabFormFragment;
import com.example.risenstapp.fragment.TabInformationFragment;
import com.example.risenstapp.fragment.TableFragment;
import com.example.risenstapp.fragment.ThematicFragment;
import com.example.risenstapp.fragment.UserFragment;
import com.example.risenstapp.fragment.WebViewFragment;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.lorvinia.appchat.MessageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * A lazily created singleton whose state lives in static fields, so every caller shares one cache,
 * one current key and one switching mode.
 */
public class HomeActivityFragmentUtil {

    // 当前显示的导航按钮 onClick
    public static String NAVBTN = "";
    /**
     * The single shared instance handed out by newInstance.
     */
    private static HomeActivityFragmentUtil homeActivityFragmentUtil;
    /**
     * Cache from key to the fragment first built for it. It is null until newInstance runs and is
     * emptied only by clear; both commonAddFragment overloads read it, so they fail if called
     * before newInstance.
     */
    static Map<String, Fragment> mapFragment;
    /**
     * A value of 1 selects add/hide/show switching and 0 selects replace. Only the application, my
     * center, tab form and list form builders read it; every other builder always uses replace.
     */
    public static int fragmentInActivityModel;

    // 特殊配置下 fragment 通过 add/hide/show 切换, fragmentInActivityModel = 1, 其余使用 replace
    public HomeActivityFragmentUtil() {
        // Config codes 10035 and 10023 select add/hide/show mode and every other code keeps
        // replace. Because the field is static, the most recently constructed instance decides for
        // all callers.
        if (MyApplication.CONFIGCODE == 10035 ||
                MyApplication.CONFIGCODE == 10023) {
            fragmentInActivityModel = 1;
        } else {
            fragmentInActivityModel = 0;
        }
    }

    /**
     * The map is created only together with the first instance, so later calls keep both the
     * cached fragments and the mode chosen then. clear empties the map but does not drop the
     * instance.
     */
    public static HomeActivityFragmentUtil newInstance() {
        if (homeActivityFragmentUtil == null) {
            homeActivityFragmentUtil = new HomeActivityFragmentUtil();
            mapFragment = new HashMap<>();
        }
        return homeActivityFragmentUtil;
    }

    public void viewAddFragment(HomePageActivity activity, android.support.v4.app.FragmentManager fragmentManager, int clickid, ConfigModel config,
                                HeadBar headBar , HeadStrongerBar headStrongerBar) {

        // clickid is an index into the configured nav buttons, so it must lie within that list's
        // range.
        NavButtonsModel button = config.viewDesign.bottomMenus.navButtons.get(clickid);
        String onClick = button.onClick;
        String title = button.title;

        // 登录状态
        String[] onClickArray = StringUtil.subTxtArray(onClick);
        // Each split piece containing mobileAppLogin can open the login prompt. A bare
        // mobileAppLogin always does; otherwise, when the split gave at least two pieces, the text
        // after '=' must be true. For example, pieces of length 2 ending in mobileAppLogin=true
        // call openLoginIfNoUser, while mobileAppLogin=false does nothing.
        if (onClickArray.length > 0) {
            for (int i = 0; i < onClickArray.length; i++) {
                if (onClickArray[i].contains("mobileAppLogin")) {
                    // 链接处理  （“mobileAppLogin”为固定值（默认弹出登录窗口）  “mobileAppLogin=true”（参数可以是true或false） ）
                    if ("mobileAppLogin".equals(onClickArray[i]) || (onClickArray.length >= 2 && "true".equals(onClickArray[i].split("=")[1]))) {
                        activity.openLoginIfNoUser();
                    }
                }
            }
        }

        // 自定义埋点
        ActionUtil actionUtil = new ActionUtil(activity);
        // Every tap is reported as a custom event, including taps whose onClick later fails the
        // dispatch check below.
        actionUtil.sendCustomKVEvent(onClick);

        // 设置是否刷新
        if (onClick.contains("MyCenter")) {
            // This is a substring test, so MyCenterLocation values also mark the activity as not
            // needing a refresh.
            activity.setNotRefresh(true);
        } else {
            activity.setNotRefresh(false);
        }

        // 特殊标识
        if (onClick.contains("openQRCodeView")) {
            // QR scanning is handed to ActionUtil, and the method returns before any fragment
            // switch, so NAVBTN and the head bars stay as they were.
            actionUtil.setOnclick(onClick, "", null, "", "");
            return;
        }

        // Only onClick values containing addRsView or openWebView are dispatched; anything else
        // shows a configuration-error toast. The branches below are substring tests checked in
        // order, and the first match wins, so a value with several markers goes to the earliest
        // one. A value that matches none is ignored without any message.
        if (onClick.contains("addRsView") || (onClick.contains("openWebView"))) {
            // This branch leaves the head bar title untouched. The stronger bar is shown only when
            // the plain head bar is gone.
            if (onClick.contains("Application01") || onClick.contains("APPLISTVIEWCONTROLLER")) {
                addApplicationFragment(onClick, fragmentManager, null);

                if (headBar.getVisibility() == View.GONE) {
                    headStrongerBar.setVisibility(View.VISIBLE);
                }

            } else if (onClick.contains("APPLICATIONTAP")) {
                addApplicationTabFragment(button, fragmentManager);
                headBar.setTitle(title);

            } else if (onClick.contains("Application02")) {
                // This uses the fixed key applicationTwoFragment instead of onClick, so NAVBTN and
                // the cache entry use that key for this button.
                addApplicationTwoFragment("applicationTwoFragment", fragmentManager);
                headBar.setTitle(title);

            } else if (onClick.contains("Application03")) {
                addNewsTabFragment(button, fragmentManager);
                headBar.setTitle(title);

                // Config code 10036 hides the right-hand control of the head bar for this tab. The
                // phone book and user branches make the same check.
                if (MyApplication.CONFIGCODE == 10036) {
                    headBar.setRightIsHide(true);
                }

            } else if (onClick.contains("Application04")) {
                addTabFormFragment(button, fragmentManager);

                // When the plain head bar is gone, the stronger bar is shown instead and the title
                // is not set; otherwise the title is set.
                if (headBar.getVisibility() == View.GONE) {
                    headStrongerBar.setVisibility(View.VISIBLE);
                } else {
                    headBar.setTitle(title);
                }

                if (headBar != null && headBar.getVisibility() == View.VISIBLE) {
                    headBar.setTitle(title);
                }

            } else if (onClick.contains("FT_TAB_100")) {
                addTabInformationFragment(fragmentManager, button);
                headBar.setTitle(title);

            } else if (onClick.contains("TABLT_STR_001")) {
                addTableFragment(fragmentManager, button);
                headBar.setTitle(title);

            } else if (onClick.contains("MyCenter") && !onClick.contains("MyCenterLocation")) {
                // MyCenterLocation is excluded so those values fall through to the user fragment
                // branch further down.
                addMyCenterFragment(button, fragmentManager);
                headBar.setTitle(title);

            } else if (onClick.contains("PERSON_CENTER_001") || onClick.contains("PERSON_CENTER _001")) {
                addPersonFragment(button, fragmentManager);
                headBar.setTitle(title);

            } else if (onClick.contains("THEMATIC_001")) {
                addThematicFragment(fragmentManager, button, clickid, config);
                headBar.setTitle(title);

            } else if (onClick.contains("IM")) {
                // This is a plain substring test for IM, so any value containing those two
                // capitals that no earlier branch caught opens the message fragment.
                addMessageFragment(onClick, fragmentManager);
                headBar.setTitle(title);

            } else if (onClick.contains("PhoneBook") && !onClick.contains("PhoneBook2") && !onClick.contains("PhoneBookLocation")) {
                // PhoneBook2 and PhoneBookLocation are excluded because they also contain
                // PhoneBook and have their own branches below. Here the fragment is built with a
                // null argument.
                addPhoneBookFragment(onClick, fragmentManager, null);

                if (MyApplication.CONFIGCODE == 10036) {
                    headBar.setRightIsHide(true);
                }

                headBar.setTitleDrawableNULL();
                headBar.setTitle(title);

            } else if (onClick.contains("PhoneBook2")) {
                // The split must yield exactly two pieces, and the first is passed to the phone
                // book fragment. Any other count skips the switch and leaves the head bars
                // unchanged.
                String[] arrayPhone = StringUtil.subTxtArray(onClick);
                if (arrayPhone != null && arrayPhone.length == 2) {
                    addPhoneBookFragment(onClick, fragmentManager, arrayPhone[0]);
                }

            } else if (onClick.contains("Application05")) {
                addListFormFragment1(fragmentManager, button);
                headBar.setTitle(title);

                if (headBar.getVisibility() == View.GONE) {
                    headStrongerBar.setVisibility(View.VISIBLE);
                } else {
                    headBar.setTitleDrawableNULL();
                    headBar.setTitle(title);
                }

            } else if (onClick.contains("PhoneBookLocation")) {
                // This reads item3 from viewDesign.bottom rather than bottomMenus, and switches
                // only when that string contains openRSView. The head bar update below runs either
                // way.
                String initializedPhoneBook = StringUtil.getString(config.viewDesign.bottom.navButtons.item3);
                if (initializedPhoneBook.contains("openRSView")) {
                    addPhoneBookFragment(onClick, fragmentManager, initializedPhoneBook);
                }

                if (headBar.getVisibility() == View.GONE) {
                    headStrongerBar.setVisibility(View.VISIBLE);
                } else {
                    headBar.setTitleDrawableNULL();
                    headBar.setTitle(title);
                }

            } else if (onClick.contains("MyCenterLocation") || onClick.contains("MINELISTVIEWCONTROLLER")) {
                // Both markers lead to UserFragment, which takes no arguments; onClick serves only
                // as the cache key.
                addUserFragment(onClick, fragmentManager);

                if (headBar.getVisibility() == View.GONE) {
                    headStrongerBar.setVisibility(View.VISIBLE);
                } else {
                    headBar.setTitle(title);
                    headBar.setTitleDrawableNULL();
                }

                if (MyApplication.CONFIGCODE == 10036) {
                    headBar.setRightIsHide(true);
                }

            } else if (onClick.contains("openWebView")) {// H5链接
                // This branch is reached only by openWebView values that matched none of the
                // branches above, since the outer test also admits them.
                addWebViewFragment(button, fragmentManager);

            } else if (onClick.contains("COMPONENT_APP")) {
                addComponentApplicationFragment(button, fragmentManager);

            } else if (onClick.contains("FT_STR_TEMPLATE")) {
                addFromFragment(button,fragmentManager);

            }

        } else {
            activity.toast("onclick\u914d\u7f6e\u9519\u8bef");

        }

    }

    /** 公共添加fragment方法 */
    private void commonAddFragment(Fragment fragment, String onClick, FragmentTransaction ft) {
        // NAVBTN is updated before the cache lookup, so getCurrentFragment reports this key even
        // when an older fragment is reused.
        NAVBTN = onClick;
        // The first fragment stored for a key is kept. The instance passed in on later calls is
        // dropped, so arguments given to those later builds are never seen.
        if (mapFragment.get(onClick) == null) {
            mapFragment.put(onClick, fragment);
        }

        // replace removes whatever sits in layout_content and puts the cached fragment there.
        ft.replace(R.id.layout_content, mapFragment.get(onClick));

        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost that such a change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    // fragment在同一activity  fragmentInActivityModel == 1
    private void commonAddFragment(Fragment fragment, String onClick, FragmentManager fgm) {
        FragmentTransaction transaction = fgm.beginTransaction();
        NAVBTN = onClick;
        //创建或切换fragment
        if (mapFragment.get(onClick) == null || fgm.findFragmentByTag(onClick)==null) {
            mapFragment.put(onClick, fragment);
            transaction.add(R.id.layout_content, mapFragment.get(onClick),onClick);
        }

        // 隐藏
        for (String key : mapFragment.keySet()) {
            if (!TextUtils.equals(onClick, key)) {
                transaction.hide(mapFragment.get(key));
            }
        }

        // 显示
        if(fgm.findFragmentByTag(onClick)!=null){
            transaction.show(mapFragment.get(onClick));
        }

        transaction.commitAllowingStateLoss();
    }

    /** 应用 */
    public void addApplicationFragment(String onClick, FragmentManager fragmentManager, ConfigModel config) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        // viewAddFragment always passes a null config, so on that path the fragment is built from
        // onClick. Other callers can supply a config instead.
        if (config == null) {
            fragment = ApplicationFragment.newInstance(onClick);
        } else {
            fragment = ApplicationFragment.newInstance(config);
        }


        if (fragmentInActivityModel == 1){
            commonAddFragment(fragment, onClick, fragmentManager);
        }else {
            commonAddFragment(fragment, onClick, ft);
        }

    }

    /** 添加自建表单 */
    private void addFromFragment(NavButtonsModel button, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = FromFragment.newInstance(button.onClick);

        // This builder, like most others, always uses replace switching regardless of
        // fragmentInActivityModel.
        commonAddFragment(fragment, button.onClick, ft);
    }

    /** 复合应用 */
    private void addComponentApplicationFragment(NavButtonsModel button, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = ComponentApplicationFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, ft);
    }

    /** WebView */
    private void addWebViewFragment(NavButtonsModel button, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = WebViewFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, ft);
    }

    /** 我的 */
    private void addMyCenterFragment(NavButtonsModel button, android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = MyCenterFragment.newInstance(button.onClick);

        if (fragmentInActivityModel == 1){
            commonAddFragment(fragment, button.onClick, fragmentManager);
        }else {
            commonAddFragment(fragment, button.onClick, fragmentTransaction);
        }

    }

    private void addTabFormFragment(NavButtonsModel button, android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = TabFormFragment.newInstance(button.onClick);

        if (fragmentInActivityModel == 1){
            commonAddFragment(fragment, button.onClick, fragmentManager);
        }else {
            commonAddFragment(fragment, button.onClick, fragmentTransaction);
        }
    }

    /** 新闻咨询 */
    private void addNewsTabFragment(NavButtonsModel button, android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = NewsTabFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, fragmentTransaction);
    }

    private void addApplicationTabFragment(NavButtonsModel button, android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = ApplicationTabFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, fragmentTransaction);
    }

    /** 通讯录 */
    public void addPhoneBookFragment(String onClick, FragmentManager fragmentManager, String str) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        // str becomes the fragment's argument, while onClick is only the cache key. Because the
        // first fragment per key is kept, a different str on a later call with the same onClick
        // has no effect.
        fragment = PhoneBookFragment.newInstance(str);

        commonAddFragment(fragment, onClick, fragmentTransaction);
    }

    private void addPersonFragment(NavButtonsModel button, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = PersonFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, ft);
    }

    private void addListFormFragment1(FragmentManager fragmentManager, NavButtonsModel button) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = ListFormFragment1.newInstance(button.onClick);

        if (fragmentInActivityModel == 1){
            commonAddFragment(fragment, button.onClick, fragmentManager);
        }else {
            commonAddFragment(fragment, button.onClick, fragmentTransaction);
        }
    }

    /** 资讯 */
    private void addTabInformationFragment(android.support.v4.app.FragmentManager fragmentManager, NavButtonsModel button) {
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        TabInformationFragment fragment;
        fragment = TabInformationFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, ft);
    }

    /** 列表 */
    private void addTableFragment(android.support.v4.app.FragmentManager fragmentManager, NavButtonsModel button) {
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        TableFragment fragment;
        fragment = TableFragment.newInstance(button.onClick);

        commonAddFragment(fragment, button.onClick, ft);
    }

    /** 专题 */
    private void addThematicFragment(android.support.v4.app.FragmentManager fragmentManager, NavButtonsModel button, int index, ConfigModel config) {
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ThematicFragment fragment;

        // Config code 10039 builds the fragment from the whole config; other codes use the
        // button's onClick.
        if (MyApplication.CONFIGCODE == 10039) {
            fragment = ThematicFragment.newInstance(config);
        } else {
            fragment = ThematicFragment.newInstance(button.onClick);
        }

        commonAddFragment(fragment, button.onClick, ft);
    }

    public void addUserFragment(String onClick, android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment userFragment;
        userFragment = UserFragment.newInstance();

        commonAddFragment(userFragment, onClick, ft);
    }

    /** 应用2级 */
    public void addApplicationTwoFragment(String onClick, android.support.v4.app.FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = ApplicationTwoFragment.newInstance();

        commonAddFragment(fragment, onClick, transaction);
    }

    /** 消息 */
    public void addMessageFragment(String onClick, android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment messageFragment;
        Bundle bundle = new Bundle();
        // The message fragment receives the user name from MyApplication under the key name.
        bundle.putString("name", MyApplication.getName());
        messageFragment = MessageFragment.newInstance(bundle);

        commonAddFragment(messageFragment, onClick, ft);
    }

    /** 返回当前fragment */
    public Fragment getCurrentFragment() {
        // Returns null before any switch, because NAVBTN starts empty, and after clear until the
        // next switch for that key.
        return mapFragment.get(NAVBTN);
    }

    /** 清空 */
    public void clear(){
        // NAVBTN is not reset, and fragments already held by the FragmentManager are left in
        // place. The next switch for each key builds and caches a new fragment.
        mapFragment.clear();
    }
}
