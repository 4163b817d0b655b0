/*
 * Reads a ConfigModel from the "RSUIViewVD_ID" extra, puts the current user's values into its
 * ds_Main URL and requests that URL. The parsed IndexDataModel goes into a static field next to
 * the static model. Both static fields are overwritten each time this screen loads, so other code
 * that reads them gets the last loaded values.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

/**
 * padHome
 */

public class PadHomeActivity extends CommonActivitySupport {

    public static ConfigModel model;
    Intent intent;
    XListView xListView;
    WindowsManagerUtil windowsManagerUtil;
    RelativeLayout rlContent;
    /**
     * Holds the substituted URL; onResponse reads this field rather than the parameter.
     */
    private String urlString = "";
    public static IndexDataModel indexDataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_padhome);
        intent = getIntent();
        xListView = (XListView) findViewById(R.id.xListView);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        windowsManagerUtil = new WindowsManagerUtil(this);
        getConfigInfo();
    }

    /**
     * 获取配置文件
     */
    private void getConfigInfo() {
        // Without the extra a toast is shown and no request is made, leaving model as it was.
        if (!intent.hasExtra("RSUIViewVD_ID")) {
            Toast.makeText(this, "配置信息读取错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String data = intent.getStringExtra("RSUIViewVD_ID");
        model = new Gson().fromJson(data, ConfigModel.class);
        // false is passed for canBck.
        getIndexDate(model.viewData.ds_Main.url, false);
    }

    /**
     * 获取主页数据
     *
     * @param url
     * @param canBck 是否可返回
     */
    private void getIndexDate(String url, final boolean canBck) {
        // Literal replacements of every occurrence, e.g. "...?uid=app.userId" gets
        // MyApplication.getId() in place of the placeholder; the other four placeholders map to
        // name, uuid, department id and mobile.
        urlString = url.replace("app.userId", MyApplication.getId())
                .replace("app.curusercode", MyApplication.getName())
                .replace("app.curuserid", MyApplication.getUuid())
                .replace("app.curorganizeid", MyApplication.getDepartmentId())
                .replace("app.curmobile", MyApplication.getMobile());
        StringRequestUtil sru = new StringRequestUtil(this, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stores the parse result in the static field; a null result simply
                        // returns.
                        indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(
                                urlString, response, PadHomeActivity.this, "IndexDataModel");
                        if (indexDataModel == null) {
                            return;
                        }

                    }
                });
    }
}
