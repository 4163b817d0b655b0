/*
 * Fills a server-configured form for a screen opened with a JSON configuration in the "model"
 * extra and a record address in the "dataUrl" extra. setUpViewAndData parses the configuration,
 * sets up the header, starts the request, and registers a receiver that finishes the screen on
 * "com.closethis". When the response arrives, each component's value, parameter, items, isShow and
 * isSign placeholders are replaced from the record, toolbar buttons sent by the server are
 * appended, and the form list is bound. A workflow chart list is shown only if the record has a
 * "workflowchart" key, and gallery or camera results are passed to the form list through
 * PhotoPath.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FlowChartAdapter;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.MyScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushFromActivity extends CommonActivitySupport {
    private String url;
    /**
     * Static, so it is shared by every instance and outlives this screen; it is only overwritten
     * when the intent carries "orgUuid", otherwise the previous value stays.
     */
    public static String orgUuid = "";
    CustomXmlListView xmlListView;
    ConfigModel model;
    HeadBar headBar;
    ActionUtil actionUtil;
    WindowsManagerUtil windowsManagerUtil;// 屏幕分辨率
    ReceiveBroadCast receiveBroadCast;//接收关闭信息的广播
    CrameUtils crameUtils;//打开相机相册的类
    /**
     * Set to the form list view in setUpViewAndData, so onActivityResult hands picked images to
     * that view.
     */
    PhotoPath photopath;
    MyScrollView myScrollView;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);


        setContentView(R.layout.activity_from);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = ActionUtil.newInstance(PushFromActivity.this);
        xmlListView = findViewById(R.id.xmlListView);
        myScrollView=findViewById(R.id.myScrollView);
        // Screen width by full height; the same params object sizes both the form list and the
        // flow chart list.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowsManagerUtil.getWindowsWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        xmlListView.setLayoutParams(params);
        headBar = findViewById(R.id.headBar);
        listView= findViewById(R.id.listview);
        listView.setLayoutParams(params);
        String config = getIntent().getStringExtra("model");
        if(getIntent().hasExtra("orgUuid")){
            orgUuid = getIntent().getStringExtra("orgUuid");
        }
        // Gson returns null for a null JSON string, which getFromData reports with a toast instead
        // of requesting data.
        model = new Gson().fromJson(config, ConfigModel.class);


        if (model != null) {
            setHeadBarConfig(model);
        }
        // Must run after model is parsed, because the request and the response handler both read
        // model.
        getFromData();
//接收返回关闭界面
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.closethis");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiveBroadCast, intentFilter);

        crameUtils = new CrameUtils();
        photopath = xmlListView;
    }

    /**
     * 获取数据
     */
    private void getFromData() {
        if(model == null){
            toast("数据加载失败,请稍候再试!");
            return;
        }
        if (!getIntent().hasExtra("dataUrl")) {
            toast("推送消息的接口Url拼接错误");
            return;
        }
        this.url= getIntent().getStringExtra("dataUrl");
        // The rewritten address is kept in the url field because the response listener passes it
        // to AnalyseJson.
        url = getHttpUrl(url);
        new StringRequestUtil(PushFromActivity.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The request helper shows a shared static loading dialog, using the text given as
                // the last constructor argument; it is dismissed here before parsing.
                if(StringRequestUtil.dialog!=null){
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    LogUtil.d("response", response);
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, PushFromActivity.this,"InfoValueModel");
                    // && binds tighter than ||, so the error shows when the parsed model is null
                    // or when both data and records are null.
                    if (infoValueModel == null || infoValueModel.data == null && infoValueModel.records == null) {
                        toast("数据读取错误");
                    }else{
                        Map<String, Object> data = null;
                        // A data list takes precedence over records, and only its first row is
                        // used to fill the form.
                        if (infoValueModel.data != null) {
                            data = infoValueModel.data.get(0);
                        }else if (infoValueModel.records != null) {
                            data = infoValueModel.records;
                        }
                        for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {//填写数据
                            ComponentsModel componentsModel = model.viewDesign.body.formView.components.get(i);
                            String key;//取出key的值
                            // String.valueOf turns a null value into "null", so indexOf returns -1
                            // instead of throwing.
                            int indexItem = String.valueOf(componentsModel.value).indexOf("&&&");//判断下拉框是否需要多个选项
                            if(indexItem!=-1){
                                // Example: "ds.[name]&&&ds.[idx]" gives the text from after the
                                // first dot up to "&&&", "[name]", which becomes the key "name"
                                // once brackets are stripped.
                                key = componentsModel.value.substring(componentsModel.value.indexOf(".") + 1, indexItem).replace("[", "").replace("]", "");
                            }else {
                                if(("".equals(String.valueOf(componentsModel.value)))|("null".equals(String.valueOf(componentsModel.value)))){//判断key是否为空
                                    key = "";
                                }else{
                                    // Drops everything up to the first dot and the last character:
                                    // "ds.[title]" becomes "[title", then "title".
                                    key = componentsModel.value.substring(componentsModel.value.indexOf(".") + 1, componentsModel.value.length() - 1).replace("[", "").replace("]", "");//取出key
                                }
                            }
                            // If the key is not in the record the component keeps its original
                            // placeholder text.
                            if (data.containsKey(key)) {
                                if(indexItem!=-1){//是多选的情况
                                    // Same example: the text after "&&&" is "ds.[idx]", which
                                    // becomes "idx", so the value turns into the record's name
                                    // value, "&&&", then its idx value.
                                    String index = componentsModel.value.substring(indexItem+3, componentsModel.value.length()).replace("[", "").replace("]", "").replace("ds.","");//取出选中项的索引
                                    if (data.containsKey(index)) {//判断选中项的索引是否存在于data
                                        componentsModel.value = data.get(key) + "&&&" + data.get(index);
                                    }
                                }else{
                                    // A stored null becomes an empty string so an edit field does
                                    // not show the text "null".
                                    componentsModel.value = "null".equals(String.valueOf(data.get(key))) ? "" : String.valueOf(data.get(key));//（解决打开界面时，备注为空时会自动在edittext内添加null这个字符）
                                }
                            }
                            // This and the next three lookups strip "ds.", "[" and "]" from the
                            // placeholder, so "ds.[flag]" is looked up as "flag"; a field with no
                            // match keeps its literal text.
                            if (data.containsKey(String.valueOf(componentsModel.parameter).replace("ds.", "").replace("[","").replace("]", ""))) {
                                componentsModel.parameter = String.valueOf(data.get(String.valueOf(componentsModel.parameter).replace("ds.", "").replace("[","").replace("]", "")));//绑定传值的名称
                            }
                            if (data.containsKey(String.valueOf(componentsModel.items).replace("ds.", "").replace("[","").replace("]", ""))) {
                                componentsModel.items = String.valueOf(data.get(String.valueOf(componentsModel.items).replace("ds.", "").replace("[","").replace("]", "")));//绑定下拉框选项
                            }
                            if (data.containsKey(String.valueOf(componentsModel.isShow).replace("ds.", "").replace("[","").replace("]", ""))) {
                                // Lower-cased so "True" or "TRUE" both end up as "true".
                                componentsModel.isShow = String.valueOf(data.get(String.valueOf(componentsModel.isShow).replace("ds.", "").replace("[","").replace("]", ""))).toLowerCase();//是否可用
                            }
                            if (data.containsKey(String.valueOf(componentsModel.isSign).replace("ds.", "").replace("[","").replace("]", ""))) {
                                if("false".equals(String.valueOf(data.get(String.valueOf(componentsModel.isSign).replace("ds.", "").replace("[","").replace("]", ""))).toLowerCase())){//是否有签名
                                    // If any component's isSign resolves to "false", the
                                    // configured toolbar is dropped; buttons from the record's
                                    // "toolsBar" can still be added below into a new list.
                                    model.viewDesign.bottom.toolsBar = null;
                                }
                            }
                        }

                        //底部
                        if(data.containsKey("toolsBar")){//判断toolsBar是否有数据
                            // Unchecked cast: the entry must be a list of string maps, otherwise
                            // the ClassCastException lands in the catch below.
                            List<Map<String,String>> toolsBar = (List<Map<String,String>>)data.get("toolsBar");
                            // Needed when the configuration had no toolbar or isSign removed it,
                            // so the appended buttons have a list to go into.
                            if (model.viewDesign.bottom.toolsBar == null) {
                                model.viewDesign.bottom.toolsBar = new ArrayList<>();
                            }
                            for(int i = 0;i<toolsBar.size();i++){
                                ToolsBarModel toolsBarModel = new ToolsBarModel();
                                Map<String,String> toolsBarMap = toolsBar.get(i);
                                toolsBarModel.caption = toolsBarMap.get("caption");//底部tab标题
                                toolsBarModel.iconType = toolsBarMap.get("iconType");//图标的显示方式
                                toolsBarModel.iconUrl = toolsBarMap.get("iconUrl");//图标的地址或名称
                                toolsBarModel.onClick = toolsBarMap.get("onClick");//点击事件
                                toolsBarModel.requireField = toolsBarMap.get("requireField");
                                model.viewDesign.bottom.toolsBar.add(toolsBarModel);
                            }
                        }
                        // The adapter receives the whole configuration, so every substitution
                        // above has to finish before this call.
                        xmlListView.setAdapter(model);
                        flowChart(infoValueModel);
                    }
                } catch (Exception e) {//json解析错误返回
                    e.printStackTrace();
                    toast("数据转换错误");
                }
            }
        }, "正在加载,请稍候...");
    }

    /**
     * 加载流程图
     */
    private void flowChart(InfoValueModel infoValueModel) {
        // Picks the same row as the response handler: the first data row, or else records.
        Map<String, Object> data = null;
        if (infoValueModel.data != null) {
            data = infoValueModel.data.get(0);
        } else if (infoValueModel.records != null) {
            data = infoValueModel.records;
        }
        if (!data.containsKey("workflowchart")) {
            // Without a "workflowchart" entry the chart list is hidden and no adapter is set.
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        FlowChartAdapter flowChartAdapter = new FlowChartAdapter(this);
        flowChartAdapter.setInfoValueModel(infoValueModel);
        listView.setAdapter(flowChartAdapter);
        // Steps the scroll view back one page when it is past the first page.
        if(myScrollView.currentPage>0){
            myScrollView.prePage();
        }

    }

    /**
     * 表头
     */
    private void setHeadBarConfig(ConfigModel config) {
        headBar.setTopInfo(config.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * 销毁活动
     */
    @Override
    protected void onDestroy() {
        // These static maps outlive the activity, so they are emptied here before the next screen
        // uses them.
        if (SelectMuchActivity.orgMapAct != null)
            SelectMuchActivity.orgMapAct.clear();
        if (SelectMuchActivity.allmaps != null)
            SelectMuchActivity.allmaps.clear();
        unregisterReceiver(receiveBroadCast);
        // The form list's upload receiver is unregistered along with the close receiver.
        unregisterReceiver(xmlListView.uploadFileBroadCast);
        super.onDestroy();
    }

    /**
     * onActivityResult返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 666 steps the scroll view back a page regardless of the result code.
        if(requestCode==666){
            myScrollView.prePage();
        }
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {//相册
            Uri selectedImage = data.getData();
            // Code 4 is the gallery: the returned Uri is turned into a file path and handed to the
            // form list; code 2, the camera, only notifies it.
            String path = crameUtils.getPath(PushFromActivity.this, selectedImage);
            photopath.getImagepath(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {//相机
            photopath.getPhotopath();
        }

    }

    /**
     * 回调onClick事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh ActionUtil is created on every click.
        actionUtil = ActionUtil.newInstance(PushFromActivity.this);
        if (v.getId() == R.id.tvBack) {
            // Back opens HomePageActivity instead of finishing this screen.
            startActivity(new Intent(PushFromActivity.this, HomePageActivity.class));
        }else if(v.getId() == R.id.ivRight){
            // The right header button hands its onClick text, caption, the menus and the template
            // id to ActionUtil.
            actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,model.viewDesign.top.rightButton.caption,model.viewDesign.menus,"",model.viewTemplate.id);
        }
    }


    /**
     * 关闭界面的广播
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the close action registered in setUpViewAndData.
            if ("com.closethis".equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * Photo返回
     */
    public interface PhotoPath {
        /**
         * Receives the file path resolved from a gallery pick.
         */
        void getImagepath(String imgpath);

        /**
         * Called with no argument after the camera returns successfully.
         */
        void getPhotopath();
    }

}
