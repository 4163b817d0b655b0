/*
 * Runs the app's launch screen: it checks runtime permissions, sets up push and location, unlocks
 * the app, starts a VPN if one is configured, and then either shows a login page in a WebView or
 * fetches the current page-configuration id from the server. The flow goes onResume →
 * judgePermission → wayOfLogin (fingerprint, gesture lock or neither) → configVpn. configVpn, or
 * the VPN result callbacks, then lead to initWebView or getIndexViewId. getIndexViewId compares
 * the server's configuration id with a cached one, downloads the configuration through
 * getConfigInfo when needed, and finally opens LoginActivity, HomePageActivity or a
 * caller-supplied class, sometimes after an automatic login request. One Handler drives the
 * fingerprint dialog's highlight animation and the delayed UI steps, and the fields islock, isout,
 * cls and the user credentials decide where the flow ends.
 */
package com.example.risenstapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.appstatus.AppStatusManager;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.RisenPushUtil;
import com.example.risenstapp.badge.BadgeUtil;
import com.example.risenstapp.badge.OSUtils;
import com.example.risenstapp.listener.VpnCallResultListener;
import com.example.risenstapp.locationmap.AmapLocationUtil;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.FingerprintUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.lorvinia.gesturelock.unlock.MainActivity;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.XmppConnectTool;
import com.tencent.stat.StatService;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Launch activity that also acts as the VpnCallResultListener for the VPN set up in configVpn, and
 * as the click listener for the btnTg button.
 */
public class IndexActivity extends CommonActivitySupport implements View.OnClickListener, VpnCallResultListener {
    private static final String TAG = IndexActivity.class.getSimpleName();
    /**
     * Set to true only after a fingerprint or gesture unlock succeeds; getIndexViewId then logs in
     * with stored credentials instead of the ones passed in the launching intent.
     */
    boolean islock = false;
    private ImageView imgAnim;
    /**
     * Created in configApplication, which runs only after all permissions are granted, so
     * onDestroy must null-check it before releasing it.
     */
    private AmapLocationUtil mAmapLocationUtil;

    /**
     * Registers for VPN state updates only when the VSG VPN type is configured; the other VPN
     * types are started from configVpn.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if ("VsgVpn".equals(MyApplication.VPN_TYPE)) {
            ((MyApplication) getApplication()).registerVSGState(this);
        }
    }

    /**
     * Marks the app status as 2 and starts the application's monitoring agent before the
     * superclass onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(2);
        ((MyApplication)getApplication()).startNBSAppAgent();
        super.onCreate(savedInstanceState);
    }


    private void configApplication() {
        //配置推送
        RisenPushUtil pushUtil = new RisenPushUtil();
        pushUtil.initPush(getApplication());
        //华为单独处理推送
        pushUtil.doHWPush(this);

        //初始化高德地图定位
        mAmapLocationUtil = new AmapLocationUtil();
        mAmapLocationUtil.initAMapLocation(this);
    }

    /**
     * 启动完成
     *
     * @param savedInstanceState
     */
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        // Prepares the launch screen. It clears the app icon badge, drops duplicate launches,
        // binds views, reads optional credentials, creates the timer and jumps straight to
        // HomePageActivity for a data-carrying intent when already logged in.
        super.setUpViewAndData(savedInstanceState);

        // Logs the detected OS name under the BadgeUtil tag before the badge is cleared.
        LogUtil.e("BadgeUtil", OSUtils.getSystem());
        // Only clears the launcher badge when MyApplication.badgeStart is set.
        if (MyApplication.badgeStart) {
            BadgeUtil.clearBadge(this);
        }
        // 防止每次点击图标,都重新启动一个主Activity
        boolean isGone = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so this new
        // instance finishes at once. Returning here skips setContentView and the timer creation,
        // so timer stays null for this instance.
        if (isGone) {
            finish();
            return;
        }

        // The layout must be inflated before any findViewById below; setBgId and the Handler also
        // rely on views bound here.
        setContentView(R.layout.activity_index);
        // Credentials come from the intent only when userName is present; passWord may still be
        // null. These values drive the auto-login branch in getIndexViewId.
        if (getIntent() != null && getIntent().getStringExtra("userName") != null) {
            userName = getIntent().getStringExtra("userName");
            passWord = getIntent().getStringExtra("passWord");
        }
        // isout is reset here and set to true in onDestroy, so network callbacks arriving after
        // destruction can bail out.
        isout = false;
        btnTg = (Button) findViewById(R.id.btnTg);
        btnTg.setOnClickListener(this);
        // One Timer serves both initIndex (5 s) and trimerSchedule (2 s); onDestroy cancels it,
        // which drops any task still pending.
        timer = new Timer();
        rlIndex = (RelativeLayout) findViewById(R.id.rlIndex);
        ywxs = (TextView) findViewById(R.id.ywxs);
        imgAnim = (ImageView) findViewById(R.id.img_Anim);
        // For the listed CONFIGCODE values the XMPP connection is closed at startup.
        if (MyApplication.CONFIGCODE == 10001 || MyApplication.CONFIGCODE == 10009) {
            XmppConnectTool.closeConnection();
        } else if (MyApplication.CONFIGCODE == 10006) {
            // The loading image is set and its animation started, but the view is left INVISIBLE.
            imgAnim.setVisibility(View.INVISIBLE);
            imgAnim.setImageResource(R.mipmap.loading);
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loadanim);
            imgAnim.startAnimation(operatingAnim);
        } else if (MyApplication.CONFIGCODE == 10008 || MyApplication.CONFIGCODE == 10011 || MyApplication.CONFIGCODE == 10017 || MyApplication.CONFIGCODE == 10021 || MyApplication.CONFIGCODE == 10030 || MyApplication.CONFIGCODE == 10031 || MyApplication.CONFIGCODE == 10049 || MyApplication.CONFIGCODE == 10050) {

        }

        //如果Url不为空,初始化WebView
        if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
            // webView is bound only when a login-page URL is configured. initWebView dereferences
            // it, so every caller checks the same URL condition first.
            webView = (WebView) findViewById(R.id.webView);
        }

        // A launch with URI data while already logged in goes straight to the home page. The
        // permission and login flow in onResume still runs afterwards for this finishing instance.
        if (getIntent().getData() != null && Constants.isLogin) {
            wakeApp();
            return;
        }
    }

    /**
     * Picks the unlock method. With fingerprint lock enabled it authenticates first; otherwise a
     * gesture lock opens MainActivity for request code 1; with no lock it goes straight to
     * configVpn. Every successful path ends in configVpn.
     */
    public void wayOfLogin() {
        // The fingerprint preference takes precedence; gesture lock is used only as the fallback
        // when fingerprint authentication reports an error.
        if (ShareUtils.getIsFingerprintLock(this)) {
            // The anonymous listener keeps its own dialog reference so that the success and error
            // callbacks can close the prompt created in onAuthenticationStart.
            FingerprintUtil.CheckFingerPrint(new FingerprintUtil.onCallBackCheckListener() {
                private AlertDialog dialog;

                // After a successful scan, the prompt is closed and its highlight animation
                // stopped by removing message 0. Setting islock before configVpn makes
                // getIndexViewId take the stored-credential login path.
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    showToast("解锁成功");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        handler.removeMessages(0);
                    }
                    // Must be set before configVpn, because the routing in getIndexViewId reads it
                    // when the index response arrives.
                    islock = true;
                    configVpn();
                }

                // Builds a non-cancelable custom prompt from layout_fingerprint. initView starts
                // the five-cell highlight animation on it.
                @Override
                public void onAuthenticationStart() {
                    //开始验证指纹时弹出自己的提示框
                    AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
                    // The inflated view must go through initView before being shown, because the
                    // Handler writes to tv[0..4] on every tick of message 0.
                    View view = LayoutInflater.from(IndexActivity.this).inflate(R.layout.layout_fingerprint, null);
                    initView(view);
                    builder.setView(view);
                    builder.setCancelable(false);
                    // Cancelling stops the animation and the fingerprint scan but does not
                    // continue the login flow, so the activity stays on the launch screen.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.removeMessages(0);
                            FingerprintUtil.cancel();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();

                }

                // Help hints from the sensor, such as a finger moved too fast, are shown as toasts
                // while scanning goes on.
                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    //helpMsgId 常量见 FingerprintManager 中常量
                    //helpString 帮助信息
                    showToast(helpString.toString());
                }

                // A non-matching finger only shows a toast; the scan stays active and the dialog
                // remains open.
                @Override
                public void onAuthenticationFailed() {
                    showToast("解锁失败");

                }

                // Errors end fingerprint authentication. The dialog is closed and the flow falls
                // back to the gesture lock if enabled, otherwise it continues without unlocking
                // (islock stays false).
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    //出现错误时回调此函数，之后改用手势解锁或直接继续
                    showToast(errString.toString());
                    // The dialog may already be gone, for example after the cancel button, so it
                    // is checked before dismissing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        handler.removeMessages(0);
                    }
                    // The gesture lock result comes back through onActivityResult with request
                    // code 1.
                    if (ShareUtils.getIsLock(IndexActivity.this)) {
                        startActivityForResult(new Intent(IndexActivity.this, MainActivity.class), 1);
                    } else {
                        // No lock configured at all: isShowPassword is cleared and the flow
                        // continues with configVpn.
                        MyApplication.isShowPassword = false;
                        configVpn();
                    }

                }
            });
        } else {//是否手势解锁
            // Gesture lock without fingerprint: MainActivity reports RESULT_UNLOCKED or
            // RESULT_CANCELED, which onActivityResult handles.
            if (ShareUtils.getIsLock(this)) {
                startActivityForResult(new Intent(this, MainActivity.class), 1);
            } else {
                configVpn();
            }
        }
        // Without a login page URL, a 5-second timer later reveals btnTg. It runs regardless of
        // which unlock path was taken above.
        if (TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
            initIndex();
        }

    }


    /**
     * Without a VPN, it goes straight to the login page or the index request. With a VPN, it
     * starts the VPN type named in MyApplication.VPN_TYPE; the activity, as VpnCallResultListener,
     * then receives vpnResultSuccess or vpnResultFailure.
     */
    public void configVpn() {
        // An empty VPN_IP means no VPN is configured.
        if ("".equals(MyApplication.VPN_IP)) {//没开启vpn
            if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
                initWebView();
            } else {
                getIndexViewId();
            }
        } else {
            // The VPN type string picks the initializer. Any value other than the three named ones
            // falls through to the Sangfor initializer, which also receives this activity as its
            // listener.
            if ("TRXVpn".equals(MyApplication.VPN_TYPE)) {//天融信Vpn
                ((MyApplication) getApplication()).initializeTRX(this);
            } else if ("VsgVpn".equals(MyApplication.VPN_TYPE)) {
                ((MyApplication) getApplication()).initVsgVpn(this);
            } else if ("SpVpn".equals(MyApplication.VPN_TYPE)) {
                ((MyApplication) getApplication()).initSpVpn(this);
            } else {//深信服
                ((MyApplication) getApplication()).initSangForVpn(this, this);
            }
        }
    }


    /**
     * 返回键优先在WebView内后退
     *
     * @param keyCode keyCode
     * @param event   event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the WebView while it has history; returning true consumes the key
        // so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no WebView history left, back finishes the activity, and the superclass still sees
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Bound in setUpViewAndData; hidden until Handler message 1 makes it visible, and clicking it
     * opens the intranet-confirmation dialog in onClick.
     */
    Button btnTg;
    /**
     * True once onDestroy has run; the non-unlocked branch of getIndexViewId checks it so that a
     * late response does not start another activity.
     */
    boolean isout;

    /**
     * Tears down everything the launch flow may still have pending: the Handler animation, the
     * timer tasks, the WebView and the location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so that any index response still in flight returns early instead of
        // navigating.
        isout = true;
        // Stops the fingerprint dialog animation, which otherwise reschedules itself every 100 ms.
        handler.removeMessages(0);
        // timer is null when setUpViewAndData finished early on a brought-to-front launch.
        if (null != timer) {
            timer.cancel();
        }

        // Only bound when a login-page URL was configured; it is cleared and destroyed to release
        // the WebView's resources.
        if (webView != null) {
            //释放资源
            webView.removeAllViews();
            webView.clearView();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
        // Only non-null after permissions were granted and configApplication ran.
        if (mAmapLocationUtil != null)
            mAmapLocationUtil.destoryAmapLocation();
    }

    /**
     * The five cells of the fingerprint prompt that the Handler highlights one at a time.
     */
    TextView tv[] = new TextView[5];

    /**
     * Binds the prompt's five cells and restarts the highlight animation from the first cell.
     */
    private void initView(View view) {
        // Resetting the counter makes each new prompt start highlighting at tv[0].
        postion = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);
        // First tick after 100 ms; each tick of message 0 schedules the next one until a callback
        // or onDestroy removes message 0.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Receives the gesture-lock result and also forwards every result to the VPN listener in
     * mVpnModelListener when one is set, since some VPN setups report back through activity
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the lock check, so VPN results are handled whatever the request code.
        if (mVpnModelListener != null) {
            mVpnModelListener.onActivityResult(requestCode, resultCode, data);
        }
        // 根据返回的结果码来区别
        if (resultCode == MainActivity.RESULT_UNLOCKED) {
            // A gesture unlock counts like a fingerprint unlock for later routing in
            // getIndexViewId.
            islock = true;
            configVpn();
        } else {
            // Backing out of the lock screen closes the app; other result codes leave the activity
            // waiting.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }

        }

    }

    private Intent vpnService;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Configures the WebView for the login page: DOM storage, JavaScript, file access, wide
     * viewport and app cache, with the custom clients below. It requires webView to have been
     * bound in setUpViewAndData.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // The WebView becomes visible only once the page is about to load.
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        //设置DOM Storage缓存
        settings.setDomStorageEnabled(true);
        // 启用插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // 允许js自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        // 设置编码格式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 以概览模式加载页面
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置缓存
        webView.getSettings().setAppCacheEnabled(true);
        // 使用宽视口
        webView.getSettings().setUseWideViewPort(true);
        //启用js
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView chrome事件类
        webView.setWebChromeClient(new CustomWebViewChromeClient());

        //设置WebView事件类，用于监听webView加载页面的事件
        webView.setWebViewClient(new CustomWebClient());

        //设置接口,这里定义了一个onClick的接口
        webView.addJavascriptInterface(new JsObject(), "onClick");
        // The page reports its choice through URL loads that contain loginApp() or exitApp(),
        // which CustomWebClient intercepts.
        webView.loadUrl(MyApplication.LOGIN_WEBVIEW_URL);
    }

    /**
     * Opens the home page directly and closes the launch screen.
     */
    private void wakeApp() {
        startActivity(new Intent(this, HomePageActivity.class));
        finish();
    }

    /**
     * Called once the VPN is ready; continues exactly as configVpn does when no VPN is configured.
     */
    @Override
    public void vpnResultSuccess() {
        if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
            initWebView();
        } else {
            getIndexViewId();
        }
    }

    /**
     * A failed VPN start continues the same way as success, so the login page or index request is
     * still attempted.
     */
    @Override
    public void vpnResultFailure() {
        if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
            initWebView();
        } else {
            getIndexViewId();
        }
    }

    /**
     * Guards onResume so that permissions are requested once. It is set before the request is
     * issued, and cleared only when the user chooses to open the app settings.
     */
    private boolean mHaveRequestPermission = false;
    /**
     * Permissions checked on each judgePermission call; only those not yet granted are requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Reused buffer of not-yet-granted permissions; cleared at the start of every check.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Runs the permission check on the first resume and again after returning from the settings
     * screen, when the flag was reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mHaveRequestPermission)
            judgePermission();
    }

    /**
     * 判断权限
     */
    private void judgePermission() {
        // Cleared so that permissions granted since the last check are not requested again.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // With everything granted, setup and login start at once; no permission callback will
        // follow in this case.
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            mHaveRequestPermission = true;
            configApplication();
            wayOfLogin();
        } else {//请求权限方法
            // Marked before requesting, so the onResume that follows the system permission dialog
            // does not request again.
            mHaveRequestPermission = true;
            // Holds only the missing permissions; for example, if only CAMERA and SEND_SMS are
            // denied, the request carries those two.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * 1.判断是否已经授予了该权限
     * 2.如果权限被拒绝，shouldShowRequestPermissionRationale可以判断出是否勾选了“不再提醒”
     * 3.如果勾选了“不再提醒”,shouldShowRequestPermissionRationale为false
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the only one this activity uses for permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Stops at the first denied permission. If its rationale can still be shown, the user
            // can be asked again, so judgePermission re-requests everything still missing.
            // Otherwise "don't ask again" was chosen, and the settings dialog is shown.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //判断是否勾选禁止后不再询问
                    Boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    // True means the user denied without choosing "don't ask again".
                    if (showRequestPermission) {
                        //重新申请权限
                        judgePermission();
                        return;
                    }
                    // Permanently denied permissions can only be granted in the system settings,
                    // which the dialog offers to open.
                    showPermissionDialog();
                    return;
                }
            }
            // Reached only when every result in the array is granted; runs the same setup as the
            // all-granted path in judgePermission.
            configApplication();
            wayOfLogin();
        }
    }

    /**
     * Created once on first use and nulled in cancelPermissionDialog, so a later call builds it
     * again.
     */
    private AlertDialog mPermissionDialog;

    /**
     * The positive button opens this app's system settings page; the negative button closes the
     * activity.
     */
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限,请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the flag makes the next onResume, when the user returns
                            // from settings, run the permission check again.
                            mHaveRequestPermission = false;
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            cancelPermissionDialog();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining to grant permissions ends the launch screen.
                            cancelPermissionDialog();
                            finish();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    /**
     * 关闭对话框
     */
    public void cancelPermissionDialog() {
        // The dialog is dismissed and dropped only while showing; a dialog already hidden keeps
        // its instance for reuse.
        if (isPermissionDialogShown()) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
    }

    /**
     * False both when the dialog was never created and when it is hidden.
     */
    public boolean isPermissionDialogShown() {
        return (mPermissionDialog != null && mPermissionDialog.isShowing());
    }

    /**
     * Created in setUpViewAndData; stays null when that method returned early.
     */
    Timer timer;
    /**
     * Root layout of the launch screen; setBgId writes its background, so that call must follow
     * setContentView.
     */
    RelativeLayout rlIndex;
    /**
     * Bound in setUpViewAndData.
     */
    TextView ywxs;

    /**
     * Overrides the destination activity used when no cached-login route applies. It must be set
     * before the index response arrives to take effect.
     */
    public void setCls(Class cls) {
        this.cls = cls;
    }

    /**
     * rlIndex is null until setUpViewAndData has bound it.
     */
    public void setBgId(int bgId) {
        this.rlIndex.setBackgroundResource(bgId);
    }

    /**
     * After 5 seconds, message 1 reveals btnTg and switches mErrorTip to 0 for requests made after
     * that point.
     */
    private void initIndex() {
        // Skipped when timer was never created because setUpViewAndData finished early.
        if (null != timer) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 5000);
        }
    }

    /**
     * After 2 seconds, message 4 makes the WebView visible and loads the login page.
     */
    private void trimerSchedule() {
        if (null != timer) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(4);
                }
            }, 2000);

        }
    }

    private InetAddress m_iAddr = null;
    /**
     * Credentials from the launching intent; an empty userName sends the user to LoginActivity
     * instead of attempting auto-login.
     */
    String userName = "";
    String passWord = "";
    /**
     * Kept as a field because the anonymous response listeners pass it to AnalyseJsonUtil after
     * the request returns.
     */
    private String loginurl = "";
    /**
     * Null by default, which routes to LoginActivity; setCls replaces that destination.
     */
    private Class cls;

    /**
     * 启动页id
     */
    private String rsvd_Id = "";

    /**
     * Fetches the current configuration id from MyApplication.INDEX. A new id, or one with no
     * cached configuration, is downloaded through getConfigInfo. With a cached one, the activity
     * routes to the home page directly, auto-logs in, or opens the login screen. Any exception
     * during handling is only printed, and the activity stays on the launch screen.
     */
    public void getIndexViewId() {
        final String url = MyApplication.INDEX;
        LogUtil.i(TAG, "请求数据中");
        // mErrorTip is read when this request is created, so requests before the 5-second timer
        // pass -1 and later ones pass 0.
        new StringRequestUtil(IndexActivity.this, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The catch also covers URLEncoder.encode's checked exception and a null
                        // map from the parser.
                        try {
                            LogUtil.i(TAG, "请求到数据===>" + response);
                            Map<String, String> map = (Map<String, String>) AnalyseJsonUtil.AnalyseJson(url, response, IndexActivity.this,
                                    "map");
                            // String.valueOf turns a missing key into the text "null", which is
                            // then used and cached as the id.
                            rsvd_Id = String.valueOf(map.get("RSUIViewVD_ID"));
                            // Two-level cache: the key IndexRsViewVD_ID stores the current id, and
                            // the id itself stores the configuration JSON. An empty result means
                            // nothing is cached.
                            String rsVD = getRsViewVD("IndexRsViewVD_ID");
                            // Reports a custom statistics event named after the configuration id.
                            StatService.trackCustomKVEvent(IndexActivity.this,rsvd_Id,null);
                            // A changed id invalidates every cached configuration. The new id is
                            // stored before the download, and getConfigInfo caches the downloaded
                            // JSON under it.
                            if (!rsVD.equals(rsvd_Id)) {//如果两个相等则不需要重新缓存页面
                                //先删除旧的配置缓存
                                MyApplication.removeConfigCaching();

                                setIndexRsViewVD_ID("IndexRsViewVD_ID", rsvd_Id);
                                getConfigInfo(rsvd_Id);

                            } else {
                                // The id is unchanged but its configuration is absent, for example
                                // after an earlier download failed, so it is fetched again.
                                if ("".equals(getRsViewVD(rsvd_Id))) {
                                    getConfigInfo(rsvd_Id);
                                } else {
                                    LogUtil.d("login", "配置早先已经保存到本地");
                                    // These CONFIGCODE values open the home page with the cached
                                    // configuration, skipping login entirely.
                                    if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054
                                            || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10058
                                            || MyApplication.CONFIGCODE == 10069 ) {
                                        Intent intent = new Intent(IndexActivity.this,
                                                HomePageActivity.class);
                                        intent.putExtra("RSUIViewVD_ID",
                                                getRsViewVD(rsvd_Id));
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                    if (MyApplication.CONFIGCODE == 10039) {
                                        Intent intent = new Intent(IndexActivity.this,
                                                HomePageActivity.class);
                                        intent.putExtra("RSUIViewVD_ID",
                                                getRsViewVD(rsvd_Id));
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                    if (MyApplication.CONFIGCODE == 10023) {
                                        Intent intent = new Intent(IndexActivity.this,
                                                HomePageActivity.class);
                                        intent.putExtra("RSUIViewVD_ID",
                                                getRsViewVD(rsvd_Id));
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                    LogUtil.d("login", "=====islock=" + islock + ",isout=" + isout + ",cls=" + cls + ",userName=" + userName);
                                    // Without a fingerprint or gesture unlock, routing depends on
                                    // the destroyed flag, cls and whether credentials arrived in
                                    // the launching intent.
                                    if (!islock) {
                                        // The activity was destroyed while the request ran, so
                                        // nothing is started.
                                        if (isout) {
                                            return;
                                        }
                                        // With no custom class set, the target is LoginActivity,
                                        // or the home page after a successful auto-login.
                                        if (cls == null) {
                                            Intent intent = new Intent(IndexActivity.this,
                                                    LoginActivity.class);
                                            // No username in the intent: open the login screen
                                            // with the cached configuration JSON in the
                                            // RSUIViewVD_ID extra.
                                            if (userName == null || "".equals(userName)) {
                                                intent.putExtra("RSUIViewVD_ID",
                                                        getRsViewVD(rsvd_Id));
                                                IndexActivity.this.startActivity(intent);
                                                finish();
                                            } else {
                                                LogUtil.d("login", "开始自动登录");
                                                // For these CONFIGCODE values the parameters begin
                                                // with "&", so MyApplication.LOGIN is appended to as
                                                // an existing query; other codes begin a query with
                                                // "?".
                                                if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017 || MyApplication.CONFIGCODE == 10018) {
                                                    // User and password are URL-encoded with UTF-8;
                                                    // device id, OS version, model, push channel id and
                                                    // app version are appended as-is.
                                                    loginurl = MyApplication.LOGIN + "&user=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(passWord, "UTF-8") + "&deviceid=" + getAndroidId() + "&os=android" + "&osver=" + getRelease() + "&model=" + getModel() + "&pushid=" + MyApplication.CHANNELID + "&appVersion=" + getCurrentVersion();

                                                } else {
                                                    loginurl = MyApplication.LOGIN + "?user=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(passWord, "UTF-8") + "&deviceid=" + getAndroidId() + "&os=android" + "&osver=" + getRelease() + "&model=" + getModel() + "&pushid=" + MyApplication.CHANNELID+"&appVersion="+getCurrentVersion();
                                                }
                                                LogUtil.d("login", "自动登录url=" + MyApplication.LOGIN);
                                                // The auto-login request uses the default
                                                // StringRequestUtil error handling, so a network
                                                // failure leaves the launch screen open.
                                                new StringRequestUtil(IndexActivity.this, loginurl,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                LogUtil.d("login", "自动登录response=" + response);
                                                                // The parsed model may be null, and then nothing
                                                                // happens and the activity stays open.
                                                                LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(loginurl, response, IndexActivity.this, "LoginModel");
                                                                if (model == null) {
                                                                    return;
                                                                }
                                                                // A missing authenticated field is treated as a bad
                                                                // server reply; the user goes to LoginActivity
                                                                // without the error flag.
                                                                if (model.authenticated == null) {
                                                                    toast("用户信息返回错误");
                                                                    Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                                                                    intent.putExtra("RSUIViewVD_ID",
                                                                            getRsViewVD(rsvd_Id));
                                                                    startActivity(intent);
                                                                    finish();
                                                                    return;
                                                                } else if ("0".equals(model.authenticated) || "-1".equals(model.authenticated) || "3".equals(model.authenticated) || "2".equals(model.authenticated) || "4".equals(model.authenticated) || "5".equals(model.authenticated)) {
                                                                    // Authenticated values 0, -1, 2, 3, 4 and 5 all mean
                                                                    // the login was rejected. LoginActivity gets
                                                                    // error=true; any other value counts as success.
                                                                    toast("请重新验证");
                                                                    Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                                                                    intent.putExtra("RSUIViewVD_ID",
                                                                            getRsViewVD(rsvd_Id));
                                                                    intent.putExtra("error", true);
                                                                    startActivity(intent);
                                                                    finish();
                                                                } else {
                                                                    // Saved before MyApplication.getId() is read below,
                                                                    // so the chat service is started with the user's id
                                                                    // from this login.
                                                                    saveUserInfo(model.user);
                                                                    Intent intent = new Intent(
                                                                            IndexActivity.this,
                                                                            HomePageActivity.class);
                                                                    // The chat service starts alongside the home page,
                                                                    // keyed by the current user id.
                                                                    Intent service = new Intent(
                                                                            IndexActivity.this,
                                                                            ChatService.class);
                                                                    service.putExtra("userName", MyApplication.getId());
                                                                    IndexActivity.this.startService(service);
                                                                    intent.putExtra("RSUIViewVD_ID",
                                                                            getRsViewVD(rsvd_Id));
                                                                    IndexActivity.this.startActivity(intent);
                                                                    finish();
                                                                }
                                                                // Logs the cached configuration after every non-null
                                                                // response, whichever branch ran.
                                                                Log.e("- -", "RSUIViewVD_ID——" + getRsViewVD(rsvd_Id));
                                                            }
                                                        });
                                            }

                                        } else {
                                            // A class set through setCls replaces the login screen
                                            // and also receives the cached configuration.
                                            Intent intent = new Intent(IndexActivity.this,
                                                    cls);
                                            intent.putExtra("RSUIViewVD_ID",
                                                    getRsViewVD(rsvd_Id));
                                            IndexActivity.this.startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // Unlocked path: credentials come from getUserInfo rather
                                        // than from the intent, with the same "&"/"?" rule per
                                        // CONFIGCODE. The app version is not appended here.
                                        if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017 || MyApplication.CONFIGCODE == 10018) {
                                            loginurl = MyApplication.LOGIN + "&user=" + getUserInfo("userName") + "&password=" + getUserInfo("passWord") + "&deviceid=" + getAndroidId() + "&os=android" + "&osver=" + getRelease() + "&model=" + getModel() + "&pushid=" + MyApplication.CHANNELID;
                                        } else {
                                            loginurl = MyApplication.LOGIN + "?user=" + getUserInfo("userName") + "&password=" + getUserInfo("passWord") + "&deviceid=" + getAndroidId() + "&os=android" + "&osver=" + getRelease() + "&model=" + getModel() + "&pushid=" + MyApplication.CHANNELID;
                                        }
                                        // The response handling mirrors the auto-login branch.
                                        // saveUserInfo is not called here, so the chat service
                                        // uses whatever MyApplication.getId() already returns.
                                        new StringRequestUtil(IndexActivity.this, loginurl,
                                                new Response.Listener<String>() {

                                                    @Override
                                                    public void onResponse(String response) {
                                                        LogUtil.d("login", response);
                                                        LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(loginurl,
                                                                response, IndexActivity.this, "LoginModel");
                                                        // A null parse result leaves the activity on the
                                                        // launch screen.
                                                        if (model == null) {
                                                            return;
                                                        }
                                                        // A missing authenticated field sends the user to
                                                        // LoginActivity without the error flag.
                                                        if (model.authenticated == null) {
                                                            toast("用户信息返回错误");
                                                            Intent intent = new Intent(IndexActivity.this,
                                                                    LoginActivity.class);
                                                            intent.putExtra("RSUIViewVD_ID",
                                                                    getRsViewVD(rsvd_Id));
                                                            startActivity(intent);
                                                            finish();
                                                        } else if ("0".equals(model.authenticated) || "-1".equals(model.authenticated) || "3".equals(model.authenticated) || "2".equals(model.authenticated) || "4".equals(model.authenticated) || "5".equals(model.authenticated)) {
                                                            // The same rejected codes as in the auto-login
                                                            // branch lead back to LoginActivity with error=true.
                                                            toast("请重新验证");
                                                            Intent intent = new Intent(IndexActivity.this,
                                                                    LoginActivity.class);
                                                            intent.putExtra("RSUIViewVD_ID",
                                                                    getRsViewVD(rsvd_Id));
                                                            intent.putExtra("error", true);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            // Any other authenticated value starts the chat
                                                            // service and opens the home page with the cached
                                                            // configuration.
                                                            Intent intent = new Intent(IndexActivity.this,
                                                                    HomePageActivity.class);
                                                            Intent service = new Intent(
                                                                    IndexActivity.this,
                                                                    ChatService.class);
                                                            service.putExtra("userName",
                                                                    MyApplication.getId());
                                                            IndexActivity.this.startService(service);
                                                            intent.putExtra("RSUIViewVD_ID",
                                                                    getRsViewVD(rsvd_Id));
                                                            IndexActivity.this.startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                });
                                    }

                                }
                            }

                        } catch (Exception e) {
                            // A failure anywhere in the handling, including a null map, is only
                            // printed; no navigation happens.
                            e.printStackTrace();
                        }
                    }
                }, mErrorTip);
    }

    /**
     * Starts at -1; Handler message 1 changes it to 0. It is passed as the last StringRequestUtil
     * argument by both requests in this class.
     */
    private int mErrorTip = -1;

    /**
     * 获取事务配置信息
     *
     * @param rsViewId
     */
    private void getConfigInfo(final String rsViewId) {
        // The id is appended as the vduuid query parameter of the configuration endpoint.
        String url = MyApplication.INDEXCONFIG + "?vduuid=" + rsViewId;
        // Unlike the index request, this request passes 0 as its second argument.
        new StringRequestUtil(IndexActivity.this, 0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("IndexActivity", "response:" + response);
                        // The raw response is cached under the id so that a later launch with the
                        // same id skips this download.
                        setIndexRsViewVD_ID(rsViewId, response);

                        // These CONFIGCODE values go to the home page right after download,
                        // whatever the login state.
                        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054
                                || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10058
                                || MyApplication.CONFIGCODE == 10069) {
                            Intent intent = new Intent(IndexActivity.this,
                                    HomePageActivity.class);
                            intent.putExtra("RSUIViewVD_ID",
                                    response);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if (MyApplication.CONFIGCODE == 10023) {
                            Intent intent = new Intent(IndexActivity.this,
                                    HomePageActivity.class);
                            intent.putExtra("RSUIViewVD_ID",
                                    response);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if (MyApplication.CONFIGCODE == 10039) {
                            Intent intent = new Intent(IndexActivity.this,
                                    HomePageActivity.class);
                            intent.putExtra("RSUIViewVD_ID",
                                    response);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        // Other codes route on the stored user id. With no id, the target is cls
                        // when set, otherwise LoginActivity. With an id, the target is the home
                        // page. Unlike the cached path in getIndexViewId, islock and isout are not
                        // consulted here.
                        Intent intent;
                        if ("".equals(MyApplication.getId())) {//userid 为空
                            if (cls == null) {
                                intent = new Intent(IndexActivity.this,
                                        LoginActivity.class);
                            } else {
                                intent = new Intent(IndexActivity.this, cls);
                            }
                        } else {
                            intent = new Intent(IndexActivity.this,
                                    HomePageActivity.class);
                        }
                        // The extra carries the configuration JSON itself, the same content
                        // getRsViewVD(rsvd_Id) returns on the cached path.
                        intent.putExtra("RSUIViewVD_ID",
                                response);
                        IndexActivity.this.startActivity(intent);
                        finish();


                    }
                }, mErrorTip);
    }


    /**
     * The superclass handles clicks first. The btnTg button, revealed after 5 seconds, opens a
     * confirmation dialog whose cancel button closes the activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnTg) {
            DialogUtil dialogUtil = new DialogUtil(IndexActivity.this);
            dialogUtil.setCanceledOnTouchOutside(false);
            dialogUtil.setOnCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Both branches show the same dialog text and flags, whether or not a VPN is
            // configured.
            if (!StringUtil.isEmpty(MyApplication.VPN_IP)) {
                dialogUtil.indexViewInfo(R.layout.dialog_cancel, "若您在内网环境使用请点击确定,否则请点退出关闭程序！", true, false);
            } else {
                dialogUtil.indexViewInfo(R.layout.dialog_cancel, "若您在内网环境使用请点击确定,否则请点退出关闭程序！", true, false);
            }
        }

    }

    /**
     * Registered under the name "onClick" in initWebView; its fullscreen method has an empty body,
     * so page calls to it do nothing.
     */
    private class JsObject {
        @JavascriptInterface
        public void fullscreen() {

        }
    }

    /**
     * Builds an Apache HttpClient with 1-second connect and read timeouts, HTTP/1.1, UTF-8 content
     * and Expect: 100-continue off. It uses a thread-safe connection manager, so one client can
     * serve several threads.
     */
    public HttpClient createHttpClient2() {
        HttpParams mHttpParams = new BasicHttpParams();

        /** 设置连接超时和请求超时 单位毫秒 */
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 1000);
        // The socket read timeout is also 1000 ms, so a response that stalls for more than one
        // second fails.
        HttpConnectionParams.setSoTimeout(mHttpParams, 1000);

        // Disabling expect-continue sends request bodies at once instead of waiting for a 100
        // response.
        HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(mHttpParams, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(mHttpParams, false);

        // Plain HTTP on port 80 and HTTPS on port 443 with the default SSL socket factory.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

//创建ClientConnManager管理类
        ClientConnectionManager mClientConnectionManager = new ThreadSafeClientConnManager(mHttpParams,
                schemeRegistry);

        // The client shares the same parameters as the connection manager.
        HttpClient mHttpClient = new DefaultHttpClient(mClientConnectionManager, mHttpParams);

        return mHttpClient;
    }

    /**
     * Injects a script into every finished page and turns special URLs from the login page into
     * app actions.
     */
    class CustomWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Loads whatever string TagUtils.getJs builds for the finished page's URL into the
            // same view.
            view.loadUrl(TagUtils.getJs(url));
        }

        /**
         * Links whose URL contains loginApp() start the index request, and exitApp() closes the
         * activity. Both are consumed so the WebView does not navigate; other URLs get the default
         * handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // contains matches anywhere in the URL, including query strings and fragments.
            if (url.contains("loginApp()")) {
                getIndexViewId();
                return true;
            } else if (url.contains("exitApp()")) {
                finish();
                return true;
            } else {
                // The default returns false, so the WebView loads ordinary links itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * Any certificate error cancels the load and only logs details; the page stays blank and
         * no dialog is shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancel must be called on the handler, or the WebView waits for a decision
            // indefinitely.
            handler.cancel();//证书错误时停止加载
            LogUtil.i("TEST", "error.toString()-------" + error.toString());
            LogUtil.i("TEST", "error.getPrimaryError()-------" + error.getPrimaryError());

            LogUtil.i("TEST", "error.getCertificate()-------" + error.getCertificate());
            LogUtil.i("TEST", "sslCertificate.toString()-------" + error.getCertificate().toString());
            // The cases follow the SslError constants: 0 not yet valid, 1 expired, 2 host
            // mismatch, 3 untrusted, 4 date invalid, 5 generic invalid. Other values log nothing.
            switch (error.getPrimaryError()) {
                case 0:
                    LogUtil.i("TEST", "0-------cert is not yet valid");
                    break;
                case 1:
                    LogUtil.i("TEST", "1-------cert has expired");
                    break;
                case 2:
                    LogUtil.i("TEST", "2-------hostname dismatch");
                    break;
                case 3:
                    LogUtil.i("TEST", "3-------cert is not trusted");
                    break;
                case 4:
                    LogUtil.i("TEST", "4-------ssl date invalid");
                    break;
                case 5:
                    LogUtil.i("TEST", "5-------cert id invalid");
                    break;
            }
        }
    }

    /**
     * Only onJsAlert changes behavior; the other overrides just delegate to the defaults.
     */
    private class CustomWebViewChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

        /**
         * Confirms every JavaScript alert at once, so page scripts continue as if OK had been
         * pressed, without any dialog.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            //直接确认js的alert,不弹出对话框
            result.confirm();
            // Returning true tells the WebView the alert was handled, which suppresses its default
            // dialog.
            return true;
        }

    }

    /**
     * Pager adapter over a list of ImageViews using the View-container overloads of PagerAdapter;
     * each page's view is also its key object.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> views = null;

        /**
         * The list is stored as given and not copied, so later changes to it show through getCount
         * and instantiateItem.
         */
        public ViewPagerAdapter(List<ImageView> views) {
            this.views = views;
        }

        /**
         * Removes the page's view by position; the container must be a ViewPager because of the
         * cast.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        /**
         * Adds the view at child index 0; the pager orders pages by position, not by child order.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The view itself is returned as the key, which is why isViewFromObject compares by
            // identity.
            return views.get(position);
        }

        /**
         * Works because instantiateItem returns the view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved across configuration changes.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Running tick counter for the highlight animation; taken modulo 5 to choose the cell.
     */
    int postion = 0;
    /**
     * Processes messages in dispatchMessage after the superclass call: 0 animates the fingerprint
     * prompt, 1 reveals btnTg, 4 shows and loads the login WebView.
     */
    @SuppressLint("NewApi")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void dispatchMessage(Message msg) {
            // Any Runnable or callback set on the message still runs before the switch.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // Post-increment means the first tick uses 0. Trace: ticks give i = 0, 1, 2,
                    // 3, 4, 0, … so the highlight moves along the five cells and wraps around.
                    int i = postion++ % 5;
                    // On wrap-around, the highlight moves from tv[4] back to tv[0]; otherwise the
                    // previous cell i-1 is cleared as cell i lights up.
                    if (i == 0) {
                        tv[4].setBackground(null);
                        tv[i].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        tv[i].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        tv[i - 1].setBackground(null);
                    }
                    // Each tick schedules the next one 100 ms later; only removeMessages(0) stops
                    // the loop.
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
                // Sent 5 seconds after initIndex; it reveals the button and sets mErrorTip to 0
                // for later requests.
                case 1:
                    mErrorTip = 0;
                    btnTg.setVisibility(View.VISIBLE);
                    break;
                // Sent 2 seconds after trimerSchedule; relies on webView having been bound in
                // setUpViewAndData.
                case 4:
                    webView.setVisibility(View.VISIBLE);
                    initWebView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays null unless MyApplication.LOGIN_WEBVIEW_URL is non-empty when setUpViewAndData runs;
     * onKeyDown and onDestroy check for null, while initWebView relies on its callers' URL checks.
     */
    private WebView webView;
}
