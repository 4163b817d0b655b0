/*
 * Hosts a configuration-driven form screen. The JSON config in the "model" extra is parsed with
 * Gson into a ConfigModel. Its placeholders are filled from intent extras, ID-card OCR results or
 * a server response, and the model is then handed to CustomXmlListView to render. getFromData is
 * the central path: it runs on setup, on a "refresh" broadcast, on result code 250 and after OCR,
 * and each run re-parses the untouched config so earlier substitutions do not pile up. Static
 * fields shared with the download receiver drive a progress bar, and optional AMap views get a
 * location marker that is placed once.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.Response;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FlowChartAdapter;
import com.example.risenstapp.config.body.CarouselListModel;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.example.risenstapp.view.MapContainer;
import com.example.risenstapp.view.MyScrollView;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FromActivity extends CommonActivitySupport {
    /**
     * Reset to "" in setUpViewAndData when the extra is absent, so a value left by an earlier
     * instance is not carried over; being static, it is shared by every FromActivity.
     */
    public static String inputSelectPeopleID = "";
    /**
     * Unlike inputSelectPeopleID, this is only overwritten when the extra is present, so it keeps
     * the last value any instance set.
     */
    public static String orgUuid = "";

    /**
     * Item id from the launching intent, "" when absent; it is passed to ActionUtil.getConfigInfo
     * when the right title button opens another view.
     */
    private String onclickItemId;
    /**
     * Rebuilt from the intent on every getFromData call, then mutated in place with substituted
     * values before it is given to xmlListView.
     */
    ConfigModel model;
    ReceiveBroadCast receiveBroadCast;
    CrameUtils crameUtils;
    CustomXmlListView xmlListView;
    ActionUtil actionUtil;
    public static DownLoadFile downLoadFile;
    /**
     * Maps a component's scanReslutId to recognised ID-card text. When it is non-null, the
     * empty-url branch of getFromData fills components from it instead of from intent extras. It
     * is set from the intent or from an OCR result.
     */
    private Map<String, String> scanInfoMap;//身份证识别信息
    private String url;
    MyScrollView myScrollView;
    //获取图片接口
    public interface PhotoPath {
        /**
         * Implemented by xmlListView. getPhotopath only signals that a camera capture finished,
         * while getImagepath delivers the file path resolved from a gallery pick.
         */
        void getPhotopath();

        void getImagepath(String imagepath);
    }

    PhotoPath photopath;

    /**
     * Static so the static download receiver and handler can reach the progress views; each
     * setUpViewAndData reassigns them, so the most recently set-up screen owns them.
     */
    public static LinearLayout llPro;
    private static TextView tvProgress;
    static WindowsManagerUtil windowsManagerUtil;
    public static DownLoadReceiveBroadCast ReceiveBroadCast;

    //标题栏右侧按钮接口
    public interface HeadBarOnClick {
        /**
         * Implemented by xmlListView; it is called when the right title button's onClick contains
         * "actionServer".
         */
        void setOnClick(TopRightButtonModel onclickString);
    }

    //标题栏返回按钮接口
    public interface HeadBarBackOnClick {
        /**
         * Implemented by xmlListView; it receives the whole config when the back title button is
         * tapped.
         */
        void setBackOnClick(ConfigModel onclickString);
    }

    /**
     * 隐藏下载进度条
     */
    static Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            llPro.setVisibility(View.GONE);
        }
    };
    private HeadBarBackOnClick headBarBackOnClick;
    HeadBarOnClick headBarOnClick;
    HeadBar headBar;
    private HeadStrongerBar headStrongerBar;
    ListView listView;

    //广播接收器
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.closethis".equals(action)) {
                finish();
            } else if ("refresh".equals(action)) {
                getFromData();
            }
        }
    }

    //广播接收器
    public static class DownLoadReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.download".equals(action)) {
                // The extra is a completion fraction from 0 to 1, not a percentage, despite the
                // "%" in the log text.
                double progress = intent.getDoubleExtra("data", 0);//进度
                LogUtil.d("donwload", progress + "%" + intent.getStringExtra("fileUrl"));
                // The bar width follows progress: on a 1080 px window, 0.25 gives a 270 px bar; -1
                // is a MATCH_PARENT height.
                tvProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (windowsManagerUtil.getWindowsWidth() * progress), -1));
                // At 1 or more the bar is hidden after a 2 second delay and the downloaded file is
                // opened by its URL.
                if (progress >= 1) {
                    hideProgress();
                    downLoadFile.openDonwload(intent.getStringExtra("fileUrl"));
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds nothing itself; views and data are prepared in setUpViewAndData.
        super.onCreate(savedInstanceState);


    }


    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_from);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = ActionUtil.newInstance(this);
        xmlListView = (CustomXmlListView) findViewById(R.id.xmlListView);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        llPro = (LinearLayout) findViewById(R.id.llPro);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        // Both list views are sized to the full window width with a MATCH_PARENT height.
        xmlListView.setLayoutParams(new LinearLayout.LayoutParams(windowsManagerUtil.getWindowsWidth(), -1));
        headBar = (HeadBar) findViewById(R.id.headBar);
        headStrongerBar=(HeadStrongerBar)findViewById(R.id.head);
        listView = (ListView)findViewById(R.id.listview);
        listView.setLayoutParams(new LinearLayout.LayoutParams(windowsManagerUtil.getWindowsWidth(), -1));
        //获取附带数据
        if (getIntent().hasExtra("orgUuid")) {
            orgUuid = getIntent().getStringExtra("orgUuid");
        }
        if (getIntent().hasExtra("inputSelectPeopleID")) {
            inputSelectPeopleID = getIntent().getStringExtra("inputSelectPeopleID");
        } else {
            inputSelectPeopleID = "";
        }
        if (getIntent().hasExtra("onclickItemId")) {
            onclickItemId = getIntent().getStringExtra("onclickItemId");
        } else {
            onclickItemId = "";
        }
        if (getIntent().hasExtra("scanInfoMap")) {
            // Unchecked cast of a serializable extra; the map stays set for later getFromData
            // calls.
            scanInfoMap = (Map<String, String>) getIntent().getSerializableExtra("scanInfoMap");
        }
        String modelstring = getIntent().getStringExtra("model");
        LogUtil.e("FromActivity", "配置文件:" + modelstring);
        // Parsed here as well as in getFromData because setTop reads model before the data load
        // starts.
        model = new Gson().fromJson(modelstring, ConfigModel.class);
        setTop();
        getFromData();
        receiveBroadCast = new ReceiveBroadCast();
        // Each action gets its own filter, and both deliver to the same receiver instance, which
        // onDestroy unregisters.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.closethis");
        registerReceiver(receiveBroadCast, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("refresh");
        registerReceiver(receiveBroadCast, intentFilter1);
        crameUtils = new CrameUtils();
        //接口回调
        photopath = xmlListView;
        headBarOnClick = xmlListView;
        headBarBackOnClick = xmlListView;
        //设置扩展 view
        if (mapContainer != null && scrollView != null) {
            mapContainer.setScrollView(scrollView);
        }
        //获取地图对象
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mapView.getMap();
                if (aMap != null) {
                    setUpMap();
                    initLocation();
                }
            }
        }
    }


    /**
     * Chooses the title bar by content. With no left, right or middle content, the simple headBar
     * shows the top config and this activity handles its clicks; otherwise headStrongerBar renders
     * the whole config. It runs again when the server supplies a new top.
     */
    private void setTop() {
        if (model.viewDesign.top.leftContent == null && model.viewDesign.top.rightContent == null && model.viewDesign.top.middleContent == null) {
            headBar.setVisibility(View.VISIBLE);
            headStrongerBar.setVisibility(View.GONE);
            setHeadBarConfig(model);
        } else {
            headBar.setVisibility(View.GONE);
            headStrongerBar.setVisibility(View.VISIBLE);
            headStrongerBar.setHeadbar(model,this);
        }
    }

    /**
     * A second, unmodified parse of the same config, used to rebuild the tool bar from its
     * configured buttons when server buttons are merged in.
     */
    ConfigModel modelTemp;

    /**
     * Both copies are re-parsed from the original extra, so values substituted by a previous call
     * are discarded and the placeholders are matched again.
     */
    private void getFromData() {
        String modelstring = getIntent().getStringExtra("model");
        model = new Gson().fromJson(modelstring, ConfigModel.class);
        modelTemp = new Gson().fromJson(modelstring, ConfigModel.class);
        // A missing or unparseable config stops here with a toast, and nothing is rendered.
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        // An empty main data-source url means values come from this device; any other url goes to
        // the server branch.
        if ("".equals(model.viewData.ds_Main.url)) {
            for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
                ComponentsModel component = model.viewDesign.body.formView.components.get(i);
                // Without a scan map, components with no placeholder are left as configured.
                if ((component.value == null || "".equals(component.value)) && scanInfoMap == null) {
                    continue;
                }
                if (scanInfoMap != null) {
                    // With a scan map, every component is looked up by its scanReslutId, and
                    // unmatched components keep their value.
                    String scanReslutId = model.viewDesign.body.formView.components.get(i).scanReslutId;
                    if (scanInfoMap.containsKey(scanReslutId)) {
                        model.viewDesign.body.formView.components.get(i).value = scanInfoMap.get(scanReslutId);
                    }
                } else {
                    // A placeholder can join two fields with "&&&". For "[ds.a]&&&[ds.b]", index
                    // is 6 and cName is "a]" stripped to "a"; cName2, taken from index+3, is
                    // "[ds.b]" stripped to "b". The value becomes extra a, then "&&&", then extra
                    // b.
                    int index = component.value.indexOf("&&&");
                    String cName = "";
                    if (index != -1) {
                        cName = component.value.substring(component.value.indexOf(".") + 1, index).replace("[", "").replace("]", "");
                    } else {
                        // For a single placeholder "[ds.name]", the text after the dot is "name]",
                        // which is stripped to "name", the intent extra to copy.
                        cName = component.value.substring(component.value.indexOf(".") + 1, component.value.length()).replace("[", "").replace("]", "");
                    }
                    // Only placeholders whose extra exists are replaced; the others keep their
                    // placeholder text.
                    if (getIntent().hasExtra(cName)) {
                        if (index != -1) {
                            String cName2 = component.value.substring(index + 3, component.value.length()).replace("[", "").replace("]", "").replace("ds.", "");
                            String valueStr1 = getIntent().getStringExtra(cName);
                            String valueStr2 = valueStr1 + "&&&" + getIntent().getStringExtra(cName2);
                            model.viewDesign.body.formView.components.get(i).value = valueStr2;
                        } else {
                            model.viewDesign.body.formView.components.get(i).value = getIntent().getStringExtra(cName);
                        }
                    }
                }


            }
            // The local branch renders at once, with no request.
            xmlListView.setAdapter(model);
        } else {
            url = model.viewData.ds_Main.url;
            // getHttpUrl, from the base class, turns the configured url into the request url,
            // which StringRequestUtil sends with a loading message.
            url = getHttpUrl(url);
            new StringRequestUtil(this, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The shared loading dialog is closed first, so it is gone on every return
                    // path below.
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    LogUtil.i("FromActivity", "url=" + url + ";response=" + response);
                    InfoValueModel infoValueModel = null;
                    try {
                        // A RuntimeException while parsing ends the load with a toast; a null
                        // result ends it silently.
                        infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, FromActivity.this, "InfoValueModel");
                    } catch (RuntimeException e) {
                        toast("数据读取错误");
                        return;
                    }
                    if (infoValueModel == null) {
                        return;
                    }
                    //设置top
                    if ("1".equals(model.viewDesign.top.type)) {
                        model.viewDesign.top = infoValueModel.top;
                        setTop();
                    }
                    // Both sources missing means there is nothing to substitute, so the load stops
                    // with a toast.
                    if (infoValueModel.data == null & infoValueModel.records == null) {
                        toast("数据读取错误");
                        return;
                    }
                    Map<String, Object> dataMap;
                    // The first data row wins; records are used only when data is null or empty.
                    if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
                        dataMap = infoValueModel.data.get(0);
                    } else if (infoValueModel.records != null) {
                        dataMap = infoValueModel.records;
                    } else {
                        return;
                    }
                    // For each component, every placeholder field is replaced by the dataMap value
                    // it names when that key exists; unmatched placeholders stay as they are.
                    for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
                        String cName = "";
                        ComponentsModel component = model.viewDesign.body.formView.components.get(i);
                        // A null component aborts the whole load, so nothing is rendered.
                        if (component == null) {
                            toast("数据读取错误");
                            return;
                        }
                        if (component.value != null) {

                            //以 &&& 拼接两个字段的取值
                            int index = component.value.indexOf("&&&");
                            if (index != -1) {
                                cName = component.value.substring(component.value.indexOf(".") + 1, index).replace("[", "").replace("]", "");
                            } else if ("".equals(String.valueOf(component.value)) | "null".equals(String.valueOf(component.value))) {
                                cName = "";
                            } else {
                                // Here the last character is cut with length()-1: "[ds.name]" has
                                // length 9, so substring(4, 8) is "name".
                                cName = component.value.substring(component.value.indexOf(".") + 1, component.value.length() - 1).replace("[", "").replace("]", "");
                            }
                            if (dataMap.containsKey(cName)) {
                                if (index != -1) {
                                    String cName2 = component.value.substring(index + 3, component.value.length()).replace("[", "").replace("]", "").replace("ds.", "");
                                    if (dataMap.containsKey(cName2)) {
                                        // Both fields must exist for a joined value; for example,
                                        // a=1 and b=2 give "1&&&2".
                                        component.value = dataMap.get(cName) + "&&&" + dataMap.get(cName2);
                                    }

                                } else {
                                    // A null map value becomes "" rather than the text "null".
                                    component.value = "null".equals(String.valueOf(dataMap.get(cName))) ? "" : String.valueOf(dataMap.get(cName));
                                }
                            }
                        }
                        // Label titles use the same "[ds.key]" form and the same null-to-"" rule.
                        if (component.lableTitle != null) {
                            if ("".equals(component.lableTitle)) {
                                cName = "";
                            } else {
                                cName = component.lableTitle.substring(component.lableTitle.indexOf(".") + 1, component.lableTitle.length() - 1).replace("[", "").replace("]", "");
                            }
                            if (dataMap.containsKey(cName)) {
                                component.lableTitle = "null".equals(String.valueOf(dataMap.get(cName))) ? "" : String.valueOf(dataMap.get(cName));
                            }
                        }

                        if (component.pictureURL != null && component.pictureURL.length() > 0) {
                            cName = component.pictureURL.substring(component.pictureURL.indexOf(".") + 1, component.pictureURL.length() - 1).replace("[", "").replace("]", "");
                            if (dataMap.containsKey(cName)) {
                                component.pictureURL = String.valueOf(dataMap.get(cName));
                            }
                        }

                        // An action with a "ds." placeholder takes the named field; any other
                        // action is replaced by a "defaultAction" field when the response has one.
                        if (component.defaultAction != null) {
                            if (component.defaultAction.contains("ds.")) {
                                cName = component.defaultAction.substring(component.defaultAction.indexOf(".") + 1, component.defaultAction.length() - 1).replace("[", "").replace("]", "");
                                if (dataMap.containsKey(cName)) {
                                    component.defaultAction = String.valueOf(dataMap.get(cName));
                                }
                            } else {
                                if (dataMap.containsKey("defaultAction")) {
                                    component.defaultAction = String.valueOf(dataMap.get("defaultAction"));
                                }
                            }
                        }

                        // String.valueOf turns a null parameter into "null", so that lookup uses
                        // the key "null"; otherwise "[ds.id]" looks up "id".
                        cName = String.valueOf(component.parameter).replace("ds.", "").replace("[", "").replace("]", "");
                        if (dataMap.containsKey(cName)) {
                            component.parameter = String.valueOf(dataMap.get(cName));
                        }

                        cName = String.valueOf(component.items).replace("ds.", "").replace("[", "").replace("]", "");
                        if (dataMap.containsKey(cName)) {
                            component.items = String.valueOf(dataMap.get(cName));
                        }

                        if (!TextUtils.isEmpty(component.onClick)) {
                            // Only the "[ds." prefix and "]" are removed, so "[ds.url]" looks up
                            // "url".
                            cName = String.valueOf(component.onClick.replace("[ds.", "").replace("]", ""));
                            if (dataMap.containsKey(cName)) {
                                component.onClick = String.valueOf(dataMap.get(cName));
                            }
                        }

                        cName = String.valueOf(component.isShow).replace("ds.", "").replace("[", "").replace("]", "");
                        if (dataMap.containsKey(cName)) {
                            // Lower-cased so that "True" or "TRUE" reaches the list as "true".
                            component.isShow = String.valueOf(dataMap.get(cName)).toLowerCase();
                        }

                        cName = String.valueOf(component.isSign).replace("ds.", "").replace("[", "").replace("]", "");
                        if (dataMap.containsKey(cName)) {
                            // A false sign flag drops the whole bottom tool bar, which also skips
                            // the tool bar merge below.
                            if ("false".equals(String.valueOf(dataMap.get(cName)).toLowerCase())) {
                                model.viewDesign.bottom.toolsBar = null;
                            }
                        }
                        if (component.iconUrl != null) {
                            cName = String.valueOf(component.iconUrl).replace("ds.", "").replace("[", "").replace("]", "");
                            if (dataMap.containsKey(cName)) {
                                component.iconUrl = String.valueOf(dataMap.get(cName));
                            }
                        }
                    }
                    //轮播列表
                    if (model.viewDesign.body.CarouselList != null) {
                        CarouselListModel carousel = model.viewDesign.body.CarouselList;
                        // The carousel icon and title follow the same "[ds.key]" rule; a null or
                        // empty field gives an empty key.
                        String cName = "".equals(model.viewDesign.body.CarouselList.iconUrl) | model.viewDesign.body.CarouselList.iconUrl == null ? "" : carousel.iconUrl.substring(carousel.iconUrl.indexOf(".") + 1, carousel.iconUrl.length() - 1).replace("[", "").replace("]", "");
                        if (dataMap.containsKey(cName)) {
                            carousel.iconUrl = "null".equals(String.valueOf(dataMap.get(cName))) ? "" : String.valueOf(dataMap.get(cName));
                        }
                        cName = model.viewDesign.body.CarouselList.title == null | "".equals(model.viewDesign.body.CarouselList.title) ? "" : carousel.title.substring(carousel.title.indexOf(".") + 1, carousel.title.length() - 1).replace("[", "").replace("]", "");
                        if (dataMap.containsKey(cName)) {
                            carousel.title = "null".equals(String.valueOf(dataMap.get(cName))) ? "" : String.valueOf(dataMap.get(cName));
                        }
                    }

                    // When the response carries buttons, the bar is rebuilt: configured buttons
                    // are copied from modelTemp first, then server buttons are appended, so 2
                    // configured and 1 served give 3. Copying from modelTemp keeps the configured
                    // buttons free of values substituted into model.
                    if (dataMap.containsKey("toolsBar") && model.viewDesign.bottom.toolsBar != null) {
                        model.viewDesign.bottom.toolsBar.clear();
                        for (ToolsBarModel t : modelTemp.viewDesign.bottom.toolsBar) {
                            ToolsBarModel t_copy = new ToolsBarModel();
                            t_copy.caption = t.caption;
                            t_copy.iconType = t.iconType;
                            t_copy.iconUrl = t.iconUrl;
                            t_copy.onClick = t.onClick;
                            t_copy.requireField = t.requireField;
                            t_copy.backgroundColor = t.backgroundColor;
                            model.viewDesign.bottom.toolsBar.add(t_copy);
                        }
                        // The cast expects the response's toolsBar to be a list of string maps.
                        List<Map<String, String>> arr_map = (List<Map<String, String>>) dataMap.get("toolsBar");
                        for (int j = 0; j < arr_map.size(); j++) {
                            Map<String, String> t = arr_map.get(j);
                            ToolsBarModel tool = new ToolsBarModel();
                            tool.caption = t.get("caption");
                            tool.iconType = t.get("iconType");
                            tool.iconUrl = t.get("iconUrl");
                            tool.onClick = t.get("onClick");
                            tool.requireField = t.get("requireField");
                            tool.defaultValue = t.get("defaultValue");
                            tool.backgroundColor = t.get("backgroundColor");
                            model.viewDesign.bottom.toolsBar.add(tool);
                        }
                    }
                    Log.e("FromActivity","======xmlListView:"+xmlListView);
                    // Renders first, then builds the flow chart from the same response.
                    xmlListView.setAdapter(model);
                    flowChart(infoValueModel);
                }
            }, "正在加载,请稍候...");
        }
    }

    /**
     * Picks the same row as the response handler. The flow chart list is shown only when that row
     * holds a "workflowchart" key, and its adapter reads the whole response model.
     */
    private void flowChart(InfoValueModel infoValueModel) {
        Map<String, Object> dataMap;
        if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
            dataMap = infoValueModel.data.get(0);
        } else if (infoValueModel.records != null) {
            dataMap = infoValueModel.records;
        } else {
            dataMap = null;
        }
        if (!dataMap.containsKey("workflowchart")) {
            listView.setVisibility(View.GONE);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        FlowChartAdapter adapter = new FlowChartAdapter(this);
        adapter.setInfoValueModel(infoValueModel);
        listView.setAdapter(adapter);
        // After a reload, the scroll view moves one page back when it is past the first page.
        if (myScrollView.currentPage > 0) {
            myScrollView.prePage();
        }

    }

    private void setHeadBarConfig(ConfigModel model) {
        // Routes the simple title bar's clicks to this activity's onClick, which handles tvBack
        // and ivRight.
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    @Override
    protected void onRestart() {
        // Returning to this screen moves the scroll view one page back before the restart
        // continues.
        myScrollView.prePage();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clears SelectMuchActivity's static selection maps so they do not outlive this form.
        if (SelectMuchActivity.orgMapAct != null) {
            SelectMuchActivity.orgMapAct.clear();
        }
        if (SelectMuchActivity.allmaps != null) {
            SelectMuchActivity.allmaps.clear();
        }
        if (xmlListView != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so each receiver is released in its own try and one failure does not
            // skip the rest. The pdf receiver goes through LocalBroadcastManager instead.
            try {
                unregisterReceiver(xmlListView.uploadFileBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(xmlListView.receiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(xmlListView.pdfReceiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                // This activity's own receiver is released only inside the xmlListView check.
                unregisterReceiver(receiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(xmlListView.uploadWPSFileBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        //停止语音输入
        if (CustomXmlListView.mIatDialog != null) {
            CustomXmlListView.mIatDialog.cancel();
            CustomXmlListView.mIatDialog.destroy();
            CustomXmlListView.mIatDialog = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            // Location updates are stopped before the client is destroyed and dropped.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (CustomXmlListView.officeService != null) {
            // The office service connection is unbound when the service is set; the static
            // document references below are then cleared.
            unbindService(CustomXmlListView.connection);
        }

        if (CustomXmlListView.mDoc != null) {
            CustomXmlListView.mDoc = null;
        }
        if (CustomXmlListView.mPdfReader != null) {
            CustomXmlListView.mPdfReader = null;
        }
        if (CustomXmlListView.mPresentation != null) {
            CustomXmlListView.mPresentation = null;
        }
        if (CustomXmlListView.mWorkBook != null) {
            CustomXmlListView.mWorkBook = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 666 moves the scroll view one page back, and result code 250 from any request
        // reloads the form; both checks are independent of the picker cases below.
        if (requestCode == 666) {
            myScrollView.prePage();
        }
        if (resultCode == 250) {
            getFromData();
        }
        //-------------------------------------------------处理拍照获取图片路径  --------------------------------------------------------
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            // 选择图库就调用此方法
            Uri uri = data.getData();
            // Request 4 is a gallery pick, whose content Uri is resolved to a file path for the
            // list; request 2 is a camera capture, for which the list is only notified.
            String imagePath = crameUtils.getPath(this, uri);
            //返回图片路径
            photopath.getImagepath(imagePath);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //拍照
            photopath.getPhotopath();
        }
        //-------------------------------------------------身份证识别--------------------------------------------------------

        //身份证正面识别请求码
        if (requestCode == ActionUtil.REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == RESULT_OK) {
            // A picked ID-card image has its path resolved through the media store, then the
            // chosen side is recognised.
            String filePath = getRealPathFromURI(data.getData());
            recIDCard("front", filePath, null);
        }
        //身份证反面识别请求码
        if (requestCode == ActionUtil.REQUEST_CODE_PICK_IMAGE_BACK && resultCode == RESULT_OK) {
            String filePath = getRealPathFromURI(data.getData());
            recIDCard("back", filePath, null);
        }
        //身份证识别请求码
        if (requestCode == ActionUtil.REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            // The dialog is closed by recIDCard's callbacks. The camera flow writes its photo to
            // the file FileUtils.getSaveFile returns, and contentType says which side it shows.
            showMsgDialog("正在加载,请稍候...");
            String type = data.getStringExtra("contentType");
            String filePath = FileUtils.getSaveFile(this).getAbsolutePath();
            if (!TextUtils.isEmpty(type)) {
                if ("IDCardFront".equals(type)) {
                    recIDCard("front", filePath, null);
                } else if ("IDCardBack".equals(type)) {
                    recIDCard("back", filePath, null);
                }
            }
        }
    }

    public void onClick(View v) {
        // tvBack goes to xmlListView through headBarBackOnClick. For ivRight, the button's onClick
        // text picks the route: "openRSView" loads another view's config with onclickItemId,
        // "actionServer" goes to xmlListView, and anything else is run by ActionUtil with the
        // caption, menus and template id.
        super.onClick(v);
        actionUtil = ActionUtil.newInstance(this);
        if (v.getId() == R.id.tvBack) {
            headBarBackOnClick.setBackOnClick(model);
        } else if (v.getId() == R.id.ivRight) {
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, onclickItemId);
            } else if (model.viewDesign.top.rightButton.onClick.contains("actionServer")) {
                headBarOnClick.setOnClick(model.viewDesign.top.rightButton);
            } else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }

    /**
     * Schedules a one-shot task 2000 ms later that messages the handler to hide llPro, then
     * cancels its own Timer so its thread ends.
     */
    private static void hideProgress() {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(1);
                timer.cancel();
            }
        };
        timer.schedule(task, 2000);
    }

    /**
     * Static map views that this class only reads; map setup and lifecycle forwarding are skipped
     * while they are null.
     */
    public static MapContainer mapContainer;
    public static ScrollView scrollView;
    public static ImageView imageIcon;
    public static TextureMapView mapView;
    public static TextView addressTv;
    private AMap aMap;

    private AMapLocationClient locationClient;

    private Marker marker;
    private MarkerOptions markerOptions;
    /**
     * False until the first good fix; it limits the camera move and marker placement to that one
     * fix.
     */
    private boolean flag = false;
    private MyLocationStyle myLocationStyle;
    /**
     * The last fix, 0.0 until the first one arrives, so recentering before any fix targets 0,0.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    /**
     * Starts continuous updates with getDefaultOption; the listener stops them after the first
     * good fix.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //启动定位
        locationClient.startLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 means success. The address text updates on every good fix, while the
            // camera move, marker update and stop happen only on the first.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                String address = aMapLocation.getAddress();
                if (addressTv != null) {
                    addressTv.setText(address);
                }
                if (flag == false && aMap != null) {
                    flag = true;
                    // Centers on the fix at zoom level 16.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                    marker.setSnippet(address);
                    marker.setPosition(new LatLng(latitude, longitude));
                    locationClient.stopLocation();
                }
            } else {
                // A failed fix shows only its numeric error code.
                Toast.makeText(FromActivity.this, aMapLocation.getErrorCode() + "", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private AMapLocationClientOption getDefaultOption() {
        // Requests high-accuracy mode preferring GPS, a 30 s network timeout and a fix every 3000
        // ms with address. It uses repeated fixes rather than a single one, turns on Wi-Fi scan
        // and cache, and turns sensors off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(3000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // A static setter, so the HTTP protocol choice is not stored in mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }


    private void setUpMap() {
        // Adds one draggable azure marker titled for the address, hides the zoom controls and
        // installs the tap listeners; the optional imageIcon recenters on the last fix at zoom 16.
        markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .title("地址:")
                .draggable(true);

        marker = aMap.addMarker(markerOptions);
        aMap.getUiSettings().setZoomControlsEnabled(false); // 不显示缩放图标
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        aMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
        if (imageIcon != null) {
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                }
            });
        }

    }

    /**
     * Each tap toggles the marker's info window.
     */
    AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
            return false;
        }
    };

    AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // Tapping the info window closes it.
            marker.hideInfoWindow();
        }
    };

    /**
     * Map lifecycle calls are forwarded only when the static map view exists, matching onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * When no cursor, no row or no DATA column is available, the Uri's own path is used.
     * Otherwise the DATA column of the first row gives the file path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            String temp = contentUri.getPath();
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (idx != -1) {
                    temp = cursor.getString(idx);
                }
            }
            // The cursor is closed before returning on this path.
            cursor.close();
            return temp;
        }
    }

    //----------------------------------身份证识别--------------------------------------------
    private void recIDCard(String idCardSide, String filePath, String outputFile) {
        // Builds the OCR request for "front" or "back" from the image file, with direction
        // detection and quality 20. On success, ActionUtil turns the text result into scanInfoMap
        // and getFromData runs again, so a form with an empty data url fills components by
        // scanReslutId. On error, the dialog closes and an alert is shown.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    scanInfoMap = actionUtil.setScanInfo(result.toString());
                    getFromData();
                    dismissDialog();
                }
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                actionUtil.alertText("提示", "解析错误！");
            }
        });
    }
}
