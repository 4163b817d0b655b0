/*
 * Base activity that other screens extend. setUpViewAndData binds the shared context, the
 * preference stores ("info", "userInfo", "logInfo", "support") and one reusable progress dialog,
 * and the helpers below rely on these, so none of them may run before it. The lifecycle hooks
 * share the static MyApplication.ishold flag. onStop sets it once the app leaves the foreground
 * and uploads the usage log that saveLogInfo stored. onResume then reads it to launch the
 * gesture-lock screen with request code 32, and onActivityResult treats a cancelled result as
 * clearing cached data and finishing. getHttpUrl fills placeholders in configured URLs from user
 * info, location, intent extras and tab state, while onActivityResult sends ID-card images to OCR
 * and scan results to doGetUrl or ActionUtil.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.badge.BadgeUtil;
import com.example.risenstapp.fragment.TabFormFragment;
import com.example.risenstapp.listener.VpnModelListener;
import com.example.risenstapp.network.HttpUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.route.JSRouteUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.NetworkAvailable;
import com.example.risenstapp.util.SPUtil;
import com.example.risenstapp.util.StringUtil;
import com.lorvinia.TCComActivity;
import com.lorvinia.gesturelock.unlock.MainActivity;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.lorvinia.util.XmppConnectTool;
import com.tencent.stat.StatService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @DESCRIPTION 修改自TCComActivity对activity做了一些通用设置，其他activity只需继承该activity
 */
public class CommonActivitySupport extends TCComActivity implements View.OnClickListener {
	
	/**
	 * 主要提供网络校验，用户信息及习惯设置的获取、存储。
	 * 以及重写里面的点击事件OnClickListener的实现onClick方法
	 */
	public static String JSESSIONID = "";
	public static String fileType = "";
	/**
	 * Store named "info" that holds the view IDs written by setIndexRsViewVD_ID and read by
	 * getRsViewVD; it stays null until setUpViewAndData runs.
	 */
	public SharedPreferences preferences;
	/**
	 * Static, so all activities share the handle opened most recently; getHttpUrl checks it before
	 * filling "app." keys, and getUserInfo reads from it.
	 */
	static SharedPreferences preferencesUserInfo;
	public ActionUtil actionUtil;
	public AnalyseJsonUtil analyseJsonUtil;
	/**
	 * The WebView and its class name are handed to JSRouteUtil.loadDataToHtml when a scan result
	 * carries an "operation" extra.
	 */
	public WebView commonActivityWebView;
	public String webViewClsName;//保存webview类型
	
	/**
	 * Overwritten by every activity in setUpViewAndData, so it always points at the activity that
	 * was set up last.
	 */
	public static Context mContext;
	
	/*>>>> userInfo (用户信息)相关 */
	SharedPreferences.Editor userEditor;
	/**
	 * The log store maps a timestamp key to an appid value; onStop uploads it and clears it once
	 * the server replies with success.
	 */
	SharedPreferences.Editor logEditor;
	SharedPreferences preferencesLogInfo;
	
	/**
	 * Editor reused by setIndexRsViewVD_ID for the "info" store.
	 */
	SharedPreferences.Editor editor;
	/*<<<<<*/
	boolean isExit = false;
	
	//定义手机号的正则表达式
	public static Pattern phonePattern = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
	
	/**
	 * Only delegates; the per-activity setup is done in setUpViewAndData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		
		super.setUpViewAndData(savedInstanceState);
		// Assigned before the stores are opened, so static helpers that use mContext see this
		// activity.
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去 除 title
		// Records the running activity's class name in the application-wide field.
		MyApplication.localclass=getLocalClassName();
		actionUtil = ActionUtil.newInstance(this);
		analyseJsonUtil = new AnalyseJsonUtil();
		// The stores must be opened here because getRsViewVD, saveLogInfo, saveUserNameAndPassWord
		// and getHttpUrl dereference them without a null check.
		preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		preferencesUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		preferencesLogInfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);

		// The helper store is kept on MyApplication so that saveHelperInfo and other classes write
		// to the same instance.
		MyApplication.preferencesHelperInfo =  getSharedPreferences("support", Context.MODE_PRIVATE);
		boolean hasNetwork = NetworkAvailable.isNetworkAvailable(this);
		// This single dialog backs showMsgDialog and dismissDialog; because touches outside it are
		// ignored, it stays up until code dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// A missing network only produces a warning, and setup carries on.
		if(!hasNetwork)
			toast("网络不可用,请检查你的网络!");
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Only runs when no process of this package is in the foreground, so moving between the
		// app's own activities does not trigger it.
		if(isAppBeHolding()){
			// The next onResume consumes this flag to decide whether the lock screen is needed.
			MyApplication.ishold = true;
			// The upload is skipped entirely while LOGURL is empty.
			if(!"".equals(MyApplication.LOGURL)){
				// Each entry is timestamp → appid, exactly as saveLogInfo writes it.
				Map<String, ?> map = preferencesLogInfo.getAll();
				// The queue is built on the application context so the request is not tied to this
				// stopping activity.
				RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		        try {
		        	JSONObject params = new JSONObject();
					// Body shape: {"devicecode": androidId, "data": [{"appid": value, "userid":
					// user id, "usetime": timestamp key}, ...]}, with one array element per stored
					// log entry.
					params.put("devicecode", getAndroidId());
					JSONArray array = new JSONArray();
					for (Map.Entry<String, ?> entry : map.entrySet()) {
						 String key = entry.getKey();
						 // The cast holds because saveLogInfo only ever stores String values.
						 String value = (String) entry.getValue();
						 JSONObject json = new JSONObject();
						 json.put("appid", value);
						 json.put("userid", MyApplication.getUserInfoValue("id"));
						 json.put("usetime", key);
						 array.put(json);
					}
					params.put("data", array);
					LogUtil.e("- -参数", params.toString());
					JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
						MyApplication.LOGURL,
						params,
						new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d("- -", "response -> " + response.toString());
									String returnJson = response.toString();
									// Success is judged by whether the text "true" occurs anywhere
									// in the response JSON. Only then is the log store cleared, so
									// entries are never dropped before the server accepts them.
									Boolean isSeccess = returnJson.contains("true");
									if(isSeccess){
										preferencesLogInfo.edit().clear().commit();
									}
								}
						}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// On error the entries stay stored and are sent again at the
									// next qualifying onStop.
									Log.e("- -", error.getMessage(), error);
								}
					}){
						@Override
						public Map<String, String> getHeaders(){
							// The headers declare JSON for both the request body and the expected
							// reply.
							Map<String, String> params = new HashMap<String, String>();    
							params.put("Accept", "application/json");    
							params.put("Content-Type", "application/json; charset=UTF-8");    
							return params;
						}
					};
					queue.add(jsonObjReq);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns false only when a process named after this package has IMPORTANCE_FOREGROUND. A null
	 * process list is treated as being in the background.
	 */
	private boolean isAppBeHolding() {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		if (procList == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo appInfo : procList) {
			if (appInfo.processName.equals(packageName) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override  
	protected void onResume() {  
		super.onResume();  
		// Paired with trackEndPage in onPause, and both use the simple class name as the page
		// name.
		StatService.trackBeginPage(this, this.getClass().getSimpleName());
		// While badgeStart is set, every resume of any subclass clears the launcher badge.
		if(MyApplication.badgeStart){
			BadgeUtil.clearBadge(this);
		}
		if(MyApplication.ishold){
			// IndexActivity is exempt from the lock check; logout opens it directly.
			if ( !( this instanceof IndexActivity ) ){
				// The gesture lock opens only when the gesture lock is on and the fingerprint lock
				// is off. Its result comes back under request code 32 and is handled in
				// onActivityResult.
				if( !ShareUtils.getIsFingerprintLock( getApplicationContext() ) & ShareUtils.getIsLock(getApplicationContext())) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivityForResult(intent, 32);
				}
			}
			// Reset right away so the lock appears once per return from the background, not on
			// every resume.
			MyApplication.ishold = false;
		}
	}
	
	@Override  
	protected void onPause() {  
		super.onPause();  
		// Closes the page interval opened in onResume.
		StatService.trackEndPage(this, this.getClass().getSimpleName());
	}
	/**
	 * 
	 * @DESCRIPTION　获取保存的View的ID
	 */
	public String getRsViewVD(String vdName) {
		// Returns an empty string for a name that was never saved.
		return preferences.getString(vdName, "");
	}
	/**
	 * 
	 * @DESCRIPTION　保存View的ID
	 */
	public void setIndexRsViewVD_ID(String vdName, String vd_ID) {
		// commit writes synchronously, so a following getRsViewVD call already sees the new ID.
		editor = preferences.edit();
		editor.putString(vdName, vd_ID);
		editor.commit();
	}
	
	/**
	 * Empty default that subclasses override to handle their clicks.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 
	 * @param msg
	 */
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created in setUpViewAndData; showMsgDialog and dismissDialog check it for null because it is
	 * null before setup.
	 */
	private ProgressDialog dialog;
	
	/**
	 * 替换Url中部分变量(当前登录用户的userId,uuid,orgId,mobile,deviceid)
	 * 主要更好的使用Intent来接受参传值但是使用的是拼写的参数
	 */
	@SuppressWarnings("deprecation")
	public String getHttpUrl(String httpUrl) {
		// The launching intent supplies "onclickItemId" and the values for any "this.<key>" query
		// parameters.
		Intent intent=getIntent();
			 
		// Bracketed placeholders are replaced first and later a bare "app.x" pass runs, so
		// "[app.userId]" becomes the id with its brackets gone instead of leaving "[" and "]"
		// around it. Each placeholder takes the value of the getter it is paired with here.
		httpUrl = httpUrl.replace("[app.userId]", MyApplication.getId())
				.replace("[ds.uuidapp.curusercode]", MyApplication.getName())
				.replace("[app.curuserid]", MyApplication.getUuid())
				.replace("[app.curorganizeid]", MyApplication.getDepartmentId())
				.replace("[app.curmobile]", MyApplication.getMobile())
				.replace("[app.curdeviceid]", getAndroidId())
				
				.replace("[app.deviceType]", getModel())
				.replace("[app.sex]", MyApplication.getUserInfoValue("sex"))
				.replace("[app.post]", MyApplication.getUserInfoValue("post"))
				.replace("[app.departmentFullPath]", MyApplication.getUserInfoValue("departmentFullPath"))
				.replace("[app.email]", MyApplication.getUserInfoValue("email"))
				.replace("[app.virtualNum]", MyApplication.getUserInfoValue("virtualNum"))
				.replace("[app.officeShort]", MyApplication.getUserInfoValue("officeShort"))
				.replace("[app.officeNum]", MyApplication.getUserInfoValue("officeNum"))
				.replace("[app.organizeId]", MyApplication.getUserInfoValue("organizeId"));
		
		// Coordinates come from the static MyApplication fields when either one is set. Otherwise,
		// for configuration codes 10035 and 10023 only, they come from the stored user info, and
		// in both cases the bracketed and the bare forms are filled.
		if(MyApplication.LONGITUDE!=null|MyApplication.LATITUDE!=null){
			
			httpUrl=httpUrl
					.replace("[app.longitude]", MyApplication.LONGITUDE)
					.replace("[app.latitude]", MyApplication.LATITUDE)
					.replace("app.longitude", MyApplication.LONGITUDE)
					.replace("app.latitude", MyApplication.LATITUDE);
		}else if(MyApplication.CONFIGCODE==10035|MyApplication.CONFIGCODE==10023){
			httpUrl=httpUrl
					.replace("[app.longitude]", MyApplication.getUserInfoValue("longitude"))
					.replace("[app.latitude]", MyApplication.getUserInfoValue("latitude"))
					.replace("app.longitude", MyApplication.getUserInfoValue("longitude"))
					.replace("app.latitude", MyApplication.getUserInfoValue("latitude"));
		}
		//去掉同名字冲突，避免替换错误
		httpUrl= httpUrl
				.replace("app.deviceType", getModel())
				.replace("app.userId", MyApplication.getId())
				.replace("app.curusercode", MyApplication.getName())
				.replace("app.curuserid", MyApplication.getUuid()).replace("app.organizeId", MyApplication.getOrganizeId())
				.replace("app.curorganizeid", MyApplication.getDepartmentId())
				.replace("app.curmobile", MyApplication.getMobile())
				.replace("app.curdeviceid", getAndroidId())
				.replace("app.sex", MyApplication.getUserInfoValue("sex"))
				.replace("app.post", MyApplication.getUserInfoValue("post"))
				.replace("app.departmentFullPath", MyApplication.getUserInfoValue("departmentFullPath"))
				.replace("app.email", MyApplication.getUserInfoValue("email"))
				.replace("app.virtualNum", MyApplication.getUserInfoValue("virtualNum"))
				.replace("app.officeShort", MyApplication.getUserInfoValue("officeShort"))
				.replace("app.officeNum", MyApplication.getUserInfoValue("officeNum"))
				.replace("this.searchWhere", "")
				.replace("this.searchType", "");
		
		//tab页如果存在切换到listform会有一个tabLayoutId的static变量
		if(!TextUtils.isEmpty(TabFormFragment.tabLayoutId)){
			// The tab id is substituted only when TabFormFragment's static value is non-empty;
			// otherwise the literal "this.tabLayoutId" stays in the URL.
			httpUrl=httpUrl.replace("this.tabLayoutId", TabFormFragment.tabLayoutId);
		}
		if(intent.hasExtra("onclickItemId")&&httpUrl.contains("this.itemId")){
			// The item id is taken from the "onclickItemId" extra and only replaces text that is
			// actually present.
			httpUrl=httpUrl.replace("this.itemId",  intent.getStringExtra("onclickItemId"));
		}
		//从intent中获取参数并替换
		if (httpUrl.contains("?")) {
			// Only the text after the first "?" is scanned, and it is split into parameters on
			// "&".
			if (httpUrl.split("\\?").length>=2) {
				String[] array = httpUrl.split("\\?")[1].split("&");
				for (String str : array) {
					if (str.contains("=")) {
						// The value is the text after "=" with ")" removed, or empty when the pair
						// does not split into exactly two parts. For example, "x?id=[this.docId]"
						// with extra docId=42 gives tempParp "[this.docId]" and key "docId", and
						// the URL becomes "x?id=42".
						String tempParp = (str.split("=").length == 2) ? str.split("=")[1].replace(")", ""):"";
						String tempParpReplace = tempParp.replace("[", "").replace("]", "");
						if(tempParpReplace.contains("this.")){
							String key = tempParpReplace.replace("this.", "");
							String value = "";
							if (intent.hasExtra(key)) {
								value = intent.getStringExtra(key);
								httpUrl = httpUrl.replace("" + tempParp + "", value);
							}
						}else if(tempParpReplace.contains("app.")){
							String key = tempParpReplace.replace("app.", "");
							String value = "";
							if(preferencesUserInfo.contains(key)){
								value = MyApplication.getUserInfoValue(key);
								httpUrl = httpUrl.replace(""+tempParp+"", value);
							}
						}
					}
				}
			}
		}
		// Any URL with a query gains a trailing "&", so "a?b=1" is returned as "a?b=1&", ready for
		// more pairs to be appended.
		if(httpUrl.contains("?")){
			httpUrl = httpUrl + "&";
		}
		return httpUrl;
	}
	
	/**
	 * 将Url中的当前用户名变量替换
	 */
	public String getExtensionalHttpUrl(String httpUrl) {
		
		// Handles only the "[app.curusername]" placeholder and fills it with
		// MyApplication.getName().
		httpUrl = httpUrl.replace("[app.curusername]", MyApplication.getName());
		return httpUrl;
	}
	
	/**
	 * 
	 * @DESCRIPTION 将用户信息保存至SharedPreferences
	 * @param keyForValueMap
	 */
	public void saveUserInfo(Map<String, String> keyForValueMap) {
		// Reopens the store and refreshes the static handle before writing. Keys missing from the
		// map keep their old values, and after the commit MyApplication is told to reload its
		// copy.
		preferencesUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userEditor = preferencesUserInfo.edit();
		for (String key : keyForValueMap.keySet())
			userEditor.putString(key, keyForValueMap.get(key));
		userEditor.commit();
		((MyApplication) getApplication()).resetPreferencesUserInfo();
	}
	/**
	 * 
	 * @DESCRIPTION 将log存入至SharedPreferences
	 * @param appid
	 */
	public void saveLogInfo(String appid) {
		logEditor = preferencesLogInfo.edit();
		new TimeUtile();
		// The key is TimeUtile.getDate(), so two logs that produce the same timestamp overwrite
		// each other and keep only the later appid.
		String timestamp = TimeUtile.getDate();
		logEditor.putString(timestamp, appid);
		logEditor.commit();
		((MyApplication) getApplication()).resetPreferencesLogInfo();
	}
	/**
	 * 
	 * @DESCRIPTION 将辅助信息保存至SharedPreferences
	 * @param keyForValueMap
	 */
	public void saveHelperInfo(Map<String, String> keyForValueMap) {
		// Writes into the shared "support" store and reuses the userEditor field for it.
		userEditor = MyApplication.preferencesHelperInfo.edit();
		for (String key : keyForValueMap.keySet())
			userEditor.putString(key, keyForValueMap.get(key));
		userEditor.commit();
		((MyApplication) getApplication()).resetPreferencesHelperInfo();
	}
	
	/**
	 * 保存用户名和密码
	 * @param key userName,passWord
	 * @param value
	 */
	public void saveUserNameAndPassWord(String key,String value) {
		// Needs preferencesUserInfo to be open already. Unlike saveUserInfo, it does not ask
		// MyApplication to reset its copy.
		userEditor = preferencesUserInfo.edit();
		userEditor.putString(key, value);
		userEditor.commit();
	}
	/**
	 * 从SharedPreferences中获取用户信息。如表单：
	 * 姓名 name，职务 post，部门 departmentFullPath，邮箱 email，性别 sex
	 * @param key
	 * @return
	 */
	public String getUserInfo(String key) {
		// An absent key and a key stored as an empty string both return "".
		if (preferencesUserInfo.contains(key)) 
			return preferencesUserInfo.getString(key, "");
		return "";
	}
	
	/**
	 * 获取设备的ANDROID_ID
	 * @return
	 */
	public String getAndroidId(){
		ContentResolver resolver=getContentResolver();
		// Used as devicecode in the log upload and for the curdeviceid placeholders in getHttpUrl.
		String id=Settings.System.getString(resolver, Settings.System.ANDROID_ID);
		return id;
	}
	/**
	 * 获取手机型号
	 * @return
	 */
	public String getModel(){
	   // Spaces are stripped so the model can go straight into a URL; "A B 1" becomes "AB1".
	   return  Build.MODEL.replaceAll(" ", "");
	}
	/**
	 * 获取手机品牌
	 * @return
	 */
	public String getBrand(){
		return Build.BRAND.replaceAll(" ", "");
	}
	/**
	 * 获取操作手机版本
	 * @return
	 */
	public String getRelease(){
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * 获取触屏事件
	 */
	@SuppressLint("NewApi") @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden when the touch lands outside the focused EditText,
		// and the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached only when no view in the window consumed a non-down event.
		return onTouchEvent(ev);
	}
	/**
	 * 判断是否输入法显示在EditText之外
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns false when nothing has focus or the focus is not an EditText, so the keyboard
		// stays open in those cases.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Uses strict bounds, so a touch exactly on an edge counts as outside. For a field at
			// left 100, top 200, size 300×80, a touch at (150,250) returns false and one at
			// (50,250) returns true.
			return !(event.getX() > left & event.getX() < right & event.getY() > top & event.getY() < bottom);
		}
		return false;
	}
	/**
	 * 两次按钮退出事件
	 */
	public void exitBy2Click() {
		// The first press arms isExit for 2000 ms. A second press inside that window finishes the
		// activity and ends the process.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread once the 2000 ms have passed.
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
	/**
	 * 获取当前版本 versionName
	 * @return
	 */
	public String getCurrentVersion() {
		// Returns an empty string if the package lookup fails.
		String version = "";
		try {
			// 获取包管理者对象
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return version;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("BaseActivity", "onActivityResult");
		// Request 32 is the lock screen launched in onResume, and cancelling it clears cached data
		// and closes this activity. This check comes before the data null check because the lock
		// result may carry no intent.
		if(requestCode==32&&resultCode==RESULT_CANCELED){
			MyApplication.removeCaching();
			finish();
		}
		// Every remaining branch reads the result intent, so a null intent ends processing here.
		if (data == null) {
			return;
		}
		 // Gallery picks are resolved to a file path and recognised with no follow-up action.
		 if (requestCode == ActionUtil.REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
			 // 识别成功回调，身份证识别
			 String contentUri = getRealPathFromURI(data.getData());
	         recIDCard("front", contentUri,null);
	         return;
		 } else if (requestCode == ActionUtil.REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
			 // 识别成功回调，身份证识别
			 String contentUri = getRealPathFromURI(data.getData());
	         recIDCard("back", contentUri,null);
	         return;
		 } else if (requestCode == ActionUtil.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {// 识别成功回调，身份证识别
			if (data != null) {
				// The camera branch needs an action; if StringUtil.subTxtArray finds no parts,
				// nothing further happens.
				String action = data.getStringExtra(Constants.KEY_ACTION);
				String[] array = StringUtil.subTxtArray(action);
				if (array.length == 0) return;
				showMsgDialog("正在加载,请稍候...");
				//action 解析包装成 openRSView
				action = action.replace(action.substring(0,action.indexOf("(")),"openRSView");
				String contentType = data.getStringExtra("contentType");
				// The camera image is read from FileUtils.getSaveFile, not from the result intent.
				String contentUri = FileUtils.getSaveFile(this).getAbsolutePath();
				if (TextUtils.isEmpty(contentType)) {
					return;
				}
				if ("IDCardFront".equals(contentType)) {
			        recIDCard("front", contentUri,action);
				} else if ("IDCardBack".equals(contentType)) {
					recIDCard("back", contentUri,action);
				}
			}
		} else if (requestCode == ActionUtil.REQUEST_CODE_QRCODE && resultCode == Activity.RESULT_OK) {// 识别成功回调，通用扫描
			if(data.hasExtra("action")){
				String action = data.getStringExtra("action");
				// For JS API actions the marker is stripped and the test marker is swapped for the
				// bundled util.html asset URL, and the result is run directly.
				if(action.contains("#Risen_JSAPI##*#")){
					action = action.replace("#Risen_JSAPI##*#", "")
							.replace("#RISEN_TEST_HTML#", "file:///android_asset/util.html");
					actionUtil.setOnclick(action);
					return;
				}
				LogUtil.d("BaseActivity", action);
				String[] array = StringUtil.subTxtArray(action);
				LogUtil.d("BaseActivity", "onActivityResult array:"+array.length);
				// Fewer than three parts means the "title" extra decides what happens, unless the
				// only part is an http URL. In that case the else branch fetches it.
				if(array.length <= 2 && !(array.length == 1 && array[0].contains("http"))){
					if(data.hasExtra("title")){
						String title = data.getStringExtra("title");
						LogUtil.d("BaseActivity", "onActivityResult title:"+title);
						// A title starting with http is fetched; any other title is run as an
						// action.
						if(title.startsWith("http")&!TextUtils.isEmpty(title)){
							doGetUrl(title);
						}else{
							actionUtil.setOnclick(title);
						}
					}else{
						toast("二维码扫描参数配置错误");
					}
				}else{
					String httpUrl = "";
					// The URL is either the single http part or the third part. If that is not
					// http, openRSView actions go to getConfigInfo and everything else goes to
					// setOnclick.
					if(array.length==1&array[0].contains("http")){
						httpUrl = array[0];
					}else{
						httpUrl = array[2];
					}
					if(String.valueOf(httpUrl).contains("http")){
						doGetUrl(httpUrl);
					}else{
						if(action.contains("openRSView")){
							String str = "";
							actionUtil.getConfigInfo(action,str);
						}else{
							actionUtil.setOnclick(action);
						}
					}
				}
			}else if(data.hasExtra("FromQRCode")){
				String url = data.getStringExtra("FromQRCode");
				Intent broadcast = null;
				// The scanned value is passed on as a "com.jsr" broadcast with the "FromQRCode"
				// extra.
				broadcast = new Intent("com.jsr");
				broadcast.putExtra("FromQRCode", url);
				this.sendBroadcast(broadcast);
			} else if (data.hasExtra("operation")){
				String operation = data.getStringExtra("operation");
				LogUtil.e("operation", "operation:"+operation);
				JSRouteUtil jsRouteUtil=new JSRouteUtil();
				// Builds the JSON fragment text "result":"ok" for operation "ok" and delivers it
				// to the page in commonActivityWebView.
				String result = "\"result\":" + "\"" +operation + "\"";
				jsRouteUtil.setRealResult(""+result);
				jsRouteUtil.loadDataToHtml(this, this.commonActivityWebView, this.webViewClsName);
			}
		}
	}
	/**
	 * 直接访问URL
	 * @param httpUrl
	 */
	private void doGetUrl(String httpUrl) {
		// This is a local dialog, separate from the field, and it is dismissed on both the
		// response and the error path.
		final ProgressDialog dialog =  new ProgressDialog(this);//提交数据之后提示用户
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在提交数据,请稍候...");
		dialog.show();
		// The URL passes through getHttpUrl, so placeholders are filled and a trailing "&" may be
		// added.
		httpUrl = getHttpUrl(httpUrl);
		LogUtil.d("BaseActivity", httpUrl);
        RequestQueue mQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest( httpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	dialog.dismiss();
            	try {
	            	JSONObject json = new JSONObject(response);
	            	// A "msg" field is shown as is. Otherwise success requires "true" in the body
	            	// and no "html", and a body that is not JSON counts as a failure.
	            	if(json.has("msg")){
	            		toast(json.getString("msg"));	
	            	}else{
	            		if(response.contains("true") & !response.contains("html")){
	            			toast("操作成功");
	            		}else {
	            			toast("操作失败");
	        			}
	            	}
				} catch (JSONException e) {
					e.printStackTrace();
					toast("操作失败");
				}
               LogUtil.i("LEST", "返回结果：" + response);
               
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	dialog.dismiss();
                Log.e("debug", error.getMessage(), error);
                toast("操作失败");
            }
        });
        // 50000 ms timeout with one retry; the backoff multiplier of 1.0 keeps the retry on the
        // same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 50000, 1, 1.0f));
        mQueue.add(stringRequest);
	}
	/**
	 * 提示框
	 * @param message
	 */
	@Override
	public void showDialog(String message) {
		// Replaces the base dialog with an alert that has a single dismiss button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	public void showToast(String msg) {
		Toast.makeText( this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 获取Resource 图片ID
	 * @param imgName
	 * @return
	 */
	public static int getResourceId(String imgName)  {
		// Only the text before the first dot is used, so "icon.png" looks up the R.mipmap field
		// "icon". Returns 0 when no such field exists.
		try {
			 Field field;
			if(imgName.contains(".")){
				field = R.mipmap.class.getField(imgName.split("\\.")[0]);
			}else{
				field = R.mipmap.class.getField(imgName);
			}
			int resourceId  = Integer.parseInt(field.get(null).toString());
			return resourceId;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 获取windows宽度
	 * @return
	 */
	public int getWinWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating to round the result; 10 dp at density 2.75 gives 27.5 + 0.5,
		// which is 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * Matches only whole strings of 11 digits that start with 13, 14, 15, 17 or 18; "13912345678"
	 * passes and "+8613912345678" fails.
	 */
	public static boolean isPhone(String phoneStr) {
		Matcher matcher = phonePattern.matcher(phoneStr);
		return matcher.matches();
	}
	/**
	 * 系统退出提示
	 * @param activity
	 */
	public static void exitApp(final Activity activity) {
		// The listener registered through setOnCancelClick is the one that logs out, after the
		// dialog is dismissed.
		final DialogUtil dialogUtil=new DialogUtil(activity);
		dialogUtil.setOnCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				dialogUtil.dismiss();
				exitAppNoDialog(activity);
            }
        });
		dialogUtil.viewInfo(R.layout.dialog_cancel,"确定要退出登录并且清除所有缓存吗?",true,0);

	}
	/**
	 * 不弹提示直接退出登录并清除缓存
	 * @param activity
	 */
	public static void exitAppNoDialog(Activity activity) {
		// The user's uuid is captured in the URL before the caches are cleared below. The request
		// runs on its own thread, its result is ignored, and logout continues regardless.
		final String checkouturl = MyApplication.STRURL+"/rsmas2/mdm/loginout?user="+MyApplication.getUuid();
		new Thread(){
			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				httpUtil.httpGet(checkouturl);
			}
		}.start();
		SPUtil.clear(activity);
		MyApplication.removeCaching();
		MyApplication.removeConfigCaching();
		// 手势
		ShareUtils.setIsLock(activity, false);
		ShareUtils.setIsFingerprintLock(activity, false);
		//清空缓存
		ShowImageUtil.newInstance().clearDiskCache(activity.getApplication());
		ShowImageUtil.newInstance().clearMemory(activity.getApplication());
		ShowImageUtil.getInstance().clearDiskCache(activity.getApplication());
		ShowImageUtil.getInstance().clearMemory(activity.getApplication());
		// 退出聊天
		XmppConnectTool.closeConnection();
		// IndexActivity starts before the "exitapp" broadcast is sent and this activity finishes.
		activity.startActivity(new Intent(activity, IndexActivity.class));

		activity.sendBroadcast(new Intent("exitapp"));
		// In fragment model 1, HomePageActivity's static flags are set so each of its sections
		// reloads.
		if( HomeActivityFragmentUtil.fragmentInActivityModel == 1 ){
			HomePageActivity.isApplicationRefreshData = true ;
			HomePageActivity.isMyCenterRefreshData = true ;
			HomePageActivity.isTabFormRefreshData = true ;
			HomePageActivity.isListFormRefreshData = true ;
		}
		activity.finish();

	}
	
	/**
	 * Grants read and write access to the URI to every package with an activity that matches the
	 * intent in the default category.
	 */
	public static void grantUriPermission(Context context, Uri uri,Intent intent){
			List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        for (ResolveInfo resolveInfo : resInfoList) {
	            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        }
	    }
	
	
	/**
	 * 显示加载进度对话框
	 * @param message
	 */
	public void showMsgDialog(String message) {
		// Does nothing while the dialog is already showing, so a second call does not replace the
		// visible message.
		if (dialog != null && !dialog.isShowing()){
			dialog.setMessage(message);
			dialog.show();
		}
	}
	
	/**
	 * 销毁加载进度对话框
	 */
	public void dismissDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        // With no cursor the URI's own path is used. Otherwise the DATA column of the first row is
        // used when it exists, falling back to the path, and the cursor is closed in both cases.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && idx >= 0) {
                result = cursor.getString(idx);
            } else {
                result = contentUri.getPath();
            }
            cursor.close();
        }
        return result;
    }
	
    /**
     * 身份证OCR录入
     * @param idCardSide 身份证正反面类型 front 正面 back反面
     * @param filePath 图片路径
     * @param action 执行任务回调任务
     */
    private void recIDCard(String idCardSide, String filePath,final String action) {
    	 // The image is sent from filePath. A non-null result is stored through setScanInfo and
    	 // then runs getConfigInfo with the action, which is null for gallery picks.
    	 IDCardParams param = new IDCardParams();
    	 param.setImageFile(new File(filePath));
    	 // 设置身份证正反面
    	 param.setIdCardSide(idCardSide);
    	// 设置方向检测
    	 param.setDetectDirection(true);
    	// 设置图像压缩质量
    	 param.setImageQuality(20);
    	 OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
    	     @Override
    	     public void onResult(IDCardResult result) {
    	        if (result != null) {
    	            // 设置扫描的结果
    	            dismissDialog();
    	            actionUtil.setScanInfo(result.toString());
    	            actionUtil.getConfigInfo(action,"");
    	        }
    	     }
    	     @Override
    	     public void onError(OCRError error) {
    	    	// On failure the progress dialog is closed and an alert is shown instead of
    	    	// running the action.
    	    	dismissDialog();
    	        alertText("提示", "解析错误！");
    	     }
    		 
    	});
    }
    
    public void alertText(final String title, final String message) {
        // Posting to the UI thread lets callers use this method from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(CommonActivitySupport.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
    /**
     * 基本跳转
     * @param toClass
     */
    public void baseStartActivity(Class toClass) {
    	// Plain start with no extras and no result expected.
    	Intent intent = new Intent(CommonActivitySupport.this,toClass);
    	startActivity(intent);
    }
    /**
     * 带参数跳转
     * @param toClass
     * @param map
     */
    public void baseStartActivity(Class toClass, Map<String,String> map) {
		Intent intent = new Intent(this, toClass);
		for (String key : map.keySet()) {
			intent.putExtra(key, map.get(key));
		}
		// Map entries become string extras, and the activity starts with request code 10000, which
		// onActivityResult here does not handle.
		startActivityForResult(intent, 10000);
	}
	
    /**
     * Protected so subclasses can read the listener set through setVpnModelListener.
     */
    protected VpnModelListener mVpnModelListener;
    
    public void setVpnModelListener(VpnModelListener vpnModelListener) {
        mVpnModelListener = vpnModelListener;
    }

}
