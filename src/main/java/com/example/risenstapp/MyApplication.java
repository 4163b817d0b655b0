/*
 * Application subclass that, on creation, fills a default REGISTER address, can point every static
 * address field at another server named by a system property, then runs the parent setup and opens
 * five SharedPreferences files. Static getters read user info, cached view configs and settings
 * from those files, so they need onCreate to have run first. A lifecycle callback remembers the
 * last resumed Activity. The VPN entry points report failure at once to their listener.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.TCApplication;
import com.example.basiclibery.BasicApplication;
import com.example.risenstapp.config.search.SearchModel;
import com.example.risenstapp.listener.VpnCallResultListener;
import com.lorvinia.util.TCHttpUrlUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 框架的Application：各版本(如 WXDJApplication)在 super.onCreate() 之前给下面的静态配置赋值，
 * 这里只给未赋值的配置补默认值，并保存登录用户信息、View配置缓存等。
 */
public class MyApplication extends TCApplication {

    /** 系统属性名：值为 "主机:端口" 时，所有指向 203.0.113.10 的地址改指该后台(测试用的后台替身)，未设置则用代码中的地址 */
    public static final String SERVER_PROPERTY = "risenstapp.server";
    /**
     * Final, so pointServerAt never rewrites it; it is the marker text searched for in other
     * fields.
     */
    private static final String FIXED_HOST = "203.0.113.10";

    public static int CONFIGZWTCODE;//政务通代码,10000开启即时通讯
    public static String STRURL;//服务器地址
    public static String INDEX;//首页viewid地址
    public static String INDEXCONFIG;//View配置地址,后接?vduuid=
    public static String LOGIN;//登录地址
    public static String REGISTER;//激活/设置密码地址,以?或&结尾
    public static String ResetPasswordUrl;//修改密码
    public static String UPLOADFILE;//上传文件地址
    public static String PHONEBOOKDETAIL;//通讯录详情地址
    public static String ALLPHONEBOOKTITLE;
    public static String PHONEBOOKTITLE;
    public static String ZWTTITLE = "";
    public static String LOGURL = "";//使用日志上传地址,""不上传
    public static String LOGIN_WEBVIEW_URL = "";//网页登录地址
    public static String VPN_IP = "";//""不使用VPN
    public static int VPN_PORT;
    public static String USER = "";
    public static String PASSWD = "";
    public static String VPN_TYPE = "";
    public static String CHANNELID = "";//推送id
    public static String WEI_XIN_APP_ID;
    public static String APP_ID;//小米id
    public static String APP_KEY;//小米key
    public static String buglyAppID;
    public static boolean badgeStart;
    public static boolean locationStart;
    public static String LONGITUDE;
    public static String LATITUDE;
    public static String ADDRESS;
    public static String scanUrl;
    public static String reqOuterUrl;
    public static String wifiSSID;
    public static String localclass;
    public static boolean ishold;
    public static boolean isShowPassword = true;
    public static String filePath = "";
    public static String voicePath = "";
    public static String onePicPath = "";
    public static SearchModel search;

    /**
     * Assigned in onCreate; the static getters throw NullPointerException if used before that.
     */
    public static SharedPreferences preferencesUserInfo;
    public static SharedPreferences preferencesHelperInfo;
    private static SharedPreferences preferencesLogInfo;
    private static SharedPreferences preferencesInfo;
    private static SharedPreferences preferencesSetting;

    public static MyApplication _this;
    public static Context context;
    /**
     * Set on resume and cleared only when that same activity is destroyed, so a paused or stopped
     * activity can still be returned.
     */
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        _this = this;
        context = getApplicationContext();
        // Uses STRURL as already set by the subclass; only an empty or null REGISTER is replaced.
        if (TextUtils.isEmpty(REGISTER)) {
            REGISTER = STRURL + "/rsmas2/mdm/register?";
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            // Runs before super.onCreate so the parent setup already sees the rewritten addresses,
            // private fields of the three classes included; then the text after the last colon is
            // parsed as TCCode, and a value without a colon is parsed whole, throwing
            // NumberFormatException unless it is numeric.
            pointServerAt(server, MyApplication.class, BasicApplication.class, TCHttpUrlUtil.class);
            // 即时通讯(XMPP)与替身后台同一端口
            TCHttpUrlUtil.TCCode = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        }
        super.onCreate();
        // Five separate files; removeCaching clears only userInfo and support, removeConfigCaching
        // only info.
        preferencesUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        preferencesHelperInfo = getSharedPreferences("support", MODE_PRIVATE);
        preferencesLogInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
        preferencesInfo = getSharedPreferences("info", MODE_PRIVATE);
        preferencesSetting = getSharedPreferences("setting", MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer resumed activity from being cleared when an
                // older one is destroyed after it.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * 把各类静态地址字段中的 203.0.113.10[:端口] 换成 server(主机:端口)；只有主机的字段换成主机
     */
    static void pointServerAt(String server, Class<?>... classes) {
        // Example: server srv:9090 gives host srv; a server without a colon is used whole as host.
        String host = server.contains(":") ? server.substring(0, server.lastIndexOf(':')) : server;
        for (Class<?> cls : classes) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final String fields are candidates, so instance fields and
                // constants stay untouched.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != String.class) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    if (value == null || !value.contains(FIXED_HOST)) {
                        continue;
                    }
                    // A field equal to FIXED_HOST alone becomes the host only; otherwise each
                    // FIXED_HOST and any port after it becomes server, so FIXED_HOST:8080/app with
                    // srv:9090 becomes srv:9090/app.
                    field.set(null, FIXED_HOST.equals(value) ? host
                            : value.replaceAll("203\\.0\\.113\\.10(:\\d+)?", server));
                } catch (IllegalAccessException e) {
                    // A field that cannot be written is reported and skipped; the loop goes on.
                    e.printStackTrace();
                }
            }
        }
    }

    /** 当前(最近一次显示的)Activity */
    public static Activity getActivity() {
        return currentActivity;
    }

    /** 登录用户信息,没有时为"" */
    public static String getUserInfoValue(String key) {
        // Reads the userInfo file; a missing key gives an empty string, which every getter below
        // passes on.
        return preferencesUserInfo.getString(key, "");
    }

    public static String getId() {
        return getUserInfoValue("id");
    }

    public static String getName() {
        return getUserInfoValue("name");
    }

    public static String getUuid() {
        return getUserInfoValue("uuid");
    }

    public static String getDepartmentId() {
        return getUserInfoValue("departmentId");
    }

    public static String getMobile() {
        return getUserInfoValue("mobile");
    }

    public static String getOrganizeId() {
        return getUserInfoValue("organizeId");
    }

    /** 缓存的View配置json,没有时为"" */
    public static String getRsViewVD(String vduuid) {
        return preferencesInfo.getString(vduuid, "");
    }

    public static void setIndexRsViewVD_ID(String vduuid, String configJson) {
        // commit writes synchronously on the calling thread before returning.
        preferencesInfo.edit().putString(vduuid, configJson).commit();
    }

    /** 清除View配置缓存 */
    public static void removeConfigCaching() {
        // Clears every cached config in the info file, not just one vduuid.
        preferencesInfo.edit().clear().commit();
    }

    /** 清除用户数据,用户重新登录时使用 */
    public static void removeCaching() {
        // Leaves info, setting and logInfo untouched, so cached configs and device settings
        // survive a re-login.
        preferencesUserInfo.edit().clear().commit();
        preferencesHelperInfo.edit().clear().commit();
    }

    public static String getBleJson() {
        return preferencesSetting.getString("bleJson", "");
    }

    public static void setBleJson(String bleJson) {
        preferencesSetting.edit().putString("bleJson", bleJson).commit();
    }

    /** 是否已提醒过设置自启动 */
    public static boolean getSelfStartRemind() {
        return preferencesSetting.getBoolean("selfStartRemind", false);
    }

    public static void setSelfStartRemind(boolean remind) {
        preferencesSetting.edit().putBoolean("selfStartRemind", remind).commit();
    }

    /**
     * Reassigns the static field with a fresh lookup of the userInfo file by name.
     */
    public void resetPreferencesUserInfo() {
        preferencesUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    public void resetPreferencesLogInfo() {
        preferencesLogInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
    }

    public void resetPreferencesHelperInfo() {
        preferencesHelperInfo = getSharedPreferences("support", MODE_PRIVATE);
    }

    /** 听云性能监控,本版本未接入 */
    public void startNBSAppAgent() {
    }

    /*
     * VPN：只在 VPN_IP 不为""时调用。本版本未带VPN SDK，连接结果均为失败，启动页按无VPN继续。
     */
    public void initializeTRX(Activity activity) {
        ((VpnCallResultListener) activity).vpnResultFailure();
    }

    /**
     * As with initializeTRX, the activity must implement VpnCallResultListener or the cast throws;
     * failure is reported synchronously.
     */
    public void initVsgVpn(Activity activity) {
        ((VpnCallResultListener) activity).vpnResultFailure();
    }

    public void initSpVpn(Activity activity) {
        ((VpnCallResultListener) activity).vpnResultFailure();
    }

    /**
     * Reports failure to the passed listener instead of casting the activity.
     */
    public void initSangForVpn(Activity activity, VpnCallResultListener listener) {
        listener.vpnResultFailure();
    }

    /**
     * No-op, as is logoutVSGState.
     */
    public void registerVSGState(Activity activity) {
    }

    public void logoutVSGState(Activity activity) {
    }
}
