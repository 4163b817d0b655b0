/*
 * Shows a three-column grid fetched once from ds_Main.url. The adapter and the click listener are
 * both set inside the response callback, so the grid stays empty and unclickable until data
 * arrives. Each click looks up the tapped item in the same parsed list and routes its onClick to
 * either getConfigInfo or setOnclick.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.IndexGridAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * 九宫格（LT_Nine_009）：ds_Main.url返回的data按格显示，点击执行该格的onClick
 */
public class GridViewActivity extends CommonActivitySupport {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ConfigModel model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        final GridView gridView = (GridView) findViewById(R.id.gv_content);
        // The grid is fixed at three columns in code, whatever the config says.
        gridView.setNumColumns(3);
        new StringRequestUtil(this, getHttpUrl(model.viewData.ds_Main.url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Declared final so the click listener indexes the same list the adapter shows.
                final IndexDataModel data = new Gson().fromJson(response, IndexDataModel.class);
                if (data == null || data.data == null) {
                    toast("数据读取错误");
                    return;
                }
                gridView.setAdapter(new IndexGridAdapter(GridViewActivity.this, data.data, gridView));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position maps directly onto data.data because the adapter was built
                        // from that list.
                        IndexDataModel.Data item = data.data.get(position);
                        // Actions that open a configured view or an alert go through getConfigInfo
                        // with the item title. Everything else, including a null onClick, is
                        // passed to setOnclick.
                        if (item.onClick != null && (item.onClick.contains("openRSView") || item.onClick.contains("openAlertView"))) {
                            actionUtil.getConfigInfo(item.onClick, item.title);
                        } else {
                            actionUtil.setOnclick(item.onClick, item.title, null, "", "");
                        }
                    }
                });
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
