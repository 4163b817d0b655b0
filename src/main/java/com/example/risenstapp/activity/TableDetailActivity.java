/*
 * Shows everything under "data" from the configured ds_Main.url in a two-column grid. The page
 * model arrives as JSON in the "model" extra and supplies the head bar, the request URL and the
 * contentList that GvAdapter uses. The grid gets its adapter only after the response arrives, and
 * back taps finish the screen.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.GvAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 分栏的"更多"（TABLT_MOR_001）：ds_Main.url返回的data全部以两列视频格显示
 */
public class TableDetailActivity extends CommonActivitySupport {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // The "model" extra must hold a model with viewDesign and viewData, since their fields are
        // read without checks below.
        final ConfigModel model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        final GridView gridView = (GridView) findViewById(R.id.gv_content);
        gridView.setNumColumns(2);
        new StringRequestUtil(this, getHttpUrl(model.viewData.ds_Main.url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Parsed loosely into a LinkedTreeMap so "data" can have any JSON shape; GvAdapter
                // receives it as a plain Object.
                LinkedTreeMap<String, Object> result = new Gson().fromJson(response, LinkedTreeMap.class);
                // A null body or a missing "data" key shows an error and leaves the grid without
                // an adapter.
                if (result == null || result.get("data") == null) {
                    toast("数据读取错误");
                    return;
                }
                // The intent's onclickItemId is passed on to GvAdapter unchanged.
                gridView.setAdapter(new GvAdapter(TableDetailActivity.this, actionUtil, result.get("data"),
                        model.viewDesign.body.contentList, getIntent().getStringExtra("onclickItemId")));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
