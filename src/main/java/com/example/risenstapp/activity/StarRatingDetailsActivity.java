/*
 * Shows a paged list of star-rating entries described by a ConfigModel that arrives as JSON in the
 * "model" intent extra. After the views are bound, page one is fetched from
 * model.viewData.ds_Main.url. Each fetch writes pagestart into the url's page parameter. The
 * response handler either replaces the held FromListData (page 1) or appends to it, then hands it
 * to the adapter and switches between the empty hint and the list. onRefresh and onLoadMore only
 * change pagestart and reuse the same fetch, so pagestart is the state that decides replace versus
 * append.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.StarRatingDetailsAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class StarRatingDetailsActivity extends CommonActivitySupport implements XListView.IXListViewListener{
    private HeadBar headBar;
    private FileSearchView fileSearch;
    private XListView xListView;
    private TextView tvTs;
    private LinearLayout llContent;
    private StarRatingDetailsAdapter adapter;
    private FromListData fromListData;
    private ConfigModel model;
    private String urlString;
    /**
     * Page number for the next request; 1 makes the response replace the list, any higher value
     * makes it append.
     */
    private int pagestart = 1;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_starratingdetails);
        String str = getIntent().getStringExtra("model");
        // The model must be parsed before initView and initData, because the adapter is built with
        // it and both the head bar and the request url are read from it.
        model = new Gson().fromJson(str, ConfigModel.class);
        initView();
        initData();
    }

    private void initData() {
        setHeadBarConfig();
        getFromListData(model.viewData.ds_Main.url);
    }

    private void setHeadBarConfig() {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        fileSearch=(FileSearchView)findViewById(R.id.fileSearch);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        adapter = new StarRatingDetailsAdapter(this, model, actionUtil);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh ActionUtil is obtained on every click, and only the back view routes the left
        // button's configured action.
        actionUtil = ActionUtil.newInstance(this);
        if(v.getId() == R.id.tvBack){
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick,model.viewDesign.top.leftButton.caption,model.viewDesign.menus,"",model.viewTemplate.id);
        }
    }

    private void getFromListData(String url) {
        // A url without http: or https: shows a toast and sends no request, so the list keeps
        // whatever it showed before.
        if(!url.contains("http:") && !url.contains("https:")){
            Toast.makeText(StarRatingDetailsActivity.this, "url格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // 分页: the url's page value is swapped for pagestart, or page=pagestart is added
        url = url.contains("page=") ? url.replaceAll("page=[^&]*", "page=" + pagestart)
                : url + (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + "page=" + pagestart;
        // With pagestart 3, "list?id=5&page=1&x=2" becomes "list?id=5&page=3&x=2", "list?id=5"
        // becomes "list?id=5&page=3" and "list" becomes "list?page=3". The result is stored in
        // urlString because the handler passes it to AnalyseJson.
        urlString = getHttpUrl(url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("TAG","星级排行:"+s);
                // The raw text is checked for a failure body before any parsing is attempted.
                if (s.contains("{\"success\":false}")) {
                    toast("数据读取错误");
                    return;
                }
                FromListData fromListData2 = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, s, StarRatingDetailsActivity.this, "FromListData");
                if (fromListData2 == null) {
                    toast("数据读取错误");
                    return;
                }
                // A later page only adds its rows to the list kept from earlier pages; a page
                // without data leaves that list unchanged.
                if (pagestart == 1) {
                    fromListData = fromListData2;
                }else {
                    if(fromListData2.data != null){
                        fromListData.data.addAll(fromListData2.data);
                    }
                }
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                adapter.setData(fromListData);
                // The empty hint depends on the combined list, not on the latest page alone.
                if (fromListData == null || fromListData.data == null || fromListData.data.size() == 0) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    // A page of fewer than 20 rows is treated as the last, so 19 rows turns
                    // pull-to-load off while 20 keeps it on.
                    if (fromListData2.data == null || fromListData2.data.size() < 20) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
        // stopRefresh runs as soon as getFromListData returns, without waiting for onResponse.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Moving pagestart past 1 makes the handler append the next page instead of replacing the
        // list.
        pagestart++;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }
}
