/*
 * Lazily loaded, paged news list. onLazyLoad runs initData, which reads the tab model or action
 * from the arguments, sets a HotNewsAdapter (wrapped in a header/footer adapter) on the
 * RecyclerView and requests the config. configInfo gives the adapter the content list model and
 * loads page 1 from the ds_Main url. Each response appends rows to listData, the list the adapter
 * shows. Scrolling to the end increments pagestart and loads again, as long as the last page was
 * full. mActivity is static and shared by all instances.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.HotNewsAdapter;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热点新闻页面
 * 1，主要功能
 * 展示各种新闻
 */

public class HotNewsFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo {

    private RecyclerView recyclerView;
    private HotNewsAdapter hotNewsAdapter;
    /**
     * The same list object is handed to the adapter; responses append to it and then notify the
     * adapter.
     */
    private List<Map<String, String>> listData;
    private ProgressDialog progressDialog;
    private ConfigModel configModel;
    private boolean isRefresh;
    /**
     * Page numbers start at 1, and loadMoreData increments this before each further request.
     */
    private int pagestart = 1;
    /**
     * Read from the "fragment_type" argument (0 when absent) and passed to the adapter.
     */
    private int type;
    /**
     * A page with fewer rows than this ends paging; the value is also passed to the footer state
     * calls.
     */
    private int pageSize = 20;
    /**
     * Static, so it holds whichever activity was set last by newInstance(tab, ...) or by initData.
     * It is used for getHttpUrl, the error toasts and unregistering the receiver.
     */
    private static Activity mActivity;
    private ActionUtil actionUtil;


    /**
     * The action goes into the arguments; mActivity is filled in later, in initData.
     */
    public static HotNewsFragment newInstance(String action) {
        HotNewsFragment fragment = new HotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The tab model is stored as a Parcelable, and the caller's activity becomes the shared static
     * one.
     */
    public static HotNewsFragment newInstance(TabLayoutModel tabLayoutModel, int type, Activity mActivity) {
        HotNewsFragment hotNewsFragment = new HotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tabLayout", tabLayoutModel);
        bundle.putInt("fragment_type", type);
        hotNewsFragment.setArguments(bundle);
        HotNewsFragment.mActivity = mActivity;
        return hotNewsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * Only views and the empty list are created here; the adapter and all loading wait for
     * onLazyLoad.
     */
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_rv);
        progressDialog = new ProgressDialog(getActivity());
        listData = new ArrayList<>();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initData() {
        Bundle bundle = getArguments();
        TabLayoutModel model = bundle.getParcelable("tabLayout");
        type = bundle.getInt("fragment_type");
        actionUtil = new ActionUtil(getActivity());
        // Without a tab model the instance came from newInstance(action), so the static activity
        // is set to the one this fragment is attached to.
        if (model == null) {
            // Made by newInstance(action): no tab model, and its activity is the one it is attached to.
            mActivity = getActivity();
        }
        initRecyclerView();
        // The tab model's onClick serves as the config action when present; otherwise the "action"
        // argument is used.
        getModel(model != null ? model.onClick : bundle.getString("action"));
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        hotNewsAdapter = new HotNewsAdapter(getActivity(), listData, actionUtil, type);
        // The wrapper provides the footer that RecyclerViewStateUtils switches between Loading,
        // Normal and TheEnd.
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(hotNewsAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void getModel(String oClick) {
        // The dialog stays up until a data response is handled.
        showProgressDialog();
        new GetConfigInfo(this, getActivity()).getConfigInfoData(oClick);
    }

    /**
     * Adds or replaces the page parameter. Examples: "list" becomes "list?page=1&", and
     * "list?a=1&" becomes "list?a=1&page=1&" because a trailing "&" needs no separator.
     */
    private void getData(String url) {
        String newUrl;
        // Swaps the existing page value. The value ends at the next "&" or at the end of the url, e.g. "list?page=1&t=2"
        // with pagestart 3 becomes "list?page=3&t=2".
        if (url.indexOf("page=") != -1){
            String subStr = url.substring(url.indexOf("page="),url.length());
            int end = subStr.indexOf("&") != -1 ? subStr.indexOf("&") : subStr.length();
            newUrl = url.replace(subStr.substring(0,end),"page=" + pagestart);
        } else {
            String symbol = "";
            symbol = "&".equals(url.substring(url.length()-1,url.length()))?"":"?";
            newUrl = url + symbol + "page=" + pagestart + "&";
        }
        // mActivity, not getActivity, must be a CommonActivitySupport here and in the error
        // toasts.
        final String finalUrl = ((CommonActivitySupport)mActivity).getHttpUrl(newUrl);
        StringRequestUtil stringRequestUtil = new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A body containing {"IsSuccess":false} counts as a failure: toast, hide the
                // dialog and set the footer back to Normal without touching the list.
                if (response.contains("{\"IsSuccess\":false}")) {
                    ((CommonActivitySupport)mActivity).toast("数据读取错误");
                    hideProgressDialog();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    return;
                }
                //空字符串需要改变为""，防止转换json出错
                response = response.replace("{}","\"\"");
                FromListData fromListData = (FromListData) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(), "FromListData");
                if (fromListData == null) {
                    ((CommonActivitySupport)mActivity).toast( "数据读取错误");
                    hideProgressDialog();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    return;
                }

                // A null data list leaves isCanLoadMore as it was. With pageSize 20, a page of 20
                // rows keeps loading enabled, while a page of 7 rows disables it.
                if (null != fromListData.data) {
                    listData.addAll(fromListData.data);
                    if (fromListData.data.size() < pageSize) {
                        //如果 页面小于设置的每页数量则不能加载更多
                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }
                }

                hideProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                hotNewsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadMoreData() {
        isRefresh = false;
        //加载更多数据
        pagestart++;
        getData(configModel.viewData.ds_Main.url);
    }

    @Override
    public void configInfo(String jsonModel) {
        Gson gson = new Gson();
        configModel = gson.fromJson(jsonModel, ConfigModel.class);

        // The content list layout is given to the adapter before any rows arrive.
        hotNewsAdapter.setModel(configModel.viewDesign.body.contentList);

        // With an empty url no request is made and the list stays empty.
        if (!TextUtils.isEmpty(configModel.viewData.ds_Main.url)) {
            getData(configModel.viewData.ds_Main.url);
        }

    }

    /**
     * The one dialog created in initView is reused for every load.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setMessage("正在加载数据,请稍候...");
            progressDialog.show();
        }
    }

    /**
     * hide keeps the dialog object so that showProgressDialog can show it again. progressDialog
     * must already exist, since initView creates it.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Starts true so the first scroll to the end can request page 2; each response with data
     * updates it.
     */
    private boolean isCanLoadMore = true;
    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            // A Loading footer means a page request is still pending, so repeated end-of-list
            // events are ignored until a response sets it back to Normal.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Once a short page has arrived, the footer switches to TheEnd and no request is made.
            if (isCanLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadMoreData();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * All data setup starts here rather than in onCreateView, so the config and first page load
     * only when the base class calls this.
     */
    @Override
    void onLazyLoad() {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's download receiver is registered in-app, with LocalBroadcastManager.
        try {
            if (null != hotNewsAdapter) {
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(hotNewsAdapter.receiveBroadCast);
            }
        } catch (IllegalArgumentException e){

        }
    }
}
