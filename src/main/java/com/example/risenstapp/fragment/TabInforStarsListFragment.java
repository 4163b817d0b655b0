/*
 * Shows a paged list for a tab layout, built from a ConfigModel whose Json goes straight to the
 * constructor instead of into arguments. The first page of ds_Main.url loads in onCreateView.
 * Later loads come from pull-to-refresh, from load-more, from a "com.refreshdata" broadcast
 * (registered in onAttach, removed in onDestroy), or from refreshData, which
 * TabInformationFragment calls with a new url and tab key. searchUrl, tabLayoutId and pagestart
 * are the state every path shares. getFromListData rewrites the page= part and this.id in the url,
 * then replaces or appends rows in a ListViewItem1Adapter.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

/**
 * 标签布局中的列表Fragment
 */
@SuppressLint("ValidFragment")
public class TabInforStarsListFragment extends Fragment implements XListView.IXListViewListener, TabInformationFragment.RefreshData {
    private View view;
    private ActionUtil actionUtil;
    private ListViewItem1Adapter adapter;
    private XListView xListView;
    private int pagestart = 1;//当前列表加载的页数，默认是第一页
    private String urlString;
    private FromListData fromListData;//列表中的数据类
    private ConfigModel model;//传过来的ConfigModel
    private String tabLayoutId;//标签布局中的id，用于替换url中的this.id
    private TextView tvTs;
    /**
     * Created in onAttach; the null check in onDestroy guards against it never having been
     * created.
     */
    private RefreshDataBroadcastReceiver refreshReceiver;
    private String searchUrl;//当前列表请求的url

    /**
     * Parses the model once, at construction; nothing is stored in the fragment arguments.
     */
    public TabInforStarsListFragment(String msg) {//传进来的ConfigModel的Json
        model = new Gson().fromJson(msg, ConfigModel.class);
    }

    public static TabInforStarsListFragment newInstance(String msg) {//传进来的ConfigModel的Json
        TabInforStarsListFragment fragment = new TabInforStarsListFragment(msg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        refreshReceiver = new RefreshDataBroadcastReceiver();
        IntentFilter mInfilter = new IntentFilter();
        mInfilter.addAction("com.refreshdata");
        // Registered on the host activity, so onDestroy unregisters it from that same activity.
        getActivity().registerReceiver(refreshReceiver, mInfilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fromlist, container, false);
        actionUtil = ActionUtil.newInstance(getActivity());
        // The adapter receives only the body's contentList design; the rows arrive later through
        // setData.
        adapter = new ListViewItem1Adapter(getActivity(), model.viewDesign.body.contentList, actionUtil);
        initView();
        // searchUrl starts as the configured url, so refresh, load-more and broadcasts have a
        // target before any refreshData call.
        searchUrl = model.viewData.ds_Main.url;
        getFromListData(model.viewData.ds_Main.url);
        return view;
    }

    private void initView() {
        xListView = (XListView) view.findViewById(R.id.xListView);
        tvTs = (TextView) view.findViewById(R.id.tvTs);
        xListView.setPullLoadEnable(false);//默认不允许加载更多
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);

        AbsListView.OnScrollListener onScrollListener = ShowImageUtil.getInstance().listViewPauseScrollListener();
        xListView.setOnScrollListener(onScrollListener);

        // Registers through a static method of TabInformationFragment so that refreshData calls
        // reach this fragment.
        TabInformationFragment.setRefreshDataListener(this);
    }

    /**
     * 读取到Fragment中得到数据
     *
     */
    private void getFromListData(String appUrl) {
        // Null or empty urls stop here with a toast, before the substring below could fail on an
        // empty string.
        if (TextUtils.isEmpty(appUrl)) {
            ((CommonActivitySupport)getActivity()).toast("数据转换错误");
            return;
        }
        if (appUrl.contains("http:") || appUrl.contains("https:")) {//判断URL是否是http请求

            //判断url后面是否含有"&"，有--->什么都不做，没有--->加&
            String one = appUrl.substring(appUrl.length() - 1, appUrl.length());
            String symbol = "&";
            if ("&".equals(one)) {
                symbol = "";
            }
            String url = appUrl + symbol;

            //分页--pagestart替换
            String urlHadPage = "";
            if (url.indexOf("page=") != -1) {//当前URL中是否有page=占位符
                String str = url.substring(url.indexOf("page="), url.length());//page=后面的所有String
                String str1 = str.substring(0, str.indexOf("&"));//page=num
                urlHadPage = url.replace(str1, "page=" + pagestart);
            } else {//没有则手动添加page=num
                urlHadPage = url + symbol + "page=" + pagestart + "&";
            }
            // getHttpUrl runs after the page substitution and before this.id is replaced.
            urlHadPage = ((CommonActivitySupport)getActivity()).getHttpUrl(urlHadPage);
            //用tabLayoutId替换this.id
            if (urlHadPage.contains("this.id")) {
                // this.id becomes the tab key last passed to refreshData.
                urlHadPage = urlHadPage.replace("this.id", tabLayoutId);
            }
            // Kept in urlString because the parser call below receives it along with the response.
            urlString = urlHadPage;
            //分页--pagestart替换结束
            //得到Json数据
            new StringRequestUtil(getActivity(), urlHadPage, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // This exact compact failure text aborts the update and leaves the current
                    // rows shown.
                    if (response.contains("{\"IsSuccess\":false}")) {
                        ((CommonActivitySupport)getActivity()).toast("数据读取错误");
                        return;
                    }
                    //替换Json中的特殊空字符串，{}-->""
                    response = response.replace("{}", "\"\"");
                    //将得到的Json数据解析为FromListData
                    FromListData fromData = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "FromListData");
                    if(fromData==null){
                        ((CommonActivitySupport)getActivity()).toast("数据读取错误");
                        return;
                    }
                    // Page 1 replaces the held data; later pages append, which needs an earlier
                    // page 1 to have set a non-null list.
                    if (pagestart == 1) {
                        fromListData = fromData;
                    } else {
                        if (fromData.data != null) {
                            fromListData.data.addAll(fromData.data);
                        }
                    }
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    if (fromListData == null || fromListData.data == null || fromListData.data.size() == 0) {
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        tvTs.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        // Load-more stays enabled only when the latest page returned at least 20
                        // rows; a page of 19 or an empty page turns it off.
                        if(fromData.data == null || fromData.data.size()<20){
                            xListView.setPullLoadEnable(false);
                        }else{
                            xListView.setPullLoadEnable(true);
                        }
                    }
                    // Passes the merged row list, which may be empty or null, so the old rows are
                    // replaced.
                    adapter.setData(fromListData.data);
                }
            }, "正在读取,请稍候...");

        } else {
            ((CommonActivitySupport)getActivity()).toast("url格式错误");
        }

    }


    /**
     * 下面是对应的刷新
     * */

    @Override
    public void onRefresh() {//下拉刷新
        pagestart = 1;
        // Reloads from searchUrl, which is the url from the latest refreshData call or else the
        // configured one.
        getFromListData(this.searchUrl);
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {//加载更多
        pagestart += 1;
        getFromListData(this.searchUrl);
        // stopLoadMore runs right after the request is issued, not when the response arrives.
        xListView.stopLoadMore();

    }

    @Override
    public void refreshData(String url, String tabLayoutKey) {//实现TabInformationFragment中的RefreshData接口
        // tabLayoutId is set before the request so this.id resolves to the new key. A new search
        // or tab starts again at page 1.
        this.tabLayoutId = tabLayoutKey;
        pagestart = 1;
        //根据url刷新列表
        getFromListData(url);
        // Saved so that later pull, load-more and broadcast reloads reuse this url.
        searchUrl = url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // getActivity() is still set during onDestroy, so the receiver is removed from the
            // activity it was registered on.
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * An inner class, so onReceive can reset this fragment's pagestart and call its
     * getFromListData.
     */
    class RefreshDataBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "com.refreshdata" broadcast reloads searchUrl from the first page.
            pagestart = 1;
            getFromListData(searchUrl);
        }
    }
}
