/*
 * Drives a configured, paged list page. Setup parses the "model" extra, wires up the head bar, the
 * list and the optional search box, and registers a refresh receiver. It loads page 1 only when
 * ds_Main.url is set. Each load builds the URL for the current page, merges the response into the
 * running fromListData and passes it to the subclass through showData before notifying the
 * adapter. Pull-to-refresh, search and the broadcasts reset to page 1, while load-more advances by
 * one page.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 按配置显示的分页列表（ds_Main.url，每页20条，page=N），可搜索（body.search.url中的this.searchWhere），
 * 收到"refresh"、"com.refreshdata"广播时重新加载；子类给出适配器和显示数据的方式
 */
public abstract class ConfigListActivity extends CommonActivitySupport implements XListView.IXListViewListener, FileSearchView.startSearch {
    protected ConfigModel model;
    protected XListView xListView;
    protected FileSearchView fileSearch;
    private TextView tvTs;
    /**
     * Rows accumulated across all loaded pages: replaced on page 1 and appended to after that.
     */
    private FromListData fromListData;
    /**
     * A 1-based page number, sent as page=N whenever load builds the URL.
     */
    private int pagestart = 1;
    /**
     * The current data URL. It starts as ds_Main.url and is replaced by the search URL after a
     * search, so later paging and refreshes stay on the search results.
     */
    private String listUrl;
    private BroadcastReceiver refreshReceiver;
    private BaseAdapter listAdapter;

    protected abstract ListAdapter createAdapter();

    /** data.data为目前已加载的全部行 */
    protected abstract void showData(FromListData data);

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_fromlist);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setVisibility(View.VISIBLE);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        tvTs = (TextView) findViewById(R.id.tvTs);
        xListView = (XListView) findViewById(R.id.xListView);
        // Load-more stays off until a response shows a full page.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // Because of this cast, subclasses must return a BaseAdapter, or setup throws
        // ClassCastException.
        listAdapter = (BaseAdapter) createAdapter();
        xListView.setAdapter(listAdapter);
        fileSearch = (FileSearchView) findViewById(R.id.fileSearch);
        fileSearch.setStartSearch(this);
        if (model.viewDesign.body.search != null) {
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setVisibility(View.VISIBLE);
        }
        listUrl = model.viewData.ds_Main.url;
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };
        IntentFilter filter = new IntentFilter("refresh");
        filter.addAction("com.refreshdata");
        registerReceiver(refreshReceiver, filter);
        // Without a URL there is no first load, though a later search can still set one.
        if (!TextUtils.isEmpty(listUrl)) {
            load();
        }
    }

    private void load() {
        // Ensures a trailing "&" so a parameter can be appended, e.g. "list.do?a=1" becomes
        // "list.do?a=1&".
        String url = listUrl.endsWith("&") ? listUrl : listUrl + "&";
        // An existing page value is overwritten; otherwise page is appended. With pagestart 3,
        // "x?page=1&" becomes "x?page=3&" and "x?a=1&" becomes "x?a=1&page=3&".
        url = url.contains("page=") ? url.replaceAll("page=[^&]*", "page=" + pagestart) : url + "page=" + pagestart + "&";
        final String httpUrl = getHttpUrl(url);
        new StringRequestUtil(this, httpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is a static field on StringRequestUtil, so the callback
                // closes it here.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Empty JSON objects are turned into empty strings before parsing, and any result
                // other than FromListData counts as a read error.
                Object result = AnalyseJsonUtil.AnalyseJson(httpUrl, response.replace("{}", "\"\""), ConfigListActivity.this, "FromListData");
                if (!(result instanceof FromListData)) {
                    toast("数据读取错误");
                    return;
                }
                FromListData page = (FromListData) result;
                // Page 1 replaces everything. Later pages are appended only when rows already
                // exist, so a page that follows an empty or missing first page simply replaces it.
                if (pagestart == 1 || fromListData == null || fromListData.data == null) {
                    fromListData = page;
                } else if (page.data != null) {
                    fromListData.data.addAll(page.data);
                }
                boolean empty = fromListData.data == null || fromListData.data.isEmpty();
                if (empty && !TextUtils.isEmpty(fromListData.tips)) {
                    tvTs.setText(fromListData.tips);
                }
                tvTs.setVisibility(empty ? View.VISIBLE : View.GONE);
                // A page of 20 or more rows means more may follow, and a shorter or empty page
                // turns load-more off: 20 rows enables it, 7 disables it.
                xListView.setPullLoadEnable(page.data != null && page.data.size() >= 20);
                showData(fromListData);
                listAdapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        load();
        // This runs right after the request is queued, not after the response arrives.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before load, so the URL asks for the next page.
        pagestart++;
        load();
        xListView.stopLoadMore();
    }

    @Override
    public void startSearch(String input) {
        try {
            // UTF-8 is always supported, so in practice the catch is never reached and the encoded
            // term is used.
            input = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL is rebuilt from the configured template each time, so a new search replaces the
        // old term instead of stacking onto it.
        listUrl = model.viewDesign.body.search.url.replace("this.searchWhere", input);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            if (model.viewDesign.top.leftButton == null) {
                finish();
            } else {
                actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        } else if (v.getId() == R.id.ivRight && model.viewDesign.top.rightButton != null) {
            actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a page destroyed before setup reached registration.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
