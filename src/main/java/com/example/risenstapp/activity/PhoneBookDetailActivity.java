/*
 * Shows one contact's detail screen, driven by a JSON screen configuration passed in the intent
 * under "model" and by a record fetched from that configuration's main data URL. setUpViewAndData
 * parses the configuration, binds the header and views, then calls getFromData, which requests the
 * record with the clicked item's id substituted into the URL. When the response arrives, the
 * record map fills the name field, builds the tab strip, and replaces bracketed "ds." placeholders
 * in every form component in place on the shared configuration object. It then appends
 * server-supplied toolbar buttons and hands the configuration and map to the list view for
 * drawing.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 手机端-手机端通讯录和明细
 */
public class PhoneBookDetailActivity extends CommonActivitySupport implements View.OnClickListener {


    /**
     * Routes configured click strings, either opening another configured view (openRSView) or
     * running a generic action.
     */
    ActionUtil actionUtil;
    CustomXmlListView cxlv;
    /**
     * 头部
     */
    HeadBar headBar;
    /**
     * 配置说明
     */
    ConfigModel bean;

    /**
     * Name field, filled from the record key named by formView.name.
     */
    TextView tvUserName;

    /**
     * Id of the clicked item; stays empty if the intent has no "onclickItemId", so "ds.uuid" in
     * the URL is replaced with an empty string.
     */
    String itemId = "";

    WindowsManagerUtil util;

    private String url;

    /**
     * Tab strip container, hidden when no tabs are configured and shown once tabs are added.
     */
    LinearLayout llTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.fragment_phone_book_detail);
        Gson gson = new Gson();
        // The whole screen depends on this parsed configuration; every later method reads
        // bean.viewDesign and bean.viewData.
        bean = gson.fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        if (getIntent().hasExtra("onclickItemId")) {
            itemId = getIntent().getStringExtra("onclickItemId");
        }
        util = new WindowsManagerUtil(this);
        actionUtil = new ActionUtil(this);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        cxlv = (CustomXmlListView) findViewById(R.id.customXList);
        headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTitle(bean.viewDesign.top.title);
        headBar.setTopInfo(bean.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        llTabLayout = (LinearLayout) findViewById(R.id.llTabLayout);
        // Loads the record last, after all views are bound, since the response callback writes
        // into them.
        getFromData();
    }

    /**
     * Adds one view per configured tab and wires its click to the configured action, with
     * placeholders filled from the loaded record map.
     */
    private void tabLayout(final Map<String, Object> map) {
        if (bean.viewDesign.body.tabLayout == null) {
            llTabLayout.setVisibility(View.GONE);
        } else {
            for (final TabLayoutModel tabLayout : bean.viewDesign.body.tabLayout) {
                View view = LayoutInflater.from(PhoneBookDetailActivity.this).inflate(R.layout.view_tab_item, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Tabs share the screen width equally, e.g. 1080 px across 3 tabs gives 360 px
                // each; the division runs only inside the loop, so the list has at least one
                // entry.
                layoutParams.width = util.getWindowsWidth() / bean.viewDesign.body.tabLayout.size();
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                tvTitle.setText(tabLayout.title);
                view.setLayoutParams(layoutParams);
                llTabLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each placeholder found in the onClick text is replaced with its value
                        // from the record; tabLayout.onClick is overwritten in place, so later
                        // clicks see the already-substituted text.
                        String[] strings = StringUtil.subTxtArray(tabLayout.onClick);
                        for (String str : strings) {
                            String key = str.contains("=") ? str.split("=")[1] : "";
                            if (str.contains("=") & map.containsKey(StringUtil.getConfigKey(key))) {
                                String valueStr = StringUtil.getString(map.get(StringUtil.getConfigKey(str)));
                                tabLayout.onClick = tabLayout.onClick.replace("[" + key + "]", valueStr);
                            }
                        }
                        // openRSView actions first load another screen configuration; anything
                        // else is run directly with the current item id.
                        if (tabLayout.onClick.contains("openRSView")) {
                            actionUtil.getConfigInfo(tabLayout.onClick, itemId);
                        } else {
                            actionUtil.setOnclick(tabLayout.onClick, itemId, null, "", "");
                        }
                    }
                });

            }
            llTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the record URL from the main data source and fires the request; all view filling
     * happens in the response listener.
     */
    private void getFromData() {
        url = bean.viewData.ds_Main.url;
        // Substitutes the item id for the literal "ds.uuid", e.g. "detail?id=ds.uuid" with id 42
        // becomes "detail?id=42".
        url = url.replace("ds.uuid", itemId);
        url = getHttpUrl(url);
        new StringRequestUtil(PhoneBookDetailActivity.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is dismissed before parsing so it closes even when a check
                // below returns early.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    LogUtil.d("response", response);
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, PhoneBookDetailActivity.this, "InfoValueModel");
                    // A missing model, or one with neither data nor records, leaves the screen
                    // unfilled without an error.
                    if (infoValueModel == null) {
                        return;
                    }
                    if (infoValueModel.data == null & infoValueModel.records == null) {
                        return;
                    }
                    Map<String, Object> map = null;
                    // A data list wins over records; only its first row is used as the record.
                    if (infoValueModel.data != null) {
                        map = infoValueModel.data.get(0);
                    } else if (infoValueModel.records != null) {
                        map = infoValueModel.records;
                    }
                    /**
                     * 往控件里面添加数据
                     */
                    String name = StringUtil.getConfigKey(bean.viewDesign.body.formView.name);
                    if (map.containsKey(name)) {
                        String userName = StringUtil.getString(map.get(name));
                        tvUserName.setText(userName);
                    }
                    // Tabs are built only after the record is known, because their click handlers
                    // read values from it.
                    tabLayout(map);
                    // Every component of the form has its placeholder fields replaced with record
                    // values, mutating the configuration that setAdapter later draws.
                    for (int i = 0; i < bean.viewDesign.body.formView.components.size(); i++) {
                        ComponentsModel info = bean.viewDesign.body.formView.components.get(i);
                        if (info.value != null) {
                            // A value of the form "key&&&key" stands for two fields; e.g.
                            // "ds.[code]&&&ds.[name]" gives finalKey "code" (text between the
                            // first "." and "&&&") and key3 "name", and becomes map[code] + "&&&"
                            // + map[name].
                            int finalIsIndex = info.value.indexOf("&&&");
                            String finalKey = "";
                            if (finalIsIndex != -1) {
                                finalKey = info.value.substring(info.value.indexOf(".") + 1, finalIsIndex);
                                finalKey = finalKey.replace("[", "");
                                finalKey = finalKey.replace("]", "");
                            } else if ("".equals(String.valueOf(info.value)) | "null".equals(String.valueOf(info.value))) {
                                finalKey = "";
                            } else {
                                // Drops the last character and strips brackets, e.g. "ds.[mobile]"
                                // gives substring "[mobile" and then key "mobile".
                                finalKey = info.value.substring(info.value.indexOf(".") + 1, info.value.length() - 1);
                                //经常出现“ .[分类名]”这样的 特殊写法
                                finalKey = finalKey.replace("[", "");
                                finalKey = finalKey.replace("]", "");
                            }
                            if (map.containsKey(finalKey)) {
                                if (finalIsIndex != -1) {
                                    String key3 = info.value.substring(finalIsIndex + 3, info.value.length());
                                    key3 = key3.replace("[", "");
                                    key3 = key3.replace("]", "");
                                    key3 = key3.replace("ds.", "");
                                    if (map.containsKey(key3)) {
                                        info.value = map.get(finalKey) + "&&&" + map.get(key3);
                                    }
                                } else {
                                    // A missing or null record value is shown as an empty string
                                    // rather than "null".
                                    info.value = "null".equals(String.valueOf((map.get(finalKey)))) ? "" : String.valueOf(map.get(finalKey));
                                }
                            }
                        }

                        if (info.pictureURL != null && info.pictureURL.length() > 0) {

                            // Same key extraction as for value: text after the first "." minus the
                            // last character, with brackets removed.
                            String finalKey = info.pictureURL.substring(info.pictureURL.indexOf(".") + 1, info.pictureURL.length() - 1);
                            //经常出现“ .[分类名]”这样的 特殊写法
                            finalKey = finalKey.replace("[", "");
                            finalKey = finalKey.replace("]", "");
                            if (map.containsKey(finalKey)) {
                                info.pictureURL = String.valueOf(map.get(finalKey));
                            }
                        }

                        if (info.defaultAction != null) {
                            if (info.defaultAction.contains("ds.")) {
                                String finalKey = info.defaultAction.substring(info.defaultAction.indexOf(".") + 1, info.defaultAction.length() - 1);
                                finalKey = finalKey.replace("[", "");
                                finalKey = finalKey.replace("]", "");
                                if (map.containsKey(finalKey)) {
                                    info.defaultAction = String.valueOf(map.get(finalKey));
                                }
                            } else {
                                // Without a "ds." reference, a record key literally named
                                // "defaultAction" overrides the configured action.
                                if (map.containsKey("defaultAction"))
                                    info.defaultAction = String.valueOf(map.get("defaultAction"));
                            }
                        }

                        // String.valueOf turns a null field into "null", which is looked up like
                        // any other key.
                        String keyStr = String.valueOf(info.parameter);
                        keyStr = keyStr.replace("ds.", "");
                        keyStr = keyStr.replace("[", "");
                        keyStr = keyStr.replace("]", "");
                        if (map.containsKey(keyStr)) {
                            info.parameter = String.valueOf(map.get(keyStr));
                        }
                        String itemsStr = String.valueOf(info.items);
                        itemsStr = itemsStr.replace("ds.", "");
                        itemsStr = itemsStr.replace("[", "");
                        itemsStr = itemsStr.replace("]", "");
                        if (map.containsKey(itemsStr)) {
                            info.items = String.valueOf(map.get(itemsStr));
                        }

                        //是否显示
                        String isShowStr = String.valueOf(info.isShow);
                        isShowStr = isShowStr.replace("ds.", "");
                        isShowStr = isShowStr.replace("[", "");
                        isShowStr = isShowStr.replace("]", "");
                        if (map.containsKey(isShowStr)) {
                            // Lower-cased so later checks can compare against fixed lowercase text
                            // such as "true" or "false".
                            info.isShow = String.valueOf(map.get(isShowStr)).toLowerCase();
                        }

                        //是否签名
                        String isSignStr = String.valueOf(info.isSign);
                        isSignStr = isSignStr.replace("ds.", "");
                        isSignStr = isSignStr.replace("[", "");
                        isSignStr = isSignStr.replace("]", "");
                        if (map.containsKey(isSignStr)) {
                            if ("false".equals(map.get(isSignStr).toString().toLowerCase())) {
                                // A "false" signature flag removes the whole bottom toolbar, which
                                // also stops the server-supplied buttons below from being
                                // appended.
                                bean.viewDesign.bottom.toolsBar = null;
                            }
                        }

                    }

                    //底部按钮
                    if (map.containsKey("toolsBar") && bean.viewDesign.bottom.toolsBar != null) {
                        List<Map<String, Object>> listTemp = (List<Map<String, Object>>) map.get("toolsBar");
                        for (int i = 0; i < listTemp.size(); i++) {
                            ToolsBarModel model = new ToolsBarModel();
                            Map<String, Object> itemMap = listTemp.get(i);

                            model.caption = (String) itemMap.get("caption");
                            model.iconType = (String) itemMap.get("iconType");
                            model.iconUrl = (String) itemMap.get("iconUrl");
                            model.onClick = (String) itemMap.get("onClick");
                            model.requireField = (String) itemMap.get("requireField");
                            bean.viewDesign.bottom.toolsBar.add(model);
                        }

                    }

                    // The list is cleared before the header is added, so each response starts from
                    // an empty content area.
                    cxlv.clearContentView();
                    View viewHead = LayoutInflater.from(PhoneBookDetailActivity.this).inflate(R.layout.view_phonebookdetail_head, null, false);
                    TextView who = (TextView) viewHead.findViewById(R.id.who);
                    // The header shows the record's "cractName" value.
                    who.setText(StringUtil.getString(map.get("cractName")));
                    cxlv.addContentView(viewHead);
                    // The adapter receives the configuration already rewritten above together with
                    // the raw record map.
                    cxlv.setAdapter(bean, false, map);
                } catch (Exception e) {
                    // Any exception while filling is printed and swallowed, leaving whatever was
                    // already drawn.
                    e.printStackTrace();
                }
            }
        }, "正在加载,请稍候...");
    }

    /**
     * Back-button handler registered on the head bar; only tvBack is handled, and it closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:

                PhoneBookDetailActivity.this.finish();
                break;
        }
    }
}
