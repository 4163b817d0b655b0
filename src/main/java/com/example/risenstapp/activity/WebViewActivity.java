/*
 * Shows the web page named by the "url" intent extra under a header bar, taking the header setup
 * either from a config fetched by the "vdId" extra (GetConfigInfo calls back configInfo, which
 * calls setData) or from a clone of HomePageActivity.model. initWebView installs a chrome client,
 * a web client and a JavaScript bridge. The chrome client handles progress, location prompts,
 * fullscreen video and file picking. The web client shows and hides the loading dialog, injects
 * script after each load and intercepts dial and onclick URLs. The bridge acts only while the
 * current page's host matches the host of the "url" extra. File picks are kept in uploadMessage or
 * uploadMessageAboveL until onActivityResult delivers the result and clears them.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopLeftButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.JSRouteUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;
import com.tencent.stat.hybrid.StatHybridHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends CommonActivitySupport implements View.OnClickListener , GetConfigInfo.ConfigInfo {
	private WebView webview;
	private HeadBar headBar;
	/**
	 * Pending single-file callback, set by the openFileChooser overloads; it is cleared once
	 * onActivityResult has delivered a value.
	 */
	private ValueCallback<Uri> uploadMessage;// 表单的数据信息
	/**
	 * Pending multi-file callback, set by onShowFileChooser. onActivityResult prefers it over
	 * uploadMessage, and it is cleared after delivery.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;// 5.0以上表单的数据信息
	private IndexDictionaries dictionaries;
	/**
	 * Set only by the bridge's nativeBack() action, which also finishes the activity; the header
	 * back handler skips its own navigation once this is true.
	 */
	private boolean isBack;
	/**
	 * Config parsed in setData on the vdId path. The right-button branch of onClick reads its top
	 * and menus, and getData may replace its top-right menu items.
	 */
	private ConfigModel modelTemp;
	private FrameLayout mVideoContainer;
	private WebChromeClient.CustomViewCallback mCallBack;	//视频全屏回调
	/**
	 * Request code passed to the picker and matched in onActivityResult to route the result back
	 * to the page.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 10000;// 表单的结果回调
	/**
	 * True only after onPause has paused the WebView, so onResume resumes it only in that case.
	 */
	private boolean isOnPause = false;	//web页面是否暂停
	/**
	 * Written by onPageStarted on the UI thread and read by bridge methods on another thread;
	 * volatile makes the latest value visible there.
	 */
	private volatile String currentUrl;	//正在显示的页面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		// The content view must be set before the findViewById calls. The loading dialog stays up
		// until the page reaches 100% progress or first becomes visible.
		setContentView(R.layout.activity_webview);
		webview = findViewById(R.id.webview);
		headBar = findViewById(R.id.headBar);
		mVideoContainer = findViewById(R.id.videoContainer);
		dictionaries = new IndexDictionaries();
		showMsgDialog("正在加载数据,请稍候...");
		headBar.setHeadBarOnclick(this);
		initWebView();
		String vdId = getIntent().getStringExtra("vdId");
		//有vdId时根据vdId,没有则用传递过来的config
		if(!StringUtil.isEmpty(vdId)){
			// Header setup and page load wait for the configInfo callback on this path.
			new GetConfigInfo(this,this).getRealConfigInfoData(vdId);
		}else {
			// Without a home model, no header is set and no page is loaded on this path.
			if (HomePageActivity.model != null) {
				// Cloned so that the title and left-button edits below do not change the shared
				// HomePageActivity.model.
				ConfigModel model = (ConfigModel) HomePageActivity.model.clone();
				//左侧能返回，页面设计的左侧原样
				if (getIntent().hasExtra("title")) {
					TopLeftButtonModel leftButton = new TopLeftButtonModel();
					// These configuration codes get the white back icon; all others get an empty
					// caption and no icon.
					if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10033
							|| MyApplication.CONFIGCODE == 10051 || MyApplication.CONFIGCODE==10039||MyApplication.CONFIGCODE==10023) {
						leftButton.caption = "";
						leftButton.iconUrl = "icon_white_back";
					} else {
						leftButton.caption = "";
					}
					leftButton.onClick = "return()";
					// The page design's left-button text colour is kept when it has one.
					if (model.viewDesign.top.leftButton!=null && !TextUtils.isEmpty(model.viewDesign.top.leftButton.fontColor)) {
						leftButton.fontColor = model.viewDesign.top.leftButton.fontColor;
					}
					//特定配置下标题头白色
					if (MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10051){
						model.viewDesign.top.fontColor="#ffffff";
					}
					model.viewDesign.top.leftButton = leftButton;
					model.viewDesign.top.title = getIntent().getStringExtra("title");
					model.viewDesign.top.titleLeftIcon2 = null;
				}
				// The right button is hidden on this path, so the ivRight branch of onClick is not
				// reachable from it.
				headBar.setLineVisible(false);
				headBar.setTopInfo(model.viewDesign.top);
				headBar.setRightIsHide(true);
				String url = getIntent().getStringExtra("url");
				webview.loadUrl(url);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		//允许加载混合内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//设置可以将js的window.open()弹窗显示到webview中
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true); // 必须
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		//启用数据库
		webSettings.setDatabaseEnabled(true);
		// Private app directory used below as the geolocation database path.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		//启用地理定位
		webSettings.setGeolocationEnabled(true);
		//设置定位的数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//init 配置hybrid 的web setting
		StatHybridHandler.initWebSettings(webSettings);
		webview.setWebChromeClient(new CustomWebViewChromeClient());
		webview.setWebViewClient(new CustomWebClient());
		//创建JS回调java方法的对象,模拟webviewClient对象传入web视图
		webview.addJavascriptInterface(new JsObject(), "RisenNative");
		webview.addJavascriptInterface(new JsObject(), "Android");
	}

	private void onInvokeJs() {
		// Calls the page's backAction function; if the page does not define one, the native side
		// sees no effect.
		webview.loadUrl("javascript:backAction()");
	}

	@Override
	public void onClick(View v) {
		// Refreshed on every click; shouldOverrideUrlLoading also uses this inherited field.
		actionUtil = ActionUtil.newInstance(this);
		if (v.getId() == R.id.tvBack) {
			onInvokeJs();
			// The javascript: call above runs asynchronously, so any nativeBack() it triggers does
			// not change isBack before this check.
			if (!isBack) {
				int mOrientation = getResources().getConfiguration().orientation;
				// In landscape the video is treated as fullscreen, so the normal views are
				// restored instead of navigating.
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					//退出视频全屏
					webview.setVisibility(View.VISIBLE);
					headBar.setVisibility(View.VISIBLE);
					mVideoContainer.removeAllViews();
					mVideoContainer.setVisibility(View.GONE);
				} else{
					if (webview.canGoBack()) {
						webview.goBack();
					} else {
						finish();
					}
				}
			}
		} else if (v.getId() == R.id.ivRight) {
			// Dispatch is by substring of the right button's onClick string. "openRSView" loads a
			// config, "showMenu" pops the menu anchored to the right view, and anything else goes
			// to the generic handler.
			if (modelTemp.viewDesign.top.rightButton.onClick.contains("openRSView")) {
				actionUtil.getConfigInfo(modelTemp.viewDesign.top.rightButton.onClick, modelTemp.viewDesign.top.rightButton.caption);
			} else if (modelTemp.viewDesign.top.rightButton.onClick.contains("showMenu")) {
				actionUtil.setMenusOnclick(modelTemp.viewDesign.top.rightButton.caption, modelTemp.viewDesign.menus, headBar.getRightView());
			} else {
				actionUtil.setOnclick(modelTemp.viewDesign.top.rightButton.onClick, modelTemp.viewDesign.top.rightButton.caption, modelTemp.viewDesign.menus, "", modelTemp.viewTemplate.id);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isOnPause){
			// Pairs with the pause in onPause so the page's timers and media continue.
			webview.onResume();
			isOnPause = false;
		}
	}

	@Override
	protected void onPause() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webview.onPause();
			isOnPause = true;
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Hardware back walks the page history first and leaves the activity only when that
		// history is empty.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading and clears the cache and history before destroy, so the WebView is fully
		// torn down.
		webview.stopLoading();
		webview.clearCache(true);
		webview.clearHistory();
		webview.destroy();
	}

	@Override
	public void configInfo(String result) {
		//请求webview加载配置的接口后的回调
		setData(result);
	}

	/****************************  上传文件回调 start ***************************/
	/**
	 * 打开图片选择控件
	 */
	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");//图片选择
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	/****************************  上传文件回调 end ***************************/

	/********************** 全屏显示 start **************************/
	/**
	 * 全屏显示
	 */
	private void fullScreen(){
		//获取当前屏幕方向
		int mOrientation = getResources().getConfiguration().orientation;
		//如果是正立方向
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			//改为横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			//改为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/********************** 全屏显示 end **************************/

	/****************************  上传文件回调 start ***************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results for other requests, or arriving with no pending callback, are ignored.
		if (requestCode != FILE_CHOOSER_RESULT_CODE) return;
		if (uploadMessage == null && uploadMessageAboveL == null) return;
		// A cancel or an empty result becomes null; it is still delivered so the page's pending
		// upload request completes.
		Uri result = intent == null || resultCode != RESULT_OK ? null		: intent.getData();
		// When both callbacks are set, the multi-file callback wins and uploadMessage stays
		// untouched.
		if (uploadMessageAboveL != null)	 onActivityResultAboveL(requestCode, resultCode, intent);
		else if (uploadMessage != null) {
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) return;
		Uri[] results = null;
		if (resultCode == RESULT_OK && intent != null) {
			String dataString = intent.getDataString();
			ClipData clipData = intent.getClipData();
			// 有可能返回的有多个文件，所以要枚举每个文件
			if (clipData != null) {
				// Multi-select returns its files in ClipData, one URI per item, in order.
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}
			// A data URI replaces any ClipData results. For example, three clip items plus a data
			// string give a one-element array holding only the data URI.
			if (dataString != null) 	results = new Uri[]{Uri.parse(dataString)};
		}
		uploadMessageAboveL.onReceiveValue(results);
		// Cleared so that a later pick cannot hand a result to a callback that was already
		// answered.
		uploadMessageAboveL = null;
	}
	/****************************  上传文件回调 end ***************************/

	private void setData(String result){
		// An empty config leaves the header unset and loads no page.
		if(TextUtils.isEmpty(result)){
			return;
		}
		Gson gson = new Gson();
		modelTemp = gson.fromJson(result, ConfigModel.class);
		// The title always comes from the intent extra and becomes null when the extra is absent.
		modelTemp.viewDesign.top.title = getIntent().getStringExtra("title");
		headBar.setTopInfo(modelTemp.viewDesign.top);
		headBar.setLineVisible(false);
		String url = getIntent().getStringExtra("url");
		// The data-source request runs alongside the page load, and the page loads whether or not
		// that URL is set.
		if(!TextUtils.isEmpty(modelTemp.viewData.ds_Main.url)){
			getData(modelTemp.viewData.ds_Main.url);
		}
		webview.loadUrl(url);
	}

	private void getData(final String url) {
		final String urlStr = getHttpUrl(url);
		new StringRequestUtil(this, urlStr, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// Any response containing this literal failure marker is rejected before parsing.
				if (result.contains("{\"IsSuccess\":false}")){
					toast("数据读取错误");
					return;
				}
				FromListData _datemode = (FromListData) AnalyseJsonUtil.AnalyseJson(
						urlStr, result, WebViewActivity.this,
						"FromListData");
				if (_datemode == null) {
					toast("数据读取错误");
					return;
				}
				// Only a "dataconfig" menu from the server replaces the configured top-right
				// items, which the showMenu action then displays.
				if (_datemode.topRightMenu != null && "dataconfig".equals(_datemode.topRightMenu.type)) {
					modelTemp.viewDesign.menus.topRightMenu.items = _datemode.topRightMenu.items;
				}
			}
		});
	}

	//WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
	private class CustomWebViewChromeClient extends WebChromeClient {
		// 控制进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Full progress dismisses the dialog that onPageStarted showed.
			if (newProgress == 100) {
				dismissDialog();
			}
		}

		//配置权限（同样在WebChromeClient中实现）
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// Each prompt shows a non-cancelable dialog. Both answers pass retain=false, so the
			// choice is not remembered and the page asks again next time.
			new AlertDialog.Builder(WebViewActivity.this)
					.setMessage(origin + " 请求获取您的位置信息")
					.setCancelable(false)
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		/********************** 视频播放相关的方法 start ************************/
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			//视屏播放横屏
			fullScreen();
			//然后再设置video全屏
			webview.setVisibility(View.GONE);
			// The page and header are hidden and the player view fills the container. The callback
			// is kept so onHideCustomView can tell the player it was closed.
			headBar.setVisibility(View.GONE);
			mVideoContainer.setVisibility(View.VISIBLE);
			mVideoContainer.addView(view);
			mCallBack = callback;
			super.onShowCustomView(view, callback);
		}
		@Override
		public void onHideCustomView() {
			//回来时改为竖屏
			fullScreen();
			// fullScreen flips orientation relative to the current one, so showing and hiding
			// video rotate to landscape and back.
			if (mCallBack != null) {
				mCallBack.onCustomViewHidden();
			}
			headBar.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			mVideoContainer.removeAllViews();
			mVideoContainer.setVisibility(View.GONE);
			super.onHideCustomView();
		}
		/********************** 视频播放相关的方法 end ************************/
		/********************** 上传文件回调 start ************************/
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			// These overloads carry no @Override. Each stores the single-Uri callback and opens
			// the same picker.
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		public void openFileChooser(ValueCallback valueCallback,String acceptType) {
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,String acceptType,String capture) {
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
			// Returning true takes ownership of the callback, which onActivityResultAboveL must
			// then answer with results or null.
			uploadMessageAboveL = filePathCallback;
			openImageChooserActivity();
			return true;
		}
		/********************** 上传文件回调 end ************************/
	}

	private class CustomWebClient extends WebViewClient {
		@Override
		public void onPageCommitVisible(WebView view, String url) {
			super.onPageCommitVisible(view, url);
			// Dismisses the dialog as soon as the page first draws, which can happen before
			// progress reaches 100.
			dismissDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded before any bridge call from the new page, so host checks compare against
			// the page now loading.
			currentUrl = url;
			super.onPageStarted(view, url, favicon);
			// Shown on every page start, including redirects; the progress and commit-visible
			// handlers dismiss it.
			showMsgDialog("正在加载数据,请稍候...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			//页面加载完成后，注入js
			view.loadUrl(TagUtils.getJs(url));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//[mta]step1: 在shouldOverrideUrlLoading做标准的回调，注意需要返回true
			if (StatHybridHandler.handleWebViewUrl(view, url)) {
				return true;
			}
			if (url.contains("tada:tel")) {
					// The number is taken after the last slash; for example "tada:tel/12345" dials
					// "12345". ACTION_DIAL only opens the dialer and places no call.
					String number = url.substring(url.lastIndexOf("/") + 1);
					//用intent启动拨打电话
					Uri uri = Uri.parse("tel:" + number);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					return true;
			}
			// URLs with "onclick" are native actions. Returning true stops the WebView from
			// navigating to them.
			if (url.contains("onclick")) {
				if (url.contains("openRSView")) {
					actionUtil.getConfigInfo(url, null);
				} else {
					actionUtil.setOnclick(url);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The load is cancelled on every SSL error; the rest of the method only writes log
			// entries.
			handler.cancel();
			LogUtil.i("TEST", "error.toString()-------" + error.toString());
			LogUtil.i("TEST", "error.getPrimaryError()-------" + error.getPrimaryError());
			LogUtil.i("TEST", "error.getCertificate()-------" + error.getCertificate());
			SslCertificate sslCertificate = error.getCertificate();
			LogUtil.i("TEST", "sslCertificate.toString()-------" + sslCertificate.toString());
			// Each known primary error code gets one log line; other codes log nothing further.
			switch (error.getPrimaryError()) {
				case SslError.SSL_NOTYETVALID:// 0
					LogUtil.i("TEST", "0-------cert is not yet valid");
					break;
				case SslError.SSL_EXPIRED://1
					LogUtil.i("TEST", "1-------cert has expired");
					break;
				case SslError.SSL_IDMISMATCH://2
					LogUtil.i("TEST", "2-------hostname dismatch");
					break;
				case SslError.SSL_UNTRUSTED://3
					LogUtil.i("TEST", "3-------cert is not trusted");
					break;
				case SslError.SSL_DATE_INVALID://4
					LogUtil.i("TEST", "4-------ssl date invalid");
					break;
				case SslError.SSL_INVALID://5
					LogUtil.i("TEST", "5-------cert id invalid");
					break;
			}
		}
	}

	/**
	 * JS回调java需要创建类,由 WebView.addJavascriptInterface() 进行对象映射
	 */
	private class JsObject {
		@JavascriptInterface
		public void clickCallBack(final String msg) {
			// Each bridge method except fullscreen first checks that the calling page shares the
			// home URL's host.
			if (!isSameHostPage()) {
				return;
			}
			// Bridge calls arrive on a background thread, so UI and payment work is posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Gson gson = new Gson();
					WeiXinParamsBean bean = gson.fromJson(msg, WeiXinParamsBean.class);
					// ParamsBean is an inner class, so it needs an outer WeiXinParamsBean
					// instance. The fields are then copied one by one from the parsed message.
					WeiXinParamsBean.ParamsBean paramsBean = (new WeiXinParamsBean()).new ParamsBean();
					paramsBean.appid = bean.appid;
					paramsBean.noncestr = bean.noncestr;
					paramsBean.packageValue = bean.packageValue;
					paramsBean.partnerid = bean.partnerid;
					paramsBean.prepayid = bean.prepayid;
					paramsBean.sign = bean.sign;
					paramsBean.timestamp = bean.timestamp;
					WxPayApi wxPayApi = new WxPayApi(WebViewActivity.this);
					wxPayApi.pay(paramsBean);
				}
			});
		}

		@JavascriptInterface
		public void clickAction(final String params) {
			if (!isSameHostPage()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//判断返回键
					if ("nativeBack()".equals(params)){
						isBack = true;
						finish();
					}else if("webViewBack()".equals(params)){
						onBackPressed();
					}
				}
			});
		}

		@JavascriptInterface
		public void callRouter(String method, String webViewClsName) {
			// The raw arguments are logged even when the host check then rejects the call.
			Log.e("TAG", "传递过来的数据:" + method + "," + webViewClsName);
			if (!isSameHostPage()) {
				return;
			}
			try {
				// Expects {"Method": name, "Data": {...}}. A missing Data becomes null. Malformed
				// JSON or a missing Method throws JSONException, which is printed, and nothing is
				// routed.
				JSONObject jsonObject = new JSONObject(method);
				String methodName = jsonObject.getString("Method");
				JSONObject data = jsonObject.optJSONObject("Data");
				// The WebView and class name are stored on the activity before routing.
				commonActivityWebView = webview;
				WebViewActivity.this.webViewClsName =webViewClsName;
				//在webview子线程中调用安卓方法
				JSRouteUtil jsRouteUtil = new JSRouteUtil();
				jsRouteUtil.route(WebViewActivity.this, methodName, data, webview,webViewClsName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void fullscreen(){
			fullScreen();
		}

		// 只接受与打开地址同一主机的页面
		private boolean isSameHostPage() {
			// Before any page has started, the home URL is compared with itself. For example, a
			// home on host a and a current page on host b returns false, and a null "url" extra
			// always returns false.
			String home = getIntent().getStringExtra("url");
			String page = currentUrl != null ? currentUrl : home;
			return home != null && TextUtils.equals(Uri.parse(home).getHost(), Uri.parse(page).getHost());
		}
	}
}
