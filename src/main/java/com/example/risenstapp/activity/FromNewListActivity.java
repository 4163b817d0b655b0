/*
 * Shows a list fetched once into a RecyclerView. Setup parses the "model" config, sets up the head
 * bar and builds the adapter from contentList. It then requests ds_Main.url a single time and
 * gives the adapter the parsed rows. There is no paging, refresh or search, and the back button
 * only finishes the page.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromNewListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * 新样式资讯列表（LT_STR_NEW_001）：ds_Main.url的data以FromNewListAdapter显示（contentList.itemType为"1"）
 */
public class FromNewListActivity extends CommonActivitySupport {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        // The config is kept in a local variable, since nothing outside setup reads it.
        ConfigModel model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declared final so the response listener can hand it the rows.
        final FromNewListAdapter adapter = new FromNewListAdapter(this, model.viewDesign.body.contentList);
        recyclerView.setAdapter(adapter);
        // Unlike ConfigListActivity, no page parameter is added, so one response holds the whole
        // list.
        new StringRequestUtil(this, getHttpUrl(model.viewData.ds_Main.url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // The response is parsed directly with Gson, without the "{}" replacement the
                // paged list applies. A null body or a missing data array shows an error and
                // leaves the list unchanged.
                FromListData data = new Gson().fromJson(response, FromListData.class);
                if (data == null || data.data == null) {
                    toast("数据读取错误");
                    return;
                }
                adapter.setData(data.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here.
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
