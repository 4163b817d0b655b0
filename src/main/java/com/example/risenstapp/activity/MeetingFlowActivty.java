/*
 * Shows a row of tabs, one per tabLayout entry of the ConfigModel passed as JSON in the "model"
 * extra, above a WebView. When ds_Main has a URL, getData fetches one record and writes each tab's
 * value from it before addHeadMenus builds the tabs; otherwise the tabs are built at once.
 * Selecting a tab hands its onClick string to ActionUtil, which calls back changeData with a URL
 * that the WebView loads behind a progress dialog. The right header button can open a TimeSelector
 * whose result replaces nowYM, updates the title and reloads the last URL with the new value. The
 * selection fields rbContent, tvTitle, viewBottom and oldClickId are shared between the initial
 * selection and every tab's click listener.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements ChangeActivityData so that ActionUtil, wired up in initView, can push a URL back into
 * changeData.
 */
public class MeetingFlowActivty extends CommonActivitySupport implements ActionUtil.ChangeActivityData {
    private HeadBar headBar;
    private LinearLayout llHeadMenus;
    private WindowsManagerUtil windowsManagerUtil;
    private ConfigModel model;
    /**
     * Index into tabLayout of the selected tab, used to restore that tab's own fontColor when
     * another tab is clicked.
     */
    private int oldClickId;
    /**
     * rbContent, tvTitle and viewBottom hold the selected tab's views; they stay null until a tab
     * is selected, which is why the click listener tests rbContent first.
     */
    private RadioButton rbContent;
    private TextView tvTitle;
    private WebView webView;
    private ActionUtil actionUtil;
    private ProgressDialog dialog;
    /**
     * Last URL given to changeData, stored before "this.inputDate" is replaced so a newly picked
     * date can be substituted again.
     */
    private String currentWebUrl;
    /**
     * Empty when the intent has no extra under the derived key; after a pick it holds "yyyy-MM" in
     * YM mode, otherwise "yyyy".
     */
    private String nowYM;//标题选的年月
    /**
     * Today's date as "yyyy-MM-dd"; a tab whose value equals it starts selected.
     */
    private String dateTime;
    private View viewBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.meeting_flow_activty);
        String data = getIntent().getStringExtra("model");
        // Every later step dereferences model without a null check, so the extra must hold valid
        // ConfigModel JSON.
        model = new Gson().fromJson(data, ConfigModel.class);
        // initView must run before initWebView and setHeadBarConfig, because it assigns webView
        // and headBar.
        initView();
        initWebView();
        setHeadBarConfig();
        String configKey = StringUtil.getConfigKey(model.viewDesign.top.nowYM);
        // The extra's key is derived from top.nowYM by StringUtil.getConfigKey, not taken
        // literally.
        nowYM = (getIntent().getStringExtra(configKey) == null) ? "" : getIntent().getStringExtra(configKey);
        // Runs after nowYM is read so the title can include it.
        setEspecialTitle();
        // Computed before the tabs are built, since addHeadMenus compares tab values with it.
        dateTime = TimeUtile.getsimpleDateForString(TimeUtile.getDate(), "yyyy-MM-dd");
        // With a data URL the tabs are created only inside the response handler, so a failed or
        // empty response leaves no tabs.
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            getData();
        } else {
            addHeadMenus();
        }
    }

    /**
     * Only for timeTyp "titletime": title T becomes "T(" + nowYM + ")", or just T when nowYM is
     * empty.
     */
    private void setEspecialTitle() {
        if ("titletime".equals(model.viewDesign.top.timeTyp)) {
            String title = model.viewDesign.top.title;
            if (!TextUtils.isEmpty(nowYM)) {
                title += "(" + nowYM + ")";
            }
            headBar.setTitle(title);
        }
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        llHeadMenus = (LinearLayout) findViewById(R.id.llHeadMenus);
        webView = (WebView) findViewById(R.id.webview);
        windowsManagerUtil = new WindowsManagerUtil(this);
        // ActionUtil gets this activity as its ChangeActivityData, so tab actions come back
        // through changeData.
        actionUtil = new ActionUtil(this);
        actionUtil.setChangeActivityData(this);
    }

    /**
     * 初始化Webview设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setDomStorageEnabled(true);//DOM Storage
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//JS中打开新窗口的url
        webView.getSettings().setAllowFileAccess(true);//文件阅览方式打开本地资源
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);//扩大比例的缩放
        webView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        webView.getSettings().setAppCacheEnabled(true);//H5(APP Cache )缓存功能
        webView.getSettings().setJavaScriptEnabled(true);//JS交互

        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setWebViewClient(new CommonWebViewClient());
        // Exposes a JsObject to page scripts as the global "onClick"; its one method does nothing.
        webView.addJavascriptInterface(new JsObject(), "onClick");//JS传过来的实现js接口的实现类方法
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a model, stop with a toast and build no tabs.
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        // Kept final so onResponse passes the same URL to AnalyseJson.
        final String url = getHttpUrl(model.viewData.ds_Main.url);
        StringRequestUtil sru = new StringRequestUtil(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Closes the static progress dialog that StringRequestUtil keeps.
                        if (StringRequestUtil.dialog != null) {
                            StringRequestUtil.dialog.dismiss();
                        }
                        try {
                            LogUtil.d("response", response);
                            InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(
                                    url, response, MeetingFlowActivty.this, "InfoValueModel"
                            );
                            // AnalyseJson returned nothing, so return without building tabs.
                            if (infoValueModel == null) return;
                            if (infoValueModel.data == null & infoValueModel.records == null) {
                                toast("数据读取错误");
                                return;
                            }
                            Map<String, Object> map = null;
                            // The first row of data is preferred; records is the map used only
                            // when data is null.
                            if (infoValueModel.data != null) {
                                map = infoValueModel.data.get(0);
                            } else if (infoValueModel.records != null) {
                                map = infoValueModel.records;
                            }

                            String key = "";
                            for (int i = 0; i < model.viewDesign.body.formView.tabLayout.size(); i++) {
                                TabLayoutModel tabLayoutModel = model.viewDesign.body.formView.tabLayout.get(i);
                                if (!TextUtils.isEmpty(tabLayoutModel.value)) {
                                    // Key derivation, e.g. value "ds.[name]": start is 2, end is
                                    // 8, substring(3, 8) is "[name", and removing brackets gives
                                    // "name". The last character is always dropped, and with no
                                    // "." the substring starts at 0.
                                    int start = tabLayoutModel.value.indexOf(".");
                                    int end = tabLayoutModel.value.length() - 1;
                                    key = tabLayoutModel.value.substring(start + 1, end).replace("[", "").replace("]", "");
                                } else {
                                    key = "";
                                }
                                // A tab whose key is not in the map keeps its configured value
                                // text; a stored null (printed as "null") becomes an empty value,
                                // which later hides the radio button.
                                if (map.containsKey(key)) {
                                    tabLayoutModel.value = "null".equals(String.valueOf(map.get(key)))
                                            ? "" : String.valueOf(map.get(key));
                                }
                            }
                            // Tabs are built only after every value has been filled in.
                            addHeadMenus();
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("数据转换错误");
                        }
                    }

                });
    }

    /**
     * 设置headbar配置信息
     */
    private void setHeadBarConfig() {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * 动态增加顶部菜单项
     */
    private void addHeadMenus() {
        // Final so each click listener can index into the same list.
        final List<TabLayoutModel> tabLayout = model.viewDesign.body.formView.tabLayout;
        for (int i = 0; i < tabLayout.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.view_meeting_flow_tab_item2, null);
            // The width of 10 is replaced by the calculation below.
            RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
            lm.width = windowsManagerUtil.getWindowsWidth() / tabLayout.size();

            // Up to three tabs share the screen width equally; with more, each is a third of the
            // width, e.g. five tabs on a 1080 px screen are 360 px each, 1800 px in total.
            if (tabLayout.size() > 3) {
                lm.width = windowsManagerUtil.getWindowsWidth() / 3;
            } else {
                lm.width = windowsManagerUtil.getWindowsWidth() / tabLayout.size();
            }
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            final RadioButton rb_content = (RadioButton) view.findViewById(R.id.rb_content);
            tv_title.setText(tabLayout.get(i).title);
            final View view_bottom = view.findViewById(R.id.view_bottom);
            // The underline takes fontSelectedColor; without one it is hidden and no selection
            // shows it again.
            if (!TextUtils.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                view_bottom.setBackgroundColor(Color.parseColor(tabLayout.get(i).fontSelectedColor));
            } else {
                view_bottom.setVisibility(View.GONE);
            }
            // A configured fontColor overrides the layout's default text color.
            configColor(tabLayout.get(i).fontColor, tv_title);
            if (!TextUtils.isEmpty(tabLayout.get(i).backgroundColor)) {
                view.setBackgroundColor(Color.parseColor(tabLayout.get(i).backgroundColor));
            }
            // The value is shown in the radio button; an empty value hides it.
            if (!TextUtils.isEmpty(tabLayout.get(i).value)) {
                rb_content.setText(tabLayout.get(i).value);
            } else {
                rb_content.setVisibility(View.GONE);
            }
            view.setLayoutParams(lm);
            llHeadMenus.addView(view);
            // A tab with a value starts selected only when the value equals today (dateTime). A tab
            // without a value starts selected only at index 0.
            if (!TextUtils.isEmpty(tabLayout.get(i).value)) {
                if (tabLayout.get(i).value.equals(dateTime)) {
                    rbContent = rb_content;
                    tvTitle = tv_title;
                    oldClickId = i;
                    viewBottom = view_bottom;
                    rb_content.setChecked(true);
                    // red01 is set first and then replaced by fontSelectedColor when one is
                    // configured.
                    tv_title.setTextColor(getResources().getColor(R.color.red01));
                    // Initial selection runs the tab's action right away, which can load the
                    // WebView through changeData.
                    actionUtil.setOnclick(tabLayout.get(i).onClick);
                    configColor(tabLayout.get(i).fontSelectedColor, tv_title);
                    if (!TextUtils.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                        view_bottom.setVisibility(View.VISIBLE);
                    }
                }
            } else if (i == 0) {
                rbContent = rb_content;
                tvTitle = tv_title;
                oldClickId = i;
                viewBottom = view_bottom;
                rb_content.setChecked(true);
                tv_title.setTextColor(getResources().getColor(R.color.red01));
                actionUtil.setOnclick(tabLayout.get(i).onClick);
                configColor(tabLayout.get(i).fontSelectedColor, tv_title);
                if (!TextUtils.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                    view_bottom.setVisibility(View.VISIBLE);
                }
            }
            // Copy of i for the listener, since the loop variable itself cannot be captured.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects the previous tab: text_black first, then its own fontColor if set;
                    // its underline is hidden only if it had a color and so could have been shown.
                    if (rbContent != null) {
                        rbContent.setChecked(false);
                        tvTitle.setTextColor(getResources().getColor(R.color.text_black));
                        configColor(tabLayout.get(oldClickId).fontColor, tvTitle);
                        if (!TextUtils.isEmpty(tabLayout.get(oldClickId).fontSelectedColor)) {
                            viewBottom.setVisibility(View.GONE);
                        }
                    }
                    // Views are looked up from the clicked tab v rather than captured from the
                    // loop.
                    RadioButton rb_content = (RadioButton) v.findViewById(R.id.rb_content);
                    TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                    rb_content.setChecked(true);
                    tv_title.setTextColor(getResources().getColor(R.color.red01));
                    View view_bottom = v.findViewById(R.id.view_bottom);
                    rbContent = rb_content;
                    tvTitle = tv_title;
                    oldClickId = finalI;
                    viewBottom = view_bottom;
                    // Hands the new tab's action to ActionUtil, which may call changeData and
                    // reload the WebView.
                    actionUtil.setOnclick(tabLayout.get(finalI).onClick);
                    configColor(tabLayout.get(finalI).fontSelectedColor, tvTitle);
                    if (!TextUtils.isEmpty(tabLayout.get(finalI).fontSelectedColor)) {
                        viewBottom.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 配置文字的颜色
     *
     * @param mColor
     * @param textView
     */
    private void configColor(String mColor, TextView textView) {
        // An empty color leaves the current one; Color.parseColor throws IllegalArgumentException
        // for text it cannot parse.
        if (!TextUtils.isEmpty(mColor)) {
            textView.setTextColor(Color.parseColor(mColor));
        }
    }

    @Override
    public void changeData(String data) {
        // Stored before substitution so timeSelected can reload it with a new nowYM.
        currentWebUrl = data;
        // An empty URL is stored but nothing is loaded.
        if (!TextUtils.isEmpty(data)) {
            String rightString = model.viewDesign.top.rightButton.onClick;
            // "this.inputDate" is replaced only when the right button's action contains
            // "showinputDate" and nowYM is set, e.g. "...?month=this.inputDate" gets nowYM in
            // place of the placeholder.
            if (!TextUtils.isEmpty(rightString) && rightString.contains("showinputDate") && !TextUtils.isEmpty(nowYM))
                data = data.replace("this.inputDate", nowYM);
            LogUtil.d("MeetingFlowActivity", "====webview的url:" + data);
            // A new dialog is made for each load and dismissed when CommonWebChromeClient reports
            // progress 100.
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载数据");
            dialog.show();
            webView.loadUrl(data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvBack) {
            // Back runs leftButton's action with its caption, the menus and the template id.
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption,
                    model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (view.getId() == R.id.ivRight) {
            String rightString = model.viewDesign.top.rightButton.onClick;
            // Splits the action with StringUtil.subTxtArray into "key=value" items; the first
            // timeType item decides: "YH" opens a year-month picker, any other value a year
            // picker. An item without "=" gets an empty value, and with no timeType item nothing
            // opens.
            if (!TextUtils.isEmpty(rightString) && rightString.contains("showinputDate")) {
                String temp[] = StringUtil.subTxtArray(rightString);
                for (int i = 0; i < temp.length; i++) {
                    String key = temp[i].split("=")[0];
                    String data = temp[i].split("=").length > 1 ? temp[i].split("=")[1] : "";
                    if ("timeType".equals(key)) {
                        if ("YH".equals(data)) {
                            timeSelected(nowYM, TimeSelector.MODE.YM);
                        } else {
                            timeSelected(nowYM, TimeSelector.MODE.YEAR);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 时间选择器
     *
     * @param currentTime
     */
    private void timeSelected(String currentTime, final TimeSelector.MODE mode) {
        // The handler formats the pick as "yyyy-MM" or "yyyy", stores it in nowYM, then refreshes
        // the title and reloads currentWebUrl so the placeholder takes the new value.
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String data = (mode == TimeSelector.MODE.YM) ?
                        TimeUtile.getsimpleDateForString(time, "yyyy-MM") :
                        TimeUtile.getsimpleDateForString(time, "yyyy");
                nowYM = data;
                setEspecialTitle();
                changeData(currentWebUrl);
            }
        }, "2013-01-01 01:01", Calendar.getInstance().get(Calendar.YEAR) + "-12-30 24:00");
        timeSelector.show();
        timeSelector.setMode(mode);
        // An empty or "null" nowYM starts the picker at TimeUtile.getDate(); otherwise nowYM is
        // reformatted to match the mode.
        if (("".equals(String.valueOf(currentTime))) | "null".equals(String.valueOf(currentTime))) {
            timeSelector.setDefaultTime(TimeUtile.getDate());
        } else {
            timeSelector.setDefaultTime((mode == TimeSelector.MODE.YM) ?
                    TimeUtile.getsimpleDateForString(currentTime, "yyyy-MM") : TimeUtile.getsimpleDateForString(currentTime, "yyyy"));
        }
    }

    class CommonWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page finishes, the script that TagUtils.getJs builds for that URL is run
            // in the page through loadUrl.
            view.loadUrl(TagUtils.getJs(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For "tada:tel" links, the number is whatever follows the last "/". ACTION_DIAL
            // opens the dialer with the number, so the user decides whether to call.
            if (url.contains("tada:tel")) {
                Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf("/") + 1));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            } else if (url.contains("onclick")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                actionUtil.setOnclick(url);
                return true;
            }
            // Every other URL gets WebViewClient's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops loading on any SSL error; the lines below only log the error and its
            // primary code.
            handler.cancel();
            LogUtil.i("TEST", "error.toString()-------" + error.toString());
            LogUtil.i("TEST", "error.getPrimaryError()-------" + error.getPrimaryError());


            LogUtil.i("TEST", "error.getCertificate()-------" + error.getCertificate());
            LogUtil.i("TEST", "sslCertificate.toString()-------" + error.getCertificate().toString());
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    LogUtil.i("TEST", "4-------ssl date invalid");
                    break;
                case SslError.SSL_EXPIRED:
                    LogUtil.i("TEST", "1-------cert has expired");
                    break;
                case SslError.SSL_IDMISMATCH:
                    LogUtil.i("TEST", "2-------hostname dismatch");
                    break;
                case SslError.SSL_INVALID:
                    LogUtil.i("TEST", "5-------cert id invalid");
                    break;
                case SslError.SSL_NOTYETVALID:
                    LogUtil.i("TEST", "0-------cert is not yet valid");
                    break;
                case SslError.SSL_UNTRUSTED:
                    LogUtil.i("TEST", "3-------cert is not trusted");
                    break;
            }
        }
    }

    private class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Dismisses the dialog opened in changeData once the page reports full progress.
            if (newProgress == 100) {
                dialog.dismiss();
            }
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Confirms at once and returns true, so no alert dialog is shown and the page's
            // alert() returns immediately.
            result.confirm();
            return true;
        }

    }

    private class JsObject {
        @JavascriptInterface
        public void fullscreen() {
        }
    }

}
