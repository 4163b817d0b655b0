/*
 * Turns menu action strings of the form name(arg1,arg2,...) from view configurations into app
 * behaviour: starting activities chosen by template id, posting forms with Volley, scanning QR
 * codes and ID cards, downloading attachments, joining Wi‑Fi networks and showing dialogs or
 * popups. setOnclick is the hub. It splits the arguments with subTxtArray, may divert to a login
 * screen, then runs the first branch whose keyword matches. For openRSView without a template id,
 * getConfigInfo loads the view configuration from MyApplication's cache or the network and calls
 * setOnclick again with that id, so the matching activity is started. One instance is shared
 * through the static actionUtil, and newInstance rebinds its mContext to the latest activity, so
 * later calls act on that activity; many branches cast it to CommonActivitySupport.
 */
package com.example.risenstapp.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressListActivity;
import com.example.risenstapp.activity.AppCenterActivity;
import com.example.risenstapp.activity.AppLoginActivity;
import com.example.risenstapp.activity.ChangePasswordActivity;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.CreateQRCodeActivity;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.FromListActivity;
import com.example.risenstapp.activity.FromListEditActivity;
import com.example.risenstapp.activity.FromNewListActivity;
import com.example.risenstapp.activity.FromPicList2Activity;
import com.example.risenstapp.activity.FromPicListActivity;
import com.example.risenstapp.activity.GPSSignInActivity;
import com.example.risenstapp.activity.GridViewActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.LocationAreaActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.activity.LoginActivity2;
import com.example.risenstapp.activity.LoginActivity3;
import com.example.risenstapp.activity.MeetingActivity;
import com.example.risenstapp.activity.MeetingFlowActivty;
import com.example.risenstapp.activity.MessageActivity;
import com.example.risenstapp.activity.PhoneBookDetailActivity;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ReportEvaluationActivity;
import com.example.risenstapp.activity.RepresentStyleActivity;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.ScanningPictureActivity;
import com.example.risenstapp.activity.SearchFileActivity;
import com.example.risenstapp.activity.SearchNewActivity;
import com.example.risenstapp.activity.SecondFromListActivity;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.activity.SelectLocationActivity;
import com.example.risenstapp.activity.StarRatingDetailsActivity;
import com.example.risenstapp.activity.TabInformationActivity;
import com.example.risenstapp.activity.TabLayoutActivity;
import com.example.risenstapp.activity.TableActivity;
import com.example.risenstapp.activity.TableDetailActivity;
import com.example.risenstapp.activity.WeChatCircleActivity;
import com.example.risenstapp.activity.WeChatDetailActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.dialog.ListDialog;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.ParameterDataModel;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.DownloadApp;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.CustomPopWindow;
import com.example.risenstapp.util.MenuPopWindwUtil;
import com.example.risenstapp.util.PackageUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.example.risenstapp.wifimanager.WifiAdmin;
import com.example.risenstapp.wifimanager.WifiReceiver;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lorvinia.djim.activity.GroupListActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.service.ChatService;
import com.lorvinia.zxinglibrary.TCMipcaActivityCapture;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtil {
    /**
     * URL handed to PushFromActivity by the openView branch; callers must assign it first, because
     * a null value only produces a toast and nothing opens.
     */
    public String dataUrl;
    /**
     * Maps a view template id (viewTemplate.id from a configuration) to the activity class started
     * for it; several ids share one activity, and lookups of unknown ids return null.
     */
    Map<String, Class> clsMap;
    /**
     * Holds the second argument of the last openPictureHeadUpload action, kept public so the
     * activity can read it once the camera or album result comes back.
     */
    public String LCUrl = "";
    /**
     * Request code of the OCR camera launched by openScanIDCard, letting the activity's result
     * handler tell ID card photos apart from other results.
     */
    public static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Used both when the scanner starts directly and after its page configuration has been loaded
     * in getQRCodeConfigInfoData.
     */
    public static final int REQUEST_CODE_QRCODE = 103;// 扫二维码
    public static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    public static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;

    // 拍照
    public File imgFile;
    /**
     * Created only once, in the constructor, with the activity passed at that time; newInstance
     * later swaps mContext but does not rebuild this helper.
     */
    DownloadApp da;
    /**
     * The comment box of the openMessage popup; its text is read when the send button is tapped.
     */
    EditText popup_live_comment_edit;
    /**
     * Static so the Wi‑Fi response listener can reach it without this instance; it is replaced on
     * every connectWifi action.
     */
    public static ProgressDialog wifiProgressDialog;
    /**
     * Horizontal progress dialog of the running attachment download, updated and dismissed by
     * DownLoadReceiveBroadCast.
     */
    private ProgressDialog progressDialog;
    /**
     * Activity every action works on; it is reassigned on each newInstance call, so it is always
     * the most recent caller.
     */
    Activity mContext;
    /**
     * Last configuration parsed by getConfigInfo, from either the cache or the network.
     */
    ConfigModel flcModel;

    /**
     * Receiver for the current download's progress; hasDownLoadReceiveBroadCast records whether it
     * is registered.
     */
    private DownLoadReceiveBroadCast receiveBroadCast;

    // 扫码携带的参数
    private Map<String, String> scanInfoMap = new HashMap<String, String>();

    // 下载广播是否已注册
    private boolean hasDownLoadReceiveBroadCast = false;
    /**
     * Downloader of the current attachment; the receiver uses it to open the file once progress
     * reaches 100%.
     */
    private DownLoadFile downLoadFile;
    /**
     * Activity the download receiver was registered with, kept so unregistering uses that context
     * even after mContext has moved to another activity.
     */
    private Context downLoadReceiverContext;
    /**
     * Comment text handed from the openMessage popup to the actionServer call it builds; the
     * actionServer branch reads it and clears it before doing anything else.
     */
    private String pendingEditContent;

    /**
     * Callback into the owning activity, fed with the reloadRSView string, a chosen time, an
     * updateParameter amount or a resolved head-menu URL.
     */
    public interface ChangeActivityData {
        void changeData(String url);
    }

    /**
     * Shared instance created lazily by newInstance; openAlertView also passes it to ListDialog.
     */
    public static ActionUtil actionUtil;


    /**
     * Creates the shared instance on the first call and only rebinds mContext afterwards, so the
     * class map and DownloadApp are built once and the DownloadApp stays tied to the first
     * activity.
     */
    public static ActionUtil newInstance(Activity mContext) {
        if (actionUtil == null)
            actionUtil = new ActionUtil(mContext);
        actionUtil.mContext = mContext;
        return actionUtil;
    }


    /**
     * Builds the download helper and the template-id table; unlike newInstance, every direct call
     * makes a fresh, unshared instance.
     */
    public ActionUtil(Activity mContext) {
        this.mContext = mContext;
        da = new DownloadApp(mContext);
        configMapClass();
    }


    /**
     * Fills clsMap with the template ids that configurations may name; both "EDIT_PWD" and
     * "edit_pwd" are registered because lookups are case-sensitive.
     */
    private void configMapClass() {
        clsMap = new HashMap<String, Class>();
        clsMap.put("NT_APP_001", HomePageActivity.class);
        clsMap.put("LT_APP_001", AppCenterActivity.class);
        clsMap.put("GPS_APP_001", GPSSignInActivity.class);
        clsMap.put("LT_STR_001", FromListActivity.class);
        clsMap.put("FT_STR_001", FromActivity.class);
        clsMap.put("FTD_STR_001", FromActivity.class);
        clsMap.put("LTST_STR_001", SecondFromListActivity.class);
        clsMap.put("FT_TAB_001", TabLayoutActivity.class);
        clsMap.put("LTSH_STR_001", SearchFileActivity.class);
        clsMap.put("LT_MTR_001", MeetingActivity.class);
        clsMap.put("LT_ADDRESS_001", AddressListActivity.class);
        clsMap.put("TABLT_STR_001", TableActivity.class);
        clsMap.put("TABLT_MOR_001", TableDetailActivity.class);
        clsMap.put("FT_PBK_001", PhoneBookListActivity.class);
        clsMap.put("FT_PBKD_001", PhoneBookDetailActivity.class);
        clsMap.put("FT_IM_001", null);
        clsMap.put("FT_TAB_100", TabInformationActivity.class);
        clsMap.put("ZTD_STR_001", AppLoginActivity.class);
        clsMap.put("GPS_APP_002", LocationAreaActivity.class);
        clsMap.put("ZTD_STR_002", ReportEvaluationActivity.class);
        clsMap.put("FT_TAB_400", WeChatDetailActivity.class);
        clsMap.put("LT_MTR_002", MeetingFlowActivty.class);
        clsMap.put("LT_STR_002", FromPicListActivity.class);
        clsMap.put("XXPP", MessageActivity.class);
        clsMap.put("LT_Nine_009", GridViewActivity.class);
        clsMap.put("LT_STR_003", RepresentStyleActivity.class);
        clsMap.put("FT_TAB_500", StarRatingDetailsActivity.class);  //星级评分详情
        clsMap.put("SelectLocation_APP_001", SelectLocationActivity.class);  //地图选择位置
        clsMap.put("TAB_LT_STR", FromListActivity.class);
        clsMap.put("LT_STR_004", FromListEditActivity.class);
        clsMap.put("LT_STR_005", FromPicListActivity.class);
        clsMap.put("LT_STR_006", FromPicListActivity.class);
        clsMap.put("LT_STR_007", FromPicListActivity.class);
        clsMap.put("LT_STR_008", FromPicList2Activity.class);
        clsMap.put("LT_STR_009", TabInformationActivity.class);
        clsMap.put("LT_WECHAT_001", WeChatCircleActivity.class);
        clsMap.put("LT_STR_NEW_001", FromNewListActivity.class);
        clsMap.put("SEARCH_AC", SearchNewActivity.class);
        clsMap.put("LT_STR_010", FromPicListActivity.class);
        clsMap.put("LT_MTR_003", MeetingActivity.class);
        clsMap.put("EDIT_PWD", ChangePasswordActivity.class);
        clsMap.put("edit_pwd", ChangePasswordActivity.class);        //修改密码页面，大写和小写两种写法

        //手写签批提供入口
        try {
            // The handwriting-signing activity is looked up by name at run time, so this code
            // builds without that module; when the class is absent, FT_HWS_002 is simply not
            // added.
            handWritingSignClass = Class.forName("com.example.handwritingsign.itf.HandWritingSignActivity");
            clsMap.put("FT_HWS_002", handWritingSignClass);
        } catch (ClassNotFoundException e) {
            handWritingSignClass = null;
        }
    }

    /**
     * Non-null only when the handwriting module is present; openRSView compares the target class
     * with it to add the isHWS extra.
     */
    private Class<?> handWritingSignClass;

    /**
     * Returns null when the id is not registered.
     */
    private Class getClsMapValue(String key) {
        return clsMap.get(key);
    }

    /**
     * May be null; every branch that uses it checks first.
     */
    public ChangeActivityData changeActivityData;

    public void setChangeActivityData(ChangeActivityData changeActivityData) {
        this.changeActivityData = changeActivityData;
    }

    /**
     * Runs an action with no item id, menu model, model JSON or template id, so an openRSView
     * action here always goes through getConfigInfo.
     */
    public void setOnclick(String onClickMenus) {
        setOnclick(onClickMenus, "", null, "", "");
    }

    /**
     * onclickItemId is the clicked item's id used as a substitute for placeholders and titles,
     * model supplies the top-right menu, model_json is passed on to started screens (or holds a
     * date for openRSDateView), and vTempId picks the target activity for openRSView.
     */
    public void setOnclick(final String onClickMenus, final String onclickItemId, HeadMenusModel model, String model_json, final String vTempId) {
        // Most branches below test the whole string, arguments included, with contains(); the
        // close branch tests only the part before "(". The first
        // keyword in this chain that appears anywhere in the string wins, so the order of the
        // branches matters. For example, "openApp" has to exclude "openAppByCommand" explicitly
        // because the latter contains the former.
        if ("".equals(onClickMenus) | onClickMenus == null) {
            // An empty or null action does nothing; the null test coming after equals is harmless
            // because "".equals(null) is simply false.
            return;
        }

        // 判断是否登录
        String[] onClickMenusArray = subTxtArray(onClickMenus);
        // Login gate, checked before any branch: a bare "mobileAppLogin" argument always requires
        // a signed-in user, while "mobileAppLogin=true" requires one only when there are at least
        // two arguments, and other values are skipped. For openRSView(vd1,mobileAppLogin=true) the
        // array is ["vd1","mobileAppLogin=true"], so an empty userName sends the user to the login
        // screen.
        if (onClickMenusArray != null && onClickMenusArray.length > 0) {
            for (int i = 0; i < onClickMenusArray.length; i++) {
                if (onClickMenusArray[i].contains("mobileAppLogin")) {
                    if ("mobileAppLogin".equals(onClickMenusArray[i])) {

                    } else if (onClickMenusArray.length >= 2) {
                        String[] tStrings = onClickMenusArray[i].split("=");
                        if ("true".equals(tStrings[1])) {

                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // An empty userName counts as not signed in; the login activity variant
                    // depends on MyApplication.CONFIGCODE.
                    if ("".equals(((CommonActivitySupport) mContext).getUserInfo("userName"))) {
                        Intent intent = new Intent();
                        if (MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058) {
                            intent.setClass(mContext, LoginActivity3.class);
                        } else if (MyApplication.CONFIGCODE == 10033) {
                            intent.setClass(mContext, LoginActivity.class);
                        } else {
                            intent.setClass(mContext, LoginActivity2.class);
                        }
                        // The requested action ends here and is not resumed after login; the user
                        // must trigger it again.
                        mContext.startActivityForResult(intent, 1);
                        return;
                    }
                }
            }
        }

        // 判断是否显示二级页面
        if (onClickMenus.contains("openRSView")) {
            // Arguments are split again here so the orgUuid and key=value extras can be read from
            // them below.
            String[] onClickMenusArray1 = subTxtArray(onClickMenus);
            LogUtil.d("debug",onClickMenus);
            // Without a template id the configuration must be fetched first; getConfigInfo
            // re-enters this method with the template id taken from that configuration.
            if (vTempId == null || "".equals(vTempId)) {
                getConfigInfo(onClickMenus, onclickItemId);
            } else {
                // "TXL" is handled by HomePageActivity itself, so in that case mContext must be a
                // HomePageActivity.
                if ("TXL".equals(vTempId)) {
                    ((HomePageActivity) mContext).getIntoPhoneBook(onClickMenus);
                } else {
                    // Spaces are removed so ids from configuration text such as "LT_STR_001 "
                    // still match clsMap keys.
                    String vtempIdNew = vTempId.replaceAll(" ", "");
                    Class m_cls = getClsMapValue(vtempIdNew);
                    Intent intent = new Intent(mContext, m_cls);
                    intent.putExtra("vTempId", vtempIdNew);
                    // "param" carries the whole text between the parentheses, while "param01"
                    // below carries the full action string.
                    intent.putExtra("param", subTxt(onClickMenus));
                    intent.putExtra("onclickItemId", onclickItemId);
                    // 有组织uuid则一并传入
                    if (onClickMenusArray1.length >= 2) {
                        String orgUuid = onClickMenusArray1[1];
                        intent.putExtra("orgUuid", orgUuid);
                        LogUtil.e("ActionUtil", "ActionUtil跳转页面:" + "(orgUuid," + orgUuid + ")");
                    }
                    for (int i = 2; i < onClickMenusArray1.length; i++) {
                        String key = onClickMenusArray1[i].split("=")[0];
                        String value = "";
                        if (onClickMenusArray1[i].split("=").length > 1) {
                            value = onClickMenusArray1[i].split("=")[1];
                        }
                        intent.putExtra(key, value);
                        LogUtil.e("ActionUtil", "ActionUtil跳转页面:" + "(" + key + "," + value + ")");
                    }
                    intent.putExtra("param01", onClickMenus);
                    intent.putExtra("model", model_json);
                    // Besides model, HomePageActivity also receives the configuration JSON under
                    // RSUIViewVD_ID.
                    if (m_cls == HomePageActivity.class) intent.putExtra("RSUIViewVD_ID", model_json); // HomePageActivity reads its config here
                    if (handWritingSignClass != null && m_cls == handWritingSignClass) {
                        intent.putExtra("isHWS", "dialog");
                    }

                    // 点击列表跳转扫描图片相应的列表数据

                    if (scanInfoMap.size() > 0)
                        intent.putExtra("scanInfoMap", (Serializable) scanInfoMap);
                    mContext.startActivityForResult(intent, 1);
                    LogUtil.e("ActionUtil", "ActionUtil跳转页面:" + onClickMenus + ",onclickItemId=" + onclickItemId + ",目的页:" + getClsMapValue(vtempIdNew).getSimpleName());
                }
            }
        } else if (onClickMenus.contains("openView")) {// 显示推送消息
            // Push messages open in PushFromActivity, which needs dataUrl to load their content.
            Intent intent = new Intent(mContext, PushFromActivity.class);
            intent.putExtra("model", model_json);
            if (dataUrl == null) {
                Toast.makeText(mContext, "推送消息的接口Url拼接错误", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("dataUrl", dataUrl);
            mContext.startActivityForResult(intent, 1);
        } else if (onClickMenus.contains("openWebView")) {// 网页
            // Arguments: [0] title, [1] page URL, [3] optional vdId; both title and URL go through
            // getHttpUrl and have single quotes removed.
            String[] onClickMenusArray2 = subTxtArray(onClickMenus);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("model", model_json);
            intent.putExtra("url", ((CommonActivitySupport) mContext).getHttpUrl(onClickMenusArray2[1]).replaceAll("'", ""));
            if (onClickMenusArray2.length > 3) {
                intent.putExtra("vdId", onClickMenusArray2[3]);
            }
            String title = onclickItemId;
            // When the first argument resolves to empty, the clicked item id is used as the title;
            // otherwise the title is URL-decoded, so "a%20b" becomes "a b", and a malformed escape
            // leaves it undecoded.
            if ("".equals(((CommonActivitySupport) mContext).getHttpUrl(onClickMenusArray2[0]).replaceAll("'", ""))) {
                intent.putExtra("title", title);
            } else {
                title = ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[0]).replaceAll("'", "");
                try {
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                intent.putExtra("title", title);
            }

            // The page opens with request code 200, and the title is also recorded as a custom
            // statistics event name.
            mContext.startActivityForResult(intent, 200);
            StatService.trackCustomKVEvent(mContext, title, null);
        } else if (onClickMenus.contains("openRSBrowser")) {
            // 打开系统浏览器
            openRSBrowser(subTxt(onClickMenus));
        } else if ((onClickMenus.indexOf("(") < 0 ? onClickMenus : onClickMenus.substring(0, onClickMenus.indexOf("("))).contains("close")) {// 关闭APP
            mContext.finish();
            System.exit(0);
        } else if (onClickMenus.contains("return()")) {// 关闭本页面
            // Only the current screen closes; the process keeps running.
            mContext.finish();
        } else if (onClickMenus.contains("showMenu")) {// 弹出下拉菜单
            // The menu is shown only when the model, its topRightMenu and that menu's items are
            // all present.
            if (model == null)
                return;
            if (model.topRightMenu == null)
                return;
            if (model.topRightMenu.items == null)
                return;
            new MenuPopWindwUtil(mContext).show(model.topRightMenu, onclickItemId);
        } else if (onClickMenus.contains("reloadRSView")) {
            // The full action string is handed to the activity, which decides what to reload.
            if (changeActivityData != null)
                changeActivityData.changeData(onClickMenus);
        } else if (onClickMenus.contains("openRSDateView")) {// 弹出时间选择器
            // Here model_json carries the initial date rather than JSON; see timeSelected for the
            // accepted forms.
            timeSelected(model_json);
        } else if (onClickMenus.contains("openQRCodeView")) { // 扫二维码
            // Scan actions are passed to the scanner under the extra "action", while
            // getQRCodeResult uses "operation" so the scanner can tell a plain result request
            // apart.
            dealQRCode(onClickMenus, "action");
        } else if (onClickMenus.contains("openQRCodeToWebView")) { // 扫二维码后打开网页
            dealQRCode(onClickMenus, "action");
        } else if (onClickMenus.contains("getQRCodeResult")) { // 扫二维码获取结果专用
            dealQRCode(onClickMenus, "operation");
        } else if (onClickMenus.contains("openMessage")) { //打开留言界面
            // The comment popup builds an actionServer call of its own when the user taps send.
            showWechatBottom(onClickMenus, onclickItemId);
        } else if (onClickMenus.contains("actionServer")) { // 请求接口
            // Arguments: [0] operation name, which picks the follow-up after the response, [1]
            // endpoint resolved by getHttpUrl, and [2..] key=value form fields. The popup text is
            // taken and cleared before the length check, so leftover text cannot reach a later
            // request.
            final String[] onClickMenusArray3 = subTxtArray(onClickMenus);
            final String editContent = pendingEditContent;
            pendingEditContent = null;

            if (onClickMenusArray3.length < 2) {
                return;
            }

            // The progress dialog blocks the screen until either the success or the error listener
            // dismisses it.
            final ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在提交数据,请稍候...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            String url = onClickMenusArray3[1];
            String urlString = ((CommonActivitySupport) mContext).getHttpUrl(url);
            LogUtil.e("- -", "actionServer------" + urlString);
            // Each submission creates its own request queue with the current activity.
            RequestQueue mQueue = Volley.newRequestQueue(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.e("debug", "response -> " + response);
                    dialog.dismiss();
                    // wxPay: a response containing "true" is parsed as WeiXinParamsBean and its
                    // params start the payment; otherwise the JSON "msg" is shown as a toast.
                    if ("wxPay".equals(onClickMenusArray3[0])) {
                        if (response.contains("true")) {
                            Gson gson = new Gson();
                            WeiXinParamsBean weiXinParamsBean = gson.fromJson(response, WeiXinParamsBean.class);
                            new WxPayApi(mContext).pay(weiXinParamsBean.params);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ((CommonActivitySupport) mContext).toast(jsonObject.get("msg").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if ("updateParameter".equals(onClickMenusArray3[0])) {

                        // updateParameter: on success "true" the returned data.money goes to the
                        // activity through the callback; otherwise the server message is toasted.
                        Gson gson = new Gson();
                        ParameterDataModel parameterDataModel = gson.fromJson(response, ParameterDataModel.class);
                        if ("true".equals(parameterDataModel.success)) {
                            if (changeActivityData != null) {
                                changeActivityData.changeData(parameterDataModel.data.money);

                            }
                        } else {
                            ((CommonActivitySupport) mContext).toast(parameterDataModel.msg);

                        }
                    } else if (response.contains("true") & !response.contains("html")) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (json.has("msg") && !"".equals(json.get("msg"))) {
                                ((CommonActivitySupport) mContext).toast(json.get("msg").toString());
                            } else {
                                ((CommonActivitySupport) mContext).toast("操作成功");
                            }
                        } catch (JSONException e) {
                            // A success body that is not valid JSON shows a failure dialog, yet
                            // json stays null and the follow-up below still runs.
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("操作失败")
                                    .setNegativeButton("确定", null)
                                    .show();
                        }
                        // Follow-up by operation name: update broadcasts com.refreshdata and
                        // closes the page; listdelete, isread, likeRefresh and listdelete2
                        // broadcast "refresh" with a type (listdelete2 also closes); sign and
                        // sign2 broadcast com.closethis and close; update2 only broadcasts;
                        // attachment only closes. Other names get only the toast.
                        if ("update".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("com.refreshdata");
                            mContext.sendBroadcast(intent);
                            mContext.finish();
                        } else if ("listdelete".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("refresh");
                            intent.putExtra("isSuccess", true);
                            intent.putExtra("type", "listdelete");
                            mContext.sendBroadcast(intent);
                        } else if ("isread".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("refresh");
                            intent.putExtra("isSuccess", true);
                            intent.putExtra("type", "isread");
                            mContext.sendBroadcast(intent);
                        } else if ("sign".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("com.closethis");
                            intent.putExtra("closetype", "sign");
                            mContext.sendBroadcast(intent);
                            mContext.finish();
                        } else if ("update2".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("com.refreshdata");
                            mContext.sendBroadcast(intent);
                        } else if ("attachment" .equals(onClickMenusArray3[0])) {
                            mContext.finish();
                        } else if ("likeRefresh" .equals(onClickMenusArray3[0])) {
                            // likeRefresh forwards the server's likesNum, when present in the
                            // parsed JSON, so the list can update its counter without reloading.
                            Intent intent = new Intent("refresh");
                            intent.putExtra("isSuccess", true);
                            if (json != null) {
                                if(json.has("likesNum")){
                                    try {
                                        intent.putExtra("likesNum", json.get("likesNum").toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            intent.putExtra("type", "likeRefresh");
                            mContext.sendBroadcast(intent);
                        } else if ("listdelete2".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("refresh");
                            intent.putExtra("isSuccess", true);
                            intent.putExtra("type", "listdelete2");
                            mContext.sendBroadcast(intent);
                            mContext.finish();
                        } else if ("sign2".equals(onClickMenusArray3[0])) {
                            Intent intent = new Intent("com.closethis");
                            intent.putExtra("closetype", "sign2");
                            mContext.sendBroadcast(intent);
                            mContext.finish();
                        }
                    } else {
                        try {
                            // On failure the server's msg, when present and non-empty, is shown in
                            // a dialog; otherwise or on unparsable JSON a short "操作失败" toast
                            // appears.
                            JSONObject json = new JSONObject(response);
                            if (json.has("msg") && !"".equals(json.get("msg"))) {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage(json.get("msg").toString())
                                        .setNegativeButton("确定", null).show();
                            } else {
                                ((CommonActivitySupport) mContext).toast("操作失败");
                            }
                        } catch (JSONException e) {
                            ((CommonActivitySupport) mContext).toast("操作失败");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors dismiss the dialog and show the Volley message followed by a
                    // fixed failure toast.
                    dialog.dismiss();
                    Log.e("debug--hhhhh", error.getMessage(), error);
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                    ((CommonActivitySupport) mContext).toast("提交失败");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 2; i < onClickMenusArray3.length; i++) {
                        String key = onClickMenusArray3[i].split("=")[0];
                        String value = "";
                        if (onClickMenusArray3[i].split("=").length > 1) {
                            value = onClickMenusArray3[i].split("=")[1];
                        }

                        if (value.contains("this.id")) {
                            value = value.replace("this.id", onclickItemId);
                        }

                        if (value.contains("[this.itemId]")) {
                            value = value.replace("[this.itemId]", onclickItemId);
                        }
                        if (editContent != null) {
                            value = value.replace("[this.editContent]", editContent);
                        }
                        value = ((CommonActivitySupport) mContext).getHttpUrl(value);
                        // Any "[this." placeholder still left after substitution and getHttpUrl
                        // sends an empty value instead of the raw placeholder text.
                        if (value.contains("[this.")) {
                            value = "";
                        }
                        try {
                            // Values are URL-encoded with UTF-8 before going into the map.
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        map.put(key, value);
                    }

                    LogUtil.e("ActionUtil", "ActionUtil请求参数:" + map.toString());

                    return map;
                }

                // 带上会话Cookie
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The session cookie is sent whenever JSESSIONID is non-empty; for CONFIGCODE
                    // 10066 a fixed User-Agent is added, with or without a cookie.
                    if (!"".equals(CommonActivitySupport.JSESSIONID)){
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Cookie", CommonActivitySupport.JSESSIONID);
                        if (MyApplication.CONFIGCODE == 10066) {
                            headers.put("User-Agent", "vendorapp-clientoa");
                        }
                        return headers;
                    } else {
                        if (MyApplication.CONFIGCODE == 10066) {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("User-Agent", "vendorapp-clientoa");
                            return headers;
                        }else {
                            return super.getHeaders();
                        }
                    }
                }
            };
            // Allows 50 seconds per attempt, one retry and a backoff multiplier of 1, so the retry
            // waits the same 50 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
            mQueue.add(stringRequest);
        } else if (onClickMenus.contains("deleteAPP")) {
            String[] onclickArgs = subTxtArray(onClickMenus);
            if (onclickArgs.length > 3 && onclickArgs[3].contains("=")) {
                // The app to remove comes from argument [2]; a fourth argument such as pkg=a.b
                // becomes "package:a.b", otherwise null is passed for it.
                da.delete("package:" + onclickArgs[3].split("=")[1], onclickArgs[2]);
            } else {
                da.delete(null, onclickArgs[2]);
            }
        } else if (onClickMenus.contains("openApp") && !onClickMenus.contains("openAppByCommand")) { // 本APP打开第三方APP
            String[] onclickArgs = subTxtArray(onClickMenus);
            String onclickArgsClass;
            if (onclickArgs.length > 3)
                onclickArgsClass = onclickArgs[3];
            else
                onclickArgsClass = "";
            String onclickCompressSize;
            if (onclickArgs.length > 4)
                onclickCompressSize = onclickArgs[4];
            else
                onclickCompressSize = "";
            // Arguments: [0] as is, the values after "=" in [1] and [2], an optional class in [3]
            // and an optional compress size in [4]; openApp(name,pkg=a.b,cls=a.b.Main) passes
            // "a.b" and "a.b.Main". A missing "=" in [1] or [2] makes the split index throw.
            da.startApp(onclickArgs[0], onclickArgs[1].split("=")[1], onclickArgs[2].split("=")[1], onclickArgsClass, onclickCompressSize);
        } else if (onClickMenus.contains("openAppByCommand")) {
            // The first argument is used as a URI for an ACTION_VIEW intent, started only when
            // PackageUtil finds an activity that can handle it.
            Uri uri = Uri.parse(subTxtArray(onClickMenus)[0]);
            // 指定intent的ACTION是“VIEW”,查看的意思
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Boolean activities = PackageUtil.queryIntentActivity(mContext, intent);
            if (activities) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        } else if (onClickMenus.contains("addAPP")) {
            String[] onclickArgs = subTxtArray(onClickMenus);
            if (onclickArgs.length > 3 && onclickArgs[3].contains("=")) {
                // Same argument layout as deleteAPP, plus argument [0] and the model JSON for the
                // download.
                da.downFile(onclickArgs[0], "package:" + onclickArgs[3].split("=")[1], model_json, onclickArgs[2]);
            } else {
                da.downFile(onclickArgs[0], null, model_json, onclickArgs[2]);
            }
        } else if (onClickMenus.contains("openPeopleView")) {
            // Opens the contact picker in person-selection mode with no preselected book, top node
            // or organisation data.
            Intent intent = new Intent(mContext, com.example.risenstapp.activity.SelectActivity.class);
            intent.putExtra("addressBook", "");
            intent.putExtra("addressSelect", "1");// 人员选择模式
            intent.putExtra("addressTop", "");
            intent.putExtra("addressUnique", "0");
            intent.putExtra("actAndOrgInfo", "");
            mContext.startActivityForResult(intent, 1);
        } else if (onClickMenus.contains("openCallView")) {
            // Dials only numbers that StringUtil.isMobileNum accepts; anything else produces an
            // invalid-number toast.
            String[] onclickArgs = subTxtArray(onClickMenus);
            if (onclickArgs != null && onclickArgs.length > 0) {
                String addr = subTxtArray(onClickMenus)[0];
                if (StringUtil.isMobileNum(addr))
                    call(addr, mContext);
                else
                    ((CommonActivitySupport) mContext).toast("号码不合法");
            } else {
                ((CommonActivitySupport) mContext).toast("号码未填写");
            }
        } else if (onClickMenus.contains("openSMSView")) {
            // The first argument must pass the same mobile-number check before the SMS composer
            // opens.
            String addr = subTxtArray(onClickMenus)[0];
            if (StringUtil.isMobileNum(addr))
                sms(addr, mContext);
            else
                ((CommonActivitySupport) mContext).toast("号码不合法");
        } else if (onClickMenus.contains("createQRCode")) {

            Intent intent = new Intent(mContext, CreateQRCodeActivity.class);
            // The item id comes from the current activity's own launch extras, not from the
            // onclickItemId argument.
            intent.putExtra("itemId", mContext.getIntent().getStringExtra("onclickItemId"));
            mContext.startActivityForResult(intent, 1);
        } else if (onClickMenus.contains("openRSAttachment")) {// 打开附件

            // Needs four arguments: URL, real file name, stored file name and a mode flag, "1" for
            // the picture viewer or "0" for download-and-open.
            openRSAttachment(subTxtArray(onClickMenus)[0], subTxtArray(onClickMenus)[1], subTxtArray(onClickMenus)[2], subTxtArray(onClickMenus)[3]);
        } else if (onClickMenus.contains("openMap")) {
            // Unlike openRSView, vTempId is used as the clsMap key as is, without spaces removed.
            Intent intent = new Intent(mContext, getClsMapValue(vTempId));
            intent.putExtra("model", model_json);
            intent.putExtra("onclickItemId", onclickItemId);
            mContext.startActivity(intent);
        } else if (onClickMenus.contains("openHeadMenusWebView")) {
            if (changeActivityData != null) {

                // The second argument is resolved to a URL and handed to the activity, which loads
                // it instead of opening a new screen.
                String url = ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[1]).replaceAll("'", "");
                changeActivityData.changeData(url);
            }
        } else if (onClickMenus.contains("exitApp")) {
            CommonActivitySupport.exitApp(mContext);
        } else if (onClickMenus.contains("openScanningPhoto")) {
            // The scanning screen receives the whole action, and its title follows the same rule
            // as openWebView, without URL-decoding.
            Intent intent = new Intent(mContext, ScanningPictureActivity.class);
            intent.putExtra("action", onClickMenus);
            if ("".equals(((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[0]).replaceAll("'", ""))) {
                intent.putExtra("title", onclickItemId);
            } else {
                intent.putExtra("title", ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[0]).replaceAll("'", ""));
            }
            mContext.startActivityForResult(intent, 1);
        } else if (onClickMenus.contains("openPictureHeadUpload")) {
            // The upload URL is kept in LCUrl before the camera/album chooser appears, because the
            // picked image only comes back later through the activity result.
            LCUrl = subTxtArray(onClickMenus)[1];
            showPopupWindow();
        } else if (onClickMenus.contains("editPwd")) {//修改密码专用
            // Argument [1] becomes the password page URL and [0] its title, falling back to the
            // item id; this screen is started without a request code.
            Intent intent = new Intent(mContext, ChangePasswordActivity.class);
            intent.putExtra("model", model_json);
            ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[1]).replaceAll("'", "");
            intent.putExtra("url", ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[1]).replaceAll("'", ""));
            if ("".equals(((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[0]).replaceAll("'", ""))) {
                intent.putExtra("title", onclickItemId);
            } else {
                intent.putExtra("title", ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(onClickMenus)[0]).replaceAll("'", ""));

            }
            mContext.startActivity(intent);

        } else if (onClickMenus.contains("connectWifi")) {
            //ssid,password,securityType
            String ssid = subTxtArray(onClickMenus)[0];
            // Stored globally so code outside this method can tell which network is being
            // authenticated.
            MyApplication.wifiSSID = ssid;
            String password = subTxtArray(onClickMenus)[1];
            // The third argument must be an integer security type; trim removes spaces left by the
            // comma split, and any other text makes parseInt throw NumberFormatException.
            int securityType = Integer.parseInt(subTxtArray(onClickMenus)[2].trim());


            // This dialog is static, so it can be reached without this instance. WifiReceiver.authState
            // is reset to 0 for every attempt.
            wifiProgressDialog = new ProgressDialog(mContext);
            wifiProgressDialog.setMessage("正在认证...");
            wifiProgressDialog.setCanceledOnTouchOutside(false);
            wifiProgressDialog.show();

            WifiReceiver.authState = 0;
            // When openWifi returns false and the phone is already on this SSID, only the optional
            // outer URL is requested and its response ends the waiting dialog; in every other case
            // the network is configured through addNetwork.
            WifiAdmin wifiAdmin = new WifiAdmin(mContext);
            boolean hasOpenWifi = wifiAdmin.openWifi();
            boolean isConnectWifi = wifiAdmin.isConnectCurWifi(ssid);
            if (isConnectWifi && !hasOpenWifi) {
                if (!TextUtils.isEmpty(MyApplication.reqOuterUrl)) {
                    LogUtil.i("WifiAdmin===>TEST", "外部请求链接,请求中");
                    StringRequestUtil stringRequestUtil = new StringRequestUtil(mContext, MyApplication.reqOuterUrl, false, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The static dialog is dismissed only if it still exists and is
                            // showing; the success toast follows whenever the dialog is non-null.
                            if (wifiProgressDialog != null) {
                                if (wifiProgressDialog.isShowing()) {
                                    wifiProgressDialog.dismiss();
                                }

                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                            }

                            LogUtil.i("WifiAdmin===>TEST", "外部请求链接,成功");

                        }
                    });
                }

            } else {
                // On this path the progress dialog is not dismissed by this method.
                wifiAdmin.addNetwork(wifiAdmin.createWifiInfo(ssid, password, securityType), ssid);
            }

        } else if (onClickMenus.contains("openScanIDCard")) {

            String[] menus = subTxtArray(onClickMenus);

            LogUtil.d("debug",onClickMenus);
            // When the second argument is mobileAppLogin and no user is signed in, login is
            // requested instead of the scan; this choice of login screen treats only CONFIGCODE
            // 10054 and 10058 specially.
            if (menus.length > 1 && "mobileAppLogin".equals(menus[1])) {

                if ("".equals(((CommonActivitySupport) mContext).getUserInfo("userName"))) {

                    Intent intent = new Intent();
                    if (MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058 ){
                        intent.setClass(mContext, LoginActivity3.class);
                    } else {
                        intent.setClass(mContext,LoginActivity2.class);
                    }
                    mContext.startActivityForResult(intent,1);
                    return;
                }


            }
            // The OCR camera needs a token; Constants.hasGotToken is set by initAccessToken's
            // callback. Without a token this tap only starts fetching one, so the user must tap
            // again.
            if (Constants.hasGotToken) {
                Intent intent = new Intent(mContext, CameraActivity.class);
                // The camera writes the front ID card photo to FileUtils' save file and gets the
                // whole action under KEY_ACTION so the result handler knows what to do next.
                intent.putExtra("outputFilePath", FileUtils.getSaveFile(mContext).getAbsolutePath());
                intent.putExtra("nativeToken", OCR.getInstance().getLicense());
                intent.putExtra("nativeEnable", true);
                String contentType;
                contentType = "IDCardFront";
                intent.putExtra("contentType", contentType);
                intent.putExtra(Constants.KEY_ACTION, onClickMenus);
                mContext.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else {
                initAccessToken(mContext);
                Toast.makeText(mContext, "token还未成功获取", Toast.LENGTH_SHORT).show();
            }
        } else if (onClickMenus.contains("showGetUrl")) {
            String[] onclickArgsUrl = subTxtArray(onClickMenus);
            // With a second argument, that URL is requested after getHttpUrl, and the "msg" field
            // of the JSON reply is shown as a toast; a non-JSON reply only prints a stack trace.
            if (onclickArgsUrl.length > 1) {
                StringRequestUtil stringRequestUtil = new StringRequestUtil(mContext, ((CommonActivitySupport) mContext).getHttpUrl(onclickArgsUrl[1]), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("ActionUtil", "请求结果:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtils.showShortToast(mContext, jsonObject.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                );

            }

        } else if (onClickMenus.contains("openAlertView")) {
            // The dialog receives the model JSON and the shared instance so its items can run
            // actions through setOnclick.
            new ListDialog(mContext, R.style.Common_Dialog, model_json,actionUtil).show();

        } else if (onClickMenus.contains("openToast")) {
            // Shows the first argument, split at the start of this method.
            if (onClickMenusArray.length > 0) {
                Toast.makeText(mContext, onClickMenusArray[0], Toast.LENGTH_SHORT).show();
            }
        } else if (onClickMenus.contains("openShare")) {
            // Shares fixed text values and an empty image path through showShare.
            showShare("标题","内容","","http://sharesdk.cn");
        } else if (onClickMenus.contains("openChatGroupList")) {  //进入群聊
            // For CONFIGZWTCODE 10000 the chat service is started with the user id before the
            // group list opens.
            if (MyApplication.CONFIGZWTCODE == 10000) {
                Intent intent = new Intent(mContext, ChatService.class);
                intent.putExtra("userName", MyApplication.getId());
                mContext.startService(intent);
            }
            Intent intent = new Intent(mContext, GroupListActivity.class);
            mContext.startActivity(intent);
        } else if (onClickMenus.contains("openDialog")) {  //显示弹出框
            // One argument is the message; two are title and message; a third sets the button
            // label. openDialog(Note,Saved,OK) shows "Note", "Saved" and an "OK" button, and
            // without arguments nothing is shown.
            String textContent;
            String textTitle = "提示";
            String textButton = "确定";
            if (onClickMenusArray.length <= 0) return;
            if (onClickMenusArray.length == 1) {
                textContent = onClickMenusArray[0];
            } else {
                textTitle = onClickMenusArray[0];
                textContent = onClickMenusArray[1];
            }
            if (onClickMenusArray.length >= 3) {
                textButton = onClickMenusArray[2];
            }

                new com.example.risenstapp.dialog.AlertDialog(mContext).builder()
                        .setTitle(textTitle).setMsg(textContent)
                        .setPositiveButton(textButton,  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setCancelable(false).show();
        }
    }

    /**
     * Shows the top-right menu anchored to the given view, with the same null guards as the
     * showMenu branch.
     */
    public void setMenusOnclick(String onClickMenus, HeadMenusModel model, View view) {
        if (model == null)
            return;
        if (model.topRightMenu == null)
            return;
        if (model.topRightMenu.items == null)
            return;
        new MenuPopWindwUtil(mContext).show(model.topRightMenu, onClickMenus, view);
    }

    /**
     * Starts the scanner with the action under the given extra key and the config code; a red
     * header bar is requested only for CONFIGCODE 10019. A fifth argument names the scan page
     * configuration, e.g. openQRCodeView(a,b,c,d,vd7) loads vd7 before the scanner starts.
     */
    public void dealQRCode(String onClickMenus, String key) {
        Intent intent = new Intent(mContext, TCMipcaActivityCapture.class);
        if (MyApplication.CONFIGCODE == 10019) {
            intent.putExtra("headbar", "red");
        } else
            intent.putExtra("headbar", "null");
        intent.putExtra(key, onClickMenus);
        intent.putExtra("configCode",MyApplication.CONFIGCODE);

        // 解析扫一扫页面的配置文件
        String[] onClickMenusArray4 = subTxtArray(onClickMenus);
        // 第五个参数为扫一扫页面配置的vdUuid
        if (onClickMenusArray4.length > 4) {
            String vdUuid = onClickMenusArray4[4];
            getQRCodeConfigInfoData(vdUuid, intent);
        } else {
            mContext.startActivityForResult(intent, REQUEST_CODE_QRCODE);
        }
    }

    /**
     * The text is parsed as a URI and opened with ACTION_VIEW, letting the system choose the
     * handler.
     */
    public void openRSBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    /**
     * The real file name is URL-decoded before use; filePath selects the picture viewer for "1" or
     * a download for "0", and any other value does nothing.
     */
    public void openRSAttachment(String url, String fileRealName, String fileName,
                                 String filePath) {
        try {
            fileRealName = URLDecoder.decode(fileRealName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if ("1".equals(filePath)) {
            Intent intent = new Intent(mContext, ScanPicActivity.class);
            intent.putExtra("pictureURL", url);
            mContext.startActivity(intent);

        } else if ("0".equals(filePath)) {
            // The dialog cannot be dismissed by touching outside, so it stays up until the
            // receiver reports 100%.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            downLoadFile = new DownLoadFile(mContext);

            // Only one download receiver is registered at a time. The flag is cleared again when a
            // broadcast reports 100%, at which point the receiver is unregistered from the activity
            // it was registered on. A receiver left from an earlier download is unregistered first.
            if (hasDownLoadReceiveBroadCast) {
                try {
                    LocalBroadcastManager.getInstance(downLoadReceiverContext).unregisterReceiver(receiveBroadCast);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                hasDownLoadReceiveBroadCast = false;
            }
            if (!hasDownLoadReceiveBroadCast) {
                hasDownLoadReceiveBroadCast = true;
                receiveBroadCast = new DownLoadReceiveBroadCast();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.download");
                // The registration context is stored so the receiver is later unregistered from
                // the same context.
                downLoadReceiverContext = mContext;
                LocalBroadcastManager.getInstance(mContext).registerReceiver(receiveBroadCast, intentFilter);
            }

            // The download starts only after the receiver is registered, so no progress broadcast
            // is missed.
            downLoadFile.donwloadFile(url, fileRealName, fileName);
        }
    }

    /**
     * Inner class because it updates this instance's progressDialog, downLoadFile and registration
     * flag.
     */
    public class DownLoadReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.download".equals(action)) {
                // "data" holds the progress as a fraction: 0.375 becomes 37.5, and the cast shows
                // 37.
                double progress = intent.getDoubleExtra("data", 0.0) * 100;
                progressDialog.setProgress((int) (progress));
                // 执行动画更新进度
                if (progress >= 100) {
                    // 打开附件
                    String type = intent.getStringExtra("fileUrl");
                    // At 100% the file named by "fileUrl" is opened, the dialog closes and the
                    // receiver removes itself so the next download can register anew.
                    downLoadFile.openDonwload(type);
                    progressDialog.dismiss();
                    LocalBroadcastManager.getInstance(downLoadReceiverContext).unregisterReceiver(receiveBroadCast);
                    hasDownLoadReceiveBroadCast = false;
                }
            }
        }
    }

    /**
     * Needs at least four arguments: [0] input hint, [1] send-button text, [2] URL and [3..] form
     * fields. Sending builds an actionServer listdelete call, e.g.
     * openMessage(Say,Send,u,id=this.id,text=[this.editContent]) becomes
     * actionServer('listdelete','u','id=this.id,text=[this.editContent]').
     */
    private void showWechatBottom(String onClickMenus, final String onclickItemId) {
        final String[] onClickMenusArray = subTxtArray(onClickMenus);
        if (onClickMenusArray.length < 4) {
            return;
        }

        final CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(R.layout.pop_wechatmessage)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .create();

        customPopWindow.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // ADJUST_RESIZE lets the popup sit above the soft keyboard instead of being covered.
        customPopWindow.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View contentView = customPopWindow.getPopupWindow().getContentView();
        customPopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        popup_live_comment_edit = (EditText) contentView.findViewById(R.id.popup_live_comment_edit);
        final TextView popup_live_comment_send = (TextView) contentView.findViewById(R.id.popup_live_comment_send);

        popup_live_comment_edit.setHint(onClickMenusArray[0]);
        popup_live_comment_send.setText(onClickMenusArray[1]);

        popup_live_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\'");
                // Arguments from the fourth on are joined back with commas inside one quoted
                // string; subTxtArray strips the quotes and splits them again into separate
                // fields.
                for (int i = 3; i < onClickMenusArray.length; i++) {
                    stringBuilder.append(onClickMenusArray[i]);
                    if (i != onClickMenusArray.length - 1)
                        stringBuilder.append(",");
                }
                stringBuilder.append("\'");
                String onClickString = "actionServer('listdelete','" + onClickMenusArray[2] + "'," + stringBuilder.toString() + ")";
                // The text must be stored before setOnclick runs, because the actionServer branch
                // reads and clears pendingEditContent at its start.
                pendingEditContent = popup_live_comment_edit.getText().toString();
                setOnclick(onClickString, onclickItemId, null, "", "");
                customPopWindow.getPopupWindow().dismiss();
            }
        });

        InputMethodManager inputMethodManager = (InputMethodManager) popup_live_comment_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling the soft input right after showing the popup opens the keyboard for the comment
        // box.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);    // 弹出软键盘


    }

    /**
     * 弹出选择图片弹窗
     */
    private void showPopupWindow() {
        // Offers camera, album and cancel; the window behind is dimmed to half opacity while the
        // popup is open and restored when it closes.
        View view = View.inflate(mContext, R.layout.popup_view, null);
        Button camera = (Button) view.findViewById(R.id.camera);
        Button album = (Button) view.findViewById(R.id.album);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                openCamera();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                openAlbum();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(
                android.R.style.Animation_InputMethod);


        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    /**
     * Changes the alpha of the whole activity window: 0.5f dims it, 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * 启动手机相机拍摄照片作为头像
     */
    public void openCamera() {
        // Each photo gets a new file so earlier pictures are not overwritten; the camera saves to
        // it through EXTRA_OUTPUT, and the result comes back with request code 1, the code several
        // other launches here also use.
        imgFile = new File(BasicApplication.photoPath, getPhotoFileName());


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        mContext.startActivityForResult(intent, 1);
    }

    /**
     * 启动手机相册选取图片作为头像
     */
    public void openAlbum() {
        // A fresh imgFile name is prepared here too, although the pick intent does not receive it;
        // the chosen image comes back through the result with request code 2.
        imgFile = new File(BasicApplication.photoPath, getPhotoFileName());

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        mContext.startActivityForResult(intent, 2);
    }

    /**
     * File names come from MyApplication.getUuid with a .jpg suffix.
     */
    private String getPhotoFileName() {
        return MyApplication.getUuid() + ".jpg";
    }

    // 格式化Menus
    public String subTxt(String onClickMenus) {
        // An empty action returns "" and shows a data-error toast except for CONFIGCODE 10054 and
        // 10058; otherwise the text between the first "(" and the last ")" is returned, so
        // "a(b,(c))" gives "b,(c)".
        if ("".equals(onClickMenus)) {
            if(MyApplication.CONFIGCODE != 10054 && MyApplication.CONFIGCODE != 10058)
                Toast.makeText(mContext, "数据传输错误!", Toast.LENGTH_SHORT).show();
            return "";
        }
        return onClickMenus.substring(onClickMenus.indexOf("(") + 1,
                onClickMenus.lastIndexOf(")"));
    }

    // 用，号格式字符
    public String[] subTxtArray(String onClickMenus) {
        // Returns the arguments of an action with single quotes removed. If a comma appears
        // anywhere, the inner text is split on commas: "f('a','b')" gives ["a","b"], and trailing
        // empty items are dropped ("f(a,)" gives ["a"]). Otherwise the inner text is split on
        // "],", usually giving one item: "f()" gives [""]. Null, "null" or "" gives [""]. Any
        // exception, such as a missing parenthesis, gives null.
        String[] resultMenus = null;
        try {
            if (("".equals(String.valueOf(onClickMenus)) | ("null".equals(String
                    .valueOf(onClickMenus))))) {
                if (MyApplication.CONFIGCODE != 10054 && MyApplication.CONFIGCODE != 10058)
                    Toast.makeText(mContext, "数据传输错误!", Toast.LENGTH_SHORT).show();
                return "".split("],");
            } else {
                if (onClickMenus.indexOf(",") != -1) {
                    onClickMenus = onClickMenus.replaceAll("'", "");
                    resultMenus = onClickMenus.substring((onClickMenus
                            .indexOf("(") + 1), onClickMenus.lastIndexOf(")"))
                            .split(",");
                } else {
                    onClickMenus = subTxt(onClickMenus.replaceAll("'", ""));
                    resultMenus = onClickMenus.split("],");
                }
            }
        } catch (Exception e) {
            resultMenus = null;
            e.printStackTrace();
        }
        return resultMenus;
    }

    // 获取二级页面配置信息
    public void getConfigInfo(String onClickMenus, String onclickItemId) {
        // The first argument is the configuration id (vdUuid); an empty or missing one stops here,
        // after which the id is recorded as a statistics event.
        final String[] onClickMenusArray = subTxtArray(onClickMenus);
        if (onClickMenusArray == null || onClickMenusArray.length == 0) {
            return;
        }
        final String vdUuid = subTxtArray(onClickMenus)[0];
        if ("".equals(vdUuid))
            return;

        // 采用腾讯统计
        StatService.trackCustomKVEvent(mContext, vdUuid, null);

        // A cached configuration is parsed with Gson and must have a viewDesign; its menus, JSON
        // and template id are then passed to setOnclick, which starts the mapped activity.
        if (!"".equals(MyApplication.getRsViewVD(vdUuid))) {
            final String model_json = MyApplication.getRsViewVD(vdUuid);
            LogUtil.d("ActionUtil", "==ActionUtil本地配置文件:" + model_json);
            Gson gson = new Gson();
            flcModel = gson.fromJson(model_json, ConfigModel.class);
            if (flcModel.viewDesign == null)
                return;
            setOnclick(onClickMenus, onclickItemId, flcModel.viewDesign.menus,
                    MyApplication.getRsViewVD(vdUuid), flcModel.viewTemplate.id);
        } else {
            // Otherwise the configuration is fetched from INDEXCONFIG with the vduuid query; it
            // must have an id, viewDesign and viewTemplate before it is stored under its id and
            // the action is run again.
            final String url = MyApplication.INDEXCONFIG
                    + "?vduuid=" + vdUuid;// 根据url取得视图JSON串
            StringRequestUtil stringRequestUtil = new StringRequestUtil(mContext,
                    url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.d("ActionUtil", "==ActionUtil网络配置文件:" + response);
                            flcModel = (ConfigModel) AnalyseJsonUtil
                                    .AnalyseJson(url, response, mContext, "ConfigModel");
                            if (flcModel == null) {
                                Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                            } else if (flcModel.id == null || flcModel.viewDesign == null || flcModel.viewTemplate == null) {
                                Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                            } else {
                                MyApplication.setIndexRsViewVD_ID(flcModel.id,
                                        response);
                                setOnclick(onClickMenus, onclickItemId,
                                        flcModel.viewDesign.menus, response,
                                        flcModel.viewTemplate.id);
                            }
                        }
                    });
        }
    }

    /**
     * The selectable range runs from the start of 2013 to the end of the current year. A
     * four-character value such as "2021" switches to year-only mode; any other value is read as
     * yyyy-MM-dd with " 00:00" appended, e.g. "2021-05-06 00:00". The chosen time goes to
     * changeActivityData.
     */
    private void timeSelected(String model_json) {
        TimeSelector timeSelector = new TimeSelector(mContext,
                new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        if (changeActivityData != null)
                            changeActivityData.changeData(time);
                    }
                }, "2013-01-01 01:01", Calendar.getInstance().get(Calendar.YEAR) + "-12-30 24:00");
        timeSelector.show();
        // 四位时只选年份，否则选年月日
        if (model_json.length() == 4) {
            timeSelector.setMode(TimeSelector.MODE.YEAR);
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(
                    model_json, "yyyy"));
        } else {
            timeSelector.setMode(TimeSelector.MODE.YMD);
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(
                    model_json + " 00:00", "yyyy-MM-dd HH:mm"));
        }
    }

    // ------------------------------客户端跳转对应的网页或第三方应用------------------------------------
    public void phoneAction(String formUrl, String toId, String fromId,
                            String fromName) {
        // "@Telephone" places the call directly with ACTION_CALL, "@Sms" opens an empty SMS to
        // toId, and "@@Im" opens the chat screen with the sender's id and name.
        Intent intent = new Intent();
        // 电话
        if ("@Telephone".equals(formUrl)) {
            Uri uri = Uri.parse("tel:" + toId);
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else if ("@Sms".equals(formUrl)) {// 手机短信
            Uri uri = Uri.parse("smsto:" + toId);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
        } else if ("@@Im".equals(formUrl)) {// 聊天
            intent = new Intent(mContext, ToChatActivity.class);
            intent.putExtra("friendName1", fromId);
            intent.putExtra("receiveName", fromName);// fromName:名字
        }
        mContext.startActivity(intent);
    }

    /**
     * Starts another app's launcher activity: the package must be installed, then the first
     * CATEGORY_LAUNCHER activity of that package is started through an explicit ComponentName.
     */
    @SuppressLint("NewApi")
    private void doStartApplicationWithPackageName(String packagename) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = mContext.getPackageManager().getPackageInfo(packagename,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = mContext.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            mContext.startActivity(intent);
        }
    }

    // ------------------------------客户端跳转对应的网页或第三方应用------------------------------------

    public static void call(String tel, Context context) {
        // 隐式意图
        Intent intent = new Intent();
        // 设置intent的action打开拨号界面
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }

    /**
     * Opens the SMS composer for the number with an empty body.
     */
    public static void sms(String tel, Context context) {
        Uri uri = Uri.parse("smsto:" + tel);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", "");
        context.startActivity(sendIntent);
    }

    private void initAccessToken(Context context) {
        // Fetches the OCR token asynchronously; success only sets Constants.hasGotToken, so
        // openScanIDCard succeeds on the next tap, while failure shows an alert.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                Constants.hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                alertText("licence方式获取token失败", error.getMessage());
            }
        }, mContext);
    }

    /**
     * Posts the dialog to the UI thread so it can be called from callbacks such as the OCR token
     * listener.
     */
    public void alertText(final String title, final String message) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });

    }

    // 解析二维码内容中花括号内携带的参数
    public Map<String, String> setScanInfo(String qrCodeContent) {

        // Reads key=value pairs between the first "{" and the last "}", splitting on commas and at
        // the first "=". "x{a=1, b=2}" gives a="1" and b="2"; keys are trimmed but values are not,
        // and items without "=" are skipped. The shared map is cleared first and returned itself,
        // so openRSView attaches these values later.
        String str = qrCodeContent.substring(qrCodeContent.indexOf("{") + 1,
                qrCodeContent.lastIndexOf("}"));
        String[] data = str.split(",");
        scanInfoMap.clear();
        for (String string : data) {
            if (string.contains("=")) {
                String key = string.substring(0, string.indexOf("="));
                String value = string.substring(string.indexOf("=") + 1,
                        string.length());
                scanInfoMap.put(key.trim(), value);
            }
        }
        return scanInfoMap;
    }

    /**
     * Forwards to the current activity, which must be a CommonActivitySupport.
     */
    public void saveLogInfo(String onClickMenus) {
        ((CommonActivitySupport) mContext).saveLogInfo(onClickMenus);
    }

    /**
     * Returns this app's versionName, or "" if the package lookup fails.
     */
    public String getCurrentVersion() {
        String vName = "";
        try {
            vName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return vName;

    }

    /**
     * Sharing is called by reflection so the share module is optional: the static share method
     * takes a boolean, the activity and four strings, and any failure, including a missing module,
     * is only printed.
     */
    public void showShare(String title, String content, String imagePath, String siteUrl) {
        try {
            Class<?> shareClass = Class.forName("com.example.sharesdk_library.util.ShareUtil");
            Method start = shareClass.getDeclaredMethod("share", boolean.class,Activity.class, String.class,String.class,String.class,String.class);
            start.invoke(null, false, mContext, title, content ,imagePath , siteUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 客户端事件数量统计
    public void sendCustomKVEvent(String onClickMenus) {
        // Uses StringUtil's own argument splitter, not subTxtArray; the first argument, when
        // non-empty, is recorded as a custom statistics event.
        if (StringUtil.subTxtArray(onClickMenus).length == 0) {
            return;
        }
        String eventName = StringUtil.subTxtArray(onClickMenus)[0];
        if ("".equals(eventName))
            return;

        StatService.trackCustomKVEvent(mContext, eventName, null);
    }

    // 获取扫一扫二级页面配置信息
    public void getQRCodeConfigInfoData(String vdUuid, final Intent intent) {
        // A cached scan page configuration is attached as "configModel" before the scanner starts.
        // Otherwise it is fetched, stored under its id and attached; a failed or id-less response
        // shows a toast and the scanner is not started.
        if (!"".equals(MyApplication.getRsViewVD(vdUuid))) {
            LogUtil.d("GetConfigInfo", "====GetConfigInfo本地配置文件:"
                    + MyApplication.getRsViewVD(vdUuid));
            String model_json = MyApplication.getRsViewVD(vdUuid);
            Gson gson = new Gson();
            ConfigModel configModel = gson.fromJson(model_json,
                    ConfigModel.class);
            intent.putExtra("configModel", configModel);
            mContext.startActivityForResult(intent, REQUEST_CODE_QRCODE);
        } else {
            final String url = MyApplication.INDEXCONFIG
                    + "?vduuid=" + vdUuid;// 根据url取得视图JSON串
            StringRequestUtil stringRequestUtil = new StringRequestUtil(mContext,
                    url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.d("GetConfigInfo", "====GetConfigInfo网络配置文件:"
                                    + response);
                            ConfigModel configModel = (ConfigModel) AnalyseJsonUtil
                                    .AnalyseJson(url, response, mContext, "ConfigModel");
                            if (configModel == null) {
                                Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                            } else if (configModel.id == null) {
                                Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                            } else {
                                MyApplication.setIndexRsViewVD_ID(configModel.id,
                                        response);
                                intent.putExtra("configModel", configModel);
                                mContext.startActivityForResult(intent,
                                        REQUEST_CODE_QRCODE);
                            }
                        }
                    });
        }

    }
}
