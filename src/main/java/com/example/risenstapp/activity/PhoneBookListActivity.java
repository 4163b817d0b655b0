/*
 * Shows a contact list driven by a JSON screen configuration from the intent, and lets the user
 * drill down, go back and return a multi-selection. setUpViewAndData parses the configuration and
 * calls initView, which loads the main list URL through GetDataInfo; dataInfo then stores the
 * result in flcModel and refreshes the adapter. Item clicks pick an action by the row's type and
 * either open another configured view or run an action that can call back into changeData.
 * changeData pushes a new URL onto urlMap, and back pops it, so urlMap works as a stack of loaded
 * lists. The action button broadcasts the selected names and ids, then closes.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.PhoneBookListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.GetDataInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机端-手机端通讯录
 */
public class PhoneBookListActivity extends CommonActivitySupport implements GetDataInfo.DataInfo, ActionUtil.ChangeActivityData {

    /**
     * 头部
     */
    HeadBar headBar;
    /**
     * 配置说明
     */
    ConfigModel model;
    /**
     * Built from the configuration before initView, and receives each loaded row list in dataInfo.
     */
    PhoneBookListAdapter adapter;
    XListView xListView;
    /**
     * Latest loaded result; item clicks index its data list by position, so it must be set before
     * the first click.
     */
    InfoValueModel flcModel;
    /**
     * Stack of list URLs keyed 0..size-1, with the top at size-1; e.g. the main URL at 0 and a
     * drill-down at 1, back removes 1 and reloads 0.
     */
    Map<Integer, String> urlMap;
    /**
     * 多选的 处理按钮
     */
    Button btnAction;

    ActionUtil actionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_phonebooklist);
        urlMap = new HashMap<>();
        actionUtil = new ActionUtil(this);
        // Without a configuration the screen stays empty: initView never runs, so nothing loads.
        if (!getIntent().hasExtra("model")) {
            toast("数据传递出错了！");
            return;
        }
        Gson gson = new Gson();
        model = gson.fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        adapter = new PhoneBookListAdapter(model, this);
        initView();
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        xListView = (XListView) findViewById(R.id.xListView);
        // Paging is off; each URL loads its full list in one request.
        xListView.setPullLoadEnable(false);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = flcModel.data.get(position);
                // The row type comes from the field named by itemType; if the row lacks that field
                // the key text itself is kept and falls to the last branch.
                String type = StringUtil.getConfigKey(StringUtil.getString(model.viewDesign.body.contentList.itemType));
                if (map.containsKey(type)) {
                    type = StringUtil.getString(map.get(type));
                }
                if ("10000".equals(type)) {
                    //默认点击事件
                    String onclick = model.viewDesign.body.contentList.onClick;
                    String itemId = StringUtil.getString(map.get(StringUtil.getConfigKey(model.viewDesign.body.contentList.itemId)));
                    // An onClick naming a row field is replaced by that field's value before id
                    // substitution.
                    if (onclick.contains("[ds.")) {
                        onclick = StringUtil.getConfigKey(onclick);
                        if (map.containsKey(onclick)) {
                            onclick = StringUtil.getString(map.get(onclick));
                        }
                    }
                    String clickUrl = onclick.replace("ds.uuid", itemId).replace("this.itemId", itemId);
                    if (clickUrl.contains("openRSView")) {
                        actionUtil.getConfigInfo(clickUrl, itemId);
                    } else {
                        // Registers this activity so the action can call changeData back to load a
                        // new list into this screen.
                        actionUtil.setChangeActivityData(PhoneBookListActivity.this);
                        if (clickUrl.contains("reloadRSView")) {
                            clickUrl = getHttpUrl(clickUrl);
                            // Drops a trailing "&" left by getHttpUrl on reload actions, e.g.
                            // "reloadRSView(x)&" becomes "reloadRSView(x)".
                            if ("&".equals(clickUrl.substring(clickUrl.length() - 1))) {
                                clickUrl = clickUrl.substring(0, clickUrl.length() - 1);
                            }
                        }
                        actionUtil.setOnclick(clickUrl, itemId, null, "", "");
                    }

                } else if ("10001".equals(type)) {
                    // 此类型不处理点击
                } else if ("U".equals(type)) {
                    // Type "U" rows use the secondary click and sub-item id; every placeholder is
                    // filled from the row, and only openRSView actions are accepted.
                    String onclick = model.viewDesign.body.contentList.onViceClick;
                    if (onclick.contains("[")) {
                        onclick = StringUtil.getConfigKey(onclick);
                        if (map.containsKey(onclick)) {
                            onclick = map.get(onclick).toString();
                        }
                    }
                    String subId = StringUtil.getConfigKey(model.viewDesign.body.contentList.subItemId);
                    if (map.containsKey(subId)) {
                        subId = StringUtil.getString(map.get(subId));
                    }

                    String[] keys = StringUtil.subTxtArray(onclick);

                    for (String str : keys) {
                        String key = StringUtil.getConfigKey(str);
                        if (map.containsKey(key)) {
                            onclick = onclick.replace(str, StringUtil.getString(map.get(key)));
                        }
                    }

                    if (onclick.contains("openRSView")) {
                        actionUtil.getConfigInfo(onclick, subId);
                    } else {
                        toast("点击事件配置错误");
                    }

                } else {
                    String onclick = model.viewDesign.body.contentList.onClick;
                    if (onclick.contains("[")) {
                        onclick = StringUtil.getConfigKey(onclick);
                        if (map.containsKey(onclick)) {
                            onclick = map.get(onclick).toString();
                        }
                    }
                    String itemId = StringUtil.getString(map.get(StringUtil.getConfigKey(model.viewDesign.body.contentList.itemId)));
                    //默认点击事件
                    String clickUrl = onclick.replace("ds.uuid", itemId).replace("this.itemId", itemId);
                    if (clickUrl.contains("openRSView")) {
                        actionUtil.getConfigInfo(clickUrl, itemId);
                    } else {
                        actionUtil.setChangeActivityData(PhoneBookListActivity.this);
                        actionUtil.setOnclick(clickUrl, itemId, null, "", "");
                    }
                }
            }
        });

        btnAction = (Button) findViewById(R.id.btnAction);
        btnAction.setOnClickListener(this);

        String listUrl = getHttpUrl(model.viewData.ds_Main.url);
        // The main URL becomes the stack's bottom entry at key 0.
        urlMap.put(urlMap.size(), listUrl);
        new GetDataInfo(this, PhoneBookListActivity.this).getDataInfo(listUrl);

    }


    /**
     * Shows the multi-select action button when the flag is true and hides it otherwise.
     */
    public void goneBtn(boolean statu) {
        if (statu) {
            btnAction.setVisibility(View.VISIBLE);
        } else {
            btnAction.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvBack:
                // Pops the current list; the cast makes the lookup match the map's Integer keys.
                urlMap.remove((Integer) (urlMap.size() - 1));
                if (urlMap.size() == 0) {
                    // With the stack empty, back runs the configured left-button action instead of
                    // reloading.
                    actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, "返回", null, "", "");
                } else {
                    new GetDataInfo(this, PhoneBookListActivity.this).getDataInfo(urlMap.get(urlMap.size() - 1));
                }
                break;
            case R.id.ivRight:

                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, "返回", model.viewDesign.menus, "", "");
                break;
            case R.id.btnAction:
                String id = "";
                String name = "";
                Map<String, String> maps = adapter.getSelectedMap();
                // An empty selection shows a prompt and returns without broadcasting or closing.
                if (maps.size() == 0) {
                    toast("请选择" + model.viewDesign.top.title);
                    return;
                }
                // Names and ids are joined in one loop, so their order matches, e.g. {u1:A, u2:B}
                // gives "A;B" and "u1;u2".
                for (String key : maps.keySet()) {
                    id = id + ("".equals(id) ? key : ";" + key);
                    name = name + ("".equals(name) ? maps.get(key) : ";" + maps.get(key));
                }
//                返回值格式：名称;名称&&&id;id
//                参数传递发一个广播
                String sFormInfoString = name + "&&&" + id;
                Intent intentUserType = new Intent();
                intentUserType.setAction("com.jsr");
                intentUserType.putExtra("inputSelectedType", sFormInfoString);
                // The requesting field's tag is echoed back so the receiver knows which input the
                // selection belongs to.
                intentUserType.putExtra("inputTag", getIntent().getStringExtra("onclickItemId"));
                PhoneBookListActivity.this.sendBroadcast(intentUserType);
                PhoneBookListActivity.this.finish();
                break;

        }

    }

    /**
     * GetDataInfo callback for every load; it replaces the adapter rows and the model used by item
     * clicks.
     */
    @Override
    public void dataInfo(InfoValueModel infoBean) {
        adapter.setList(infoBean.data);
        flcModel = infoBean;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void changeData(String strDsId) {
        // The action text must split into at least two parts; the second is taken as the list URL
        // to push and load.
        String[] keys = actionUtil.subTxtArray(strDsId);
        if (keys.length < 2) {
            toast("数据配置错误!");
            return;
        }
        String str = getHttpUrl(keys[1]);
        urlMap.put(urlMap.size(), str);
        new GetDataInfo(this, PhoneBookListActivity.this).getDataInfo(str);

    }
}
