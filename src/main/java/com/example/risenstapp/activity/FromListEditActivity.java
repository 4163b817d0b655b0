/*
 * Shows a server-supplied list whose rows can be selected and acted on by configurable bottom
 * buttons, with the screen layout taken from a JSON ConfigModel passed in the "model" intent
 * extra. setUpViewAndData parses that model, wires the header and list, builds the buttons and
 * loads page 1 through getFromListData. Pull-to-refresh, the "com.refreshdata" broadcast and
 * onRestart all reset to page 1 and reload, while load-more bumps pagestart and appends. Switching
 * a title tab fetches a new config through GetConfigInfo, and configInfo then rebuilds the buttons
 * and reloads the list.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListFromEditAdapter;
import com.example.risenstapp.config.bottom.BottomModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopSwitchItemModel;
import com.example.risenstapp.config.top.TopTitleTabModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.HeadTabBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.List;

/**
 * 可编辑列表
 */
public class FromListEditActivity extends CommonActivitySupport implements GetConfigInfo.ConfigInfo, XListView.IXListViewListener {

    private HeadTabBar head_tab_bar;
    private LinearLayout ll_edit;
    private XListView xlv_show;
    /**
     * Replaced wholesale by configInfo when a title tab is chosen, so the back button, bottom
     * buttons and data URL always follow the latest tab.
     */
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private ListFromEditAdapter mListFromEditAdapter;
    /**
     * Accumulated data across pages; it is reset to null before each page-1 load and later pages
     * append to its data list.
     */
    private FromListData fromListData;
    /**
     * 1-based page number written into the request URL as "page=N".
     */
    private int pagestart = 1;
    private TextView tv_empty;
    private RelativeLayout rl_content;

    /**
     * 动态获取数据地址
     */
    private String urlString;
    /**
     * Registered in setUpViewAndData and unregistered in onDestroy, so it lives exactly as long as
     * the activity's view setup.
     */
    private MyReceiver myReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        String extra = getIntent().getStringExtra("model");
        configModel = new Gson().fromJson(extra, ConfigModel.class);
        actionUtil = new ActionUtil(this);

        // initView must run after setContentView, because it looks up views that exist only once
        // the layout is inflated.
        setContentView(R.layout.activity_fromlistedit);

        initView();

        // Needs both the header and ll_edit from initView to exist, since it fills them from
        // configModel.
        setConfigToView();

        initData(configModel);

        // 动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter("com.refreshdata");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);

    }

    private void setConfigToView() {
        head_tab_bar.setTopInfo(configModel.viewDesign.top);
        addBottom(configModel.viewDesign.bottom);
    }

    private void initData(ConfigModel configModel) {
        // 获取数据并展示
        getFromListData(configModel.viewData.ds_Main.url);
    }

    private void initView() {
        head_tab_bar = (HeadTabBar) findViewById(R.id.head_tab_bar);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        xlv_show = (XListView) findViewById(R.id.xlv_show);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        head_tab_bar.setLeftClickListener(this);
        head_tab_bar.setTitleTabClickListener(new HeadTabBar.TitleTabClickListener() {
            @Override
            public void onClick(TopTitleTabModel topTitleTabModel) {
                // A tab change first resets the list to the first switch mode and drops any
                // selected rows, so selections made under one tab never leak into the next.
                if (configModel.viewDesign.top.modelSwitchButton != null &&
                        configModel.viewDesign.top.modelSwitchButton.items != null &&
                        configModel.viewDesign.top.modelSwitchButton.items.size() > 0) {
                    TopSwitchItemModel firstSwitchItem = configModel.viewDesign.top.modelSwitchButton.items.get(0);
                    if ("listView".equals(firstSwitchItem.type)) {
                        ll_edit.setVisibility(View.GONE);
                    } else {
                        ll_edit.setVisibility(View.VISIBLE);
                    }
                    mListFromEditAdapter.setSwitchItem(firstSwitchItem);
                    head_tab_bar.switchItem(firstSwitchItem);
                    // 每次切换TAB 时清除选中的UUID 集合
                    mListFromEditAdapter.clearUuidSet();
                }

                // The new tab's config arrives asynchronously in configInfo, which reloads the
                // list.
                new GetConfigInfo(FromListEditActivity.this, FromListEditActivity.this).getConfigInfoData(topTitleTabModel.onClick);
            }
        });
        head_tab_bar.setRightClickListener(new HeadTabBar.RightClickListener() {
            @Override
            public void onClick(TopSwitchItemModel topSwitchItemModel) {
                // The "listView" mode is read-only, so the edit button bar is hidden; any other
                // mode shows it.
                if ("listView".equals(topSwitchItemModel.type)) {
                    ll_edit.setVisibility(View.GONE);
                } else {
                    ll_edit.setVisibility(View.VISIBLE);
                }
                mListFromEditAdapter.setSwitchItem(topSwitchItemModel);
            }
        });

        mListFromEditAdapter = new ListFromEditAdapter(this, configModel, actionUtil);
        xlv_show.setAdapter(mListFromEditAdapter);
        // Load-more starts off and is switched on only after a full page arrives in
        // getFromListData.
        xlv_show.setPullLoadEnable(false);
        xlv_show.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        xlv_show.setXListViewListener(this);
    }

    private void addBottom(BottomModel mBottomModel) {
        // A config without a bottom section leaves ll_edit as it was.
        if (mBottomModel == null) {
            return;
        }
        // Clearing first keeps buttons from piling up when configInfo rebuilds the bar for a new
        // tab.
        ll_edit.removeAllViews();
        List<ToolsBarModel> list = mBottomModel.toolsBar;
        new WindowsManagerUtil(this);
        int n = list.size();
        for (int i = 0; i < n; i++) {
            final ToolsBarModel toolsBar = list.get(i);
            Button bt = new Button(this);
            bt.setTag(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.setMargins(0, 0, 10, 0);
            bt.setLayoutParams(lp);
            bt.setGravity(Gravity.CENTER);
            // 设置属性
            if (!TextUtils.isEmpty(toolsBar.fontColor) && !"null".equals(toolsBar.fontColor))
                bt.setTextColor(Color.parseColor(toolsBar.fontColor));
            if (!TextUtils.isEmpty(toolsBar.backgroundColor) && !"null".equals(toolsBar.backgroundColor))
                bt.setBackgroundColor(Color.parseColor(toolsBar.backgroundColor));
            // fontsize must be an integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            if (!TextUtils.isEmpty(toolsBar.fontsize) && !"null".equals(toolsBar.fontsize))
                bt.setTextSize(Integer.parseInt(toolsBar.fontsize));
            bt.setText(toolsBar.caption);
            ll_edit.addView(bt);

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(toolsBar.onClick)) {
                        return;
                    }
                    String onclick = toolsBar.onClick;
                    // Entries from index 2 on are key=value parameters. For example
                    // "id=[this.itemId]" yields value "[this.itemId]", stripped to key "itemId",
                    // which pulls the selected row ids from the adapter.
                    String[] split = actionUtil.subTxtArray(onclick);
                    String uuid = "";
                    if (split.length > 2) {
                        for (int x = 2; x < split.length; x++) {
                            if (split[x].indexOf("=") != -1) {
                                // An entry such as "id=" splits into one part, so the click is
                                // dropped without a message.
                                if (split[x].split("=").length < 2) {
                                    return;
                                }
                                String value = split[x].split("=")[1];
                                String key = value.replace("[this.", "").replace("]", "");
                                if ("itemId".equals(key)) {
                                    uuid = mListFromEditAdapter.getItemIds();
                                }
                            } else {
                                toast("按钮的键值对格式错误,缺少\"=\"符号");
                                return;
                            }
                        }
                    }
                    // uuid stays "" unless an itemId parameter was present.
                    actionUtil.setOnclick(onclick, uuid, null, "", configModel.viewTemplate.id);
                }
            });
        }

    }

    /**
     * Builds the paged URL from url and pagestart, requests it, and on success either replaces the
     * list (page 1) or appends to it.
     */
    private void getFromListData(String url) {
        if (TextUtils.isEmpty(url)) {
            toast("数据转换错误");
            return;
        }
        if (!url.contains("http:") && !url.contains("https:")) {
            toast("url格式错误");
            return;
        }
        String end = "&";
        String temp = "";
        // A URL that already ends in "&" gets no extra separator, so parameters can be added
        // directly.
        String s = url.substring(url.length() - 1, url.length());
        if ("&".equals(s)) {
            end = "";
        }
        temp = url + end;
        if (temp.indexOf("page=") != -1) {
            String substring = temp.substring(temp.indexOf("page="), temp.length());
            String pageSub = substring.substring(0, substring.indexOf("&"));
            String replace = "page=" + pagestart;
            temp = temp.replace(pageSub, replace);
        } else {
            String replace = "page=" + pagestart + "&";
            temp = temp + end + replace;
        }
        String urlNew = getHttpUrl(temp);
        // The response handler passes this to AnalyseJsonUtil, so it must be the URL of the
        // request just sent.
        urlString = urlNew;
        StringRequestUtil request = new StringRequestUtil(
                FromListEditActivity.this, urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtil.e("FromListEditActivity", "====首次请求:" + result);
                if (result.contains("{\"IsSuccess\":false}")) {
                    toast("数据读取错误");
                    return;
                }
                // Every "{}" in the body is turned into an empty string literal before parsing.
                String replaceAll = result.replace("{}", "\"\"");
                FromListData userListData = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, replaceAll, FromListEditActivity.this, "FromListData");
                if (userListData == null) {
                    toast("数据读取错误");
                    return;
                }
                if (pagestart == 1) {
                    fromListData = userListData;
                    mListFromEditAdapter.setData(fromListData);
                } else {
                    // Appending assumes a page-1 response has already set fromListData.
                    if (userListData.data != null) {
                        fromListData.data.addAll(userListData.data);
                        mListFromEditAdapter.addData(userListData);
                    }
                }
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }

                // 根据不同的情况显示或者隐藏无数据提示及listview 的展现
                if (fromListData != null && fromListData.data != null && fromListData.data.size() != 0) {
                    tv_empty.setVisibility(View.GONE);
                    xlv_show.setVisibility(View.VISIBLE);

                    // A page of fewer than 20 rows is taken as the last, so pulling for more is
                    // turned off.
                    if (userListData.data == null || userListData.data.size() < 20) { // 如果返回的列表数据小于20 ,去掉加载更多
                        xlv_show.setPullLoadEnable(false);
                    } else {
                        xlv_show.setPullLoadEnable(true);
                    }
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    xlv_show.setVisibility(View.GONE);
                    xlv_show.setPullLoadEnable(false);
                }

                mListFromEditAdapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍后...");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 返回
            case R.id.tvBack:
                // The back button runs whatever action the config gives the left button, not a
                // plain finish.
                actionUtil.setOnclick(configModel.viewDesign.top.leftButton.onClick, configModel.viewDesign.top.leftButton.caption, configModel.viewDesign.menus, "", configModel.viewTemplate.id);
                break;
            default:
                break;
        }
    }

    /**
     * Called by GetConfigInfo after a tab click, with the new tab's config JSON.
     */
    @Override
    public void configInfo(String result) {
        configModel = new Gson().fromJson(result, ConfigModel.class);
        head_tab_bar.setTabChange(configModel.viewDesign.top);
        addBottom(configModel.viewDesign.bottom);
        // The page and old rows are reset before the request so the response takes the page-1
        // replace path.
        pagestart = 1;
        fromListData = null;
        getFromListData(configModel.viewData.ds_Main.url);
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        fromListData = null;
        getFromListData(configModel.viewData.ds_Main.url);
        // stopRefresh runs right after getFromListData returns, not from the response handler.
        xlv_show.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // The next page number is taken before the request, so the response sees pagestart greater
        // than 1 and appends.
        pagestart++;
        getFromListData(configModel.viewData.ds_Main.url);
        xlv_show.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.refreshdata".equals(intent.getAction())) {
                // Selections are cleared because the refreshed rows may no longer match the stored
                // ids.
                mListFromEditAdapter.clearUuidSet();
                onRefresh();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list is reloaded from page 1 whenever the activity comes back to the foreground,
        // which also clears any appended pages.
        onRefresh();
    }
}
