/*
 * Hosts a WebView page whose address and header bar come from the "action" argument string.
 * onCreateView configures the WebView with JavaScript enabled. initData then gets the URL from the
 * host CommonActivitySupport, sets the header from a ConfigModel, and loads the page. That
 * ConfigModel is either fetched, taken from the cache, or cloned from HomePageActivity. A progress
 * dialog is shown before each load and hidden when CustomWebClient sees the page finish. Pages
 * call back into the app through the RisenNative JavaScript object, whose router call only runs
 * while the current page has the same host as webUrl.
 */
package com.example.risenstapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.example.basiclibery.util.FileUtils;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.JSRouteUtil;
import com.example.risenstapp.util.ImageUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.google.gson.Gson;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends CommonFragment {

    private WebView webView;
    private String webUrl;
    String action;
    private ProgressDialog dialog;
    private ActionUtil actionUtil;
    private ConfigModel model;
    private ConfigModel modelTemp;
    /**
     * Written by onPageStarted on the UI thread and read by isSameHostPage from JavaScript bridge
     * calls, which WebView runs on a different thread; volatile makes the latest page visible
     * there.
     */
    private volatile String currentUrl;

    public static WebViewFragment newInstance() {

        WebViewFragment fragment = new WebViewFragment();
        return fragment;
    }

    /**
     * The action string is stored in the arguments so onAttach can read it back, including after
     * the system recreates the fragment.
     */
    public static WebViewFragment newInstance(String action) {

        Bundle args = new Bundle();
        args.putString("action", action);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            action = bundle.getString("action");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the activity here so that shouldOverrideUrlLoading can hand "onclick" links
        // to it later.
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
        initDialog();
        initWebView();
    }

    private void initDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载数据,请稍候...");
    }

    /**
     * Must run after webView is found in initView and before initData calls loadUrl, so the
     * clients, settings and the RisenNative bridge apply to the first page.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 可以新开窗口
        webSettings.setAllowFileAccess(true); // 可读写文件
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置网页的默认编码
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        StatHybridHandler.initWebSettings(webSettings);
        webView.setWebChromeClient(new CustomWebViewChromeClient());
        webView.setWebViewClient(new CustomWebClient());
        //创建一个JavaScript对象
        JsObject jsObject = new JsObject();
        //将JavaScript对象绑定到WebView上并设置一个JavaScript接口名称.例如此处是RisenNative
        webView.addJavascriptInterface(jsObject, "RisenNative");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog is shown first and stays up until onPageFinished. The action array needs at least
     * two elements, because element 1 is always passed to getHttpUrl.
     */
    private void initData() {
        showDialog();
        String[] array = StringUtil.subTxtArray(action);
        webUrl = ((CommonActivitySupport) getActivity()).getHttpUrl(array[1]);
        // With a fourth element, element 3 is a config id for the header. Otherwise element 0 is
        // used only as a header title.
        if (array.length > 3) {
            final String actionId = array[3];
            // setData assigns the same parsed object to both fields, so they are equal after a
            // load. When the view is rebuilt on the same fragment instance, the stored model is
            // reused without another lookup.
            if (model == null || model != modelTemp) {
                getConfigInfo(actionId);
            } else {
                HomePageActivity.setHeadbar(model, getActivity());
                webView.loadUrl(webUrl);
            }
        } else {
            String title = array[0];
            // Edits the object returned by clone() rather than HomePageActivity.model itself: it
            // sets the title and clears the right button before the header is drawn.
            ConfigModel clone = (ConfigModel) HomePageActivity.model.clone();
            clone.viewDesign.top.title = title;
            clone.viewDesign.top.rightButton = null;
            HomePageActivity.setHeadbar(clone, getActivity());
            webView.loadUrl(webUrl);
        }
    }

    /**
     * An empty id returns at once, so neither the header nor the page is loaded on this path.
     */
    private void getConfigInfo(final String actionId) {
        if (TextUtils.isEmpty(actionId)) {
            return;
        }
        // MyApplication.getRsViewVD acts as a cache keyed by id. Any non-empty stored string is
        // used directly, and only an empty one triggers a request.
        if (!"".equals(MyApplication.getRsViewVD(actionId))) {
            setData(MyApplication.getRsViewVD(actionId));
        } else {
            // The request asks INDEXCONFIG for the view design with the id as the vduuid query
            // parameter. An empty response is ignored and not cached.
            final String url = MyApplication.INDEXCONFIG + "?vduuid=" + actionId;
            new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    MyApplication.setIndexRsViewVD_ID(actionId, s);
                    setData(s);
                }
            });
        }
    }

    /**
     * The JSON is parsed as a ConfigModel and stored in both model and modelTemp. The header is
     * then set, and webUrl is loaded only after that, so the page never loads before its config.
     */
    private void setData(String s) {
        Gson gson = new Gson();
        modelTemp = gson.fromJson(s, ConfigModel.class);
        model = modelTemp;
        HomePageActivity.setHeadbar(model, getActivity());
        webView.loadUrl(webUrl);
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Relies on initDialog having run in initView; it is only reached from page callbacks after
     * that point.
     */
    private void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class CustomWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    private class CustomWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records every page the WebView begins, including in-page navigation, so the bridge
            // can check which host it is talking to.
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each finished page, the script from TagUtils.getJs for that URL is run by
            // loading it into the same WebView.
            view.loadUrl(TagUtils.getJs(url));
            hideDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // StatHybridHandler gets first chance at every URL. Returning true stops the WebView
            // from navigating to it.
            if (StatHybridHandler.handleWebViewUrl(view, url)) {
                return true;
            } else if (url.contains("tada:tel")) {
                // The number is taken as everything after the last slash. For example,
                // ".../tada:tel/12345" dials "tel:12345", opening the dialer without placing the
                // call.
                int i = url.lastIndexOf("/");
                String phone = url.substring(i + 1);
                Uri uri = Uri.parse("tel:" + phone);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                return true;
            } else if (url.contains("onclick")) {
                actionUtil.setOnclick(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    //分享
    private void onJSShare(String title, String content, String imgUrl, String shareurl) {
        // Makes sure the default icon exists as the file "ic_launcher_1" in the app's external
        // files directory, decoding and saving it only when the file is absent.
        File file = new File(getActivity().getExternalFilesDir(null), "ic_launcher_1");
        String filePath = file.getAbsolutePath();
        if (!FileUtils.isFileExist(filePath)) {
            ImageUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_icon), filePath);
        }
    }

    private class JsObject {

        @JavascriptInterface
        public void clickCallShareBack(final String title, final String content, final String imgUrl, final String shareurl) {
            // Bridge methods arrive off the UI thread, so the share work is posted to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onJSShare(title, content, imgUrl, shareurl);
                }
            });
        }

        /**
         * 调用路由的API接口
         *
         * @param methodAndData 通过Method获取在路由里面调用的方法,然后才行调用
         *                      通过Data传递的参数到相应的方法执行时用
         *                      如果没有Data可以传递null
         */
        @JavascriptInterface
        public void callRouter(String methodAndData, final String webViewClsName) {
            Log.e("TAG", "传递过来的数据:" + methodAndData + "," + webViewClsName);
            // Calls are dropped unless the page now shown has the same host as webUrl.
            if (!isSameHostPage()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(methodAndData);
                //解析出方法名和数据data
                String method = jsonObject.getString("Method");
                // "Method" is required: a missing key throws JSONException, which is caught and
                // printed. "Data" is optional and becomes null when absent or not an object, e.g.
                // {"Method":"x"} routes with null data.
                JSONObject data = jsonObject.optJSONObject("Data");
                //设置WebView和WebViewClsName
                ((CommonActivitySupport) getActivity()).commonActivityWebView = webView;
                ((CommonActivitySupport) getActivity()).webViewClsName = webViewClsName;
                // The activity's webView and class name fields are set first, so code reached
                // through JSRouteUtil can find this WebView.
                new JSRouteUtil().route(getActivity(), method, data, webView, webViewClsName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private boolean isSameHostPage() {
            // Until onPageStarted reports a page, the page is the one loaded from webUrl.
            String page = currentUrl != null ? currentUrl : webUrl;
            // With no webUrl there is no host to compare against, so every call is refused.
            if (webUrl == null) {
                return false;
            }
            return TextUtils.equals(Uri.parse(webUrl).getHost(), Uri.parse(page).getHost());
        }
    }

    /**
     * Does nothing before onCreateView has created the WebView. The dialog shown here is hidden
     * again by onPageFinished.
     */
    public void reload() {
        if (webView != null) {
            showDialog();
            webView.reload();
        }
    }

}
