/*
 * Shows a one-column image list loaded page by page from the ds_Main URL of a ConfigModel passed
 * in the "model" intent extra, with an optional search box on top. setUpViewAndData inflates the
 * layout, reads the config and the "vTempId" extra in initData, sets up the header, and loads page
 * 1 when a data URL is configured. Refresh resets to page 1, load-more increments pagestart, and a
 * search builds its own URL from the configured search template. getFromListData sets the shared
 * pagestart and fromListData fields and then passes the rows to the adapter.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.PicMultilineAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromList2Data;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 滚动一列图片列表
 */
public class FromPicList2Activity extends CommonActivitySupport implements XListView.IXListViewListener, FileSearchView.changeViewHeight, FileSearchView.startSearch {

    private HeadBar headBar;
    private XListView xListView;
    private TextView tvTs;
    private FileSearchView fileSearch;
    private LinearLayout llContent;
    private ConfigModel model;
    private PicMultilineAdapter adapter;
    /**
     * Rows accumulated across pages; page 1 replaces it and later pages append to its data list.
     */
    private FromList2Data fromListData;
    private WindowsManagerUtil wmUtil;
    private ActionUtil actionUtil;

    /**
     * 1-based page number written into the request URL as "page=N".
     */
    private int pagestart = 1;

    /**
     * 动态获取数据地址
     */
    private String urlString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_fromlist);
        initView();
        // initData must run before setHeadBarConfig and the first load, because it is where model
        // is parsed from the intent.
        initData();
        setHeadBarConfig();
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            getFromListData(model.viewData.ds_Main.url);
        }
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        fileSearch = (FileSearchView) findViewById(R.id.fileSearch);
        llContent = (LinearLayout) findViewById(R.id.llContent);

        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
    }

    private void initData() {
        String modelString = getIntent().getStringExtra("model");
        model = new Gson().fromJson(modelString, ConfigModel.class);
        actionUtil = new ActionUtil(this);
        wmUtil = new WindowsManagerUtil(this);

        // This activity receives both the search box's height-change and search callbacks.
        fileSearch.setChangeViewHeight(this);
        fileSearch.setStartSearch(this);

        // The search box is shown only when the config defines a search section.
        if (model.viewDesign.body.search != null) {
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setVisibility(View.VISIBLE);
        }
        String id = getIntent().getStringExtra("vTempId");
        // Only the LT_STR_008 template gets a PicMultilineAdapter. For any other id the list is
        // given a null adapter.
        if ("LT_STR_008".equals(id)) {
            adapter = new PicMultilineAdapter(this, model);
        }
        xListView.setAdapter(adapter);
    }


    private void setHeadBarConfig() {
        headBar.setVisibility(View.VISIBLE);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * Unlike the edit list, an empty url is not checked here, so callers guard against it as
     * setUpViewAndData does.
     */
    private void getFromListData(String url) {
        if (!url.contains("http:") && !url.contains("https:")) {
            showToast("url格式错误");
            return;
        }
        String end = "&";
        String temp = "";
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
        StringRequestUtil util = new StringRequestUtil(this, urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result.contains("{\"IsSuccess\":false}")) {
                    toast("数据读取错误");
                    return;
                }
                FromList2Data userListData = (FromList2Data) AnalyseJsonUtil.AnalyseJson(urlString, result, FromPicList2Activity.this, "FromList2Data");
                if (userListData == null) {
                    toast("数据读取错误");
                    return;
                }
                // Page 1 replaces the data wholesale, and a later page needs fromListData already
                // set by an earlier page-1 response.
                if (pagestart == 1) {
                    fromListData = userListData;
                } else {
                    if (userListData.data != null) {
                        fromListData.data.addAll(userListData.data);
                    }
                }
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }

                if (fromListData == null) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else if (fromListData.data != null && fromListData.data.size() != 0) {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    // Fewer than 20 rows in this page is taken as the end of the list, so
                    // load-more is turned off.
                    if (userListData.data == null || userListData.data.size() < 20) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                } else {
                    // The server's tips text replaces the empty-list message only when it is
                    // neither empty nor the string "null".
                    if (!"".equals(String.valueOf(fromListData.tips)) & !"null".equals(String.valueOf(fromListData.tips))) {
                        tvTs.setText(String.valueOf(fromListData.tips));
                    }
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                }

                // The whole accumulated list is handed to the adapter on every page, not just the
                // new rows.
                adapter.setData(fromListData.data);
            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        // pagestart alone is reset; fromListData is not cleared, but the page-1 response replaces
        // it.
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // The next page number is taken before the request, so the response sees pagestart above 1
        // and appends.
        pagestart++;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        actionUtil = new ActionUtil(this);
        switch (v.getId()) {
            // 返回
            case R.id.tvBack:
                actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
                break;
            default:
                break;
        }
    }

    @Override
    public void changeViewHeight(boolean flag) {
        if (flag) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(80));
            layoutParams.leftMargin = wmUtil.dip2px(5);
            layoutParams.rightMargin = wmUtil.dip2px(5);
            layoutParams.topMargin = wmUtil.dip2px(5);
            layoutParams.bottomMargin = wmUtil.dip2px(5);
            fileSearch.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(40));
            layoutParams.leftMargin = wmUtil.dip2px(5);
            layoutParams.rightMargin = wmUtil.dip2px(5);
            layoutParams.topMargin = wmUtil.dip2px(5);
            layoutParams.bottomMargin = wmUtil.dip2px(5);
            fileSearch.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void startSearch(String input) {
        try {
            // If encoding fails, the raw input is used unchanged.
            input = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The input replaces the "this.searchWhere" placeholder in the search URL template. Only
        // this request uses that URL, since onRefresh and onLoadMore build theirs from ds_Main.
        String replace = model.viewDesign.body.search.url.replace("this.searchWhere", input);
        pagestart = 1;
        getFromListData(replace);
    }

}
