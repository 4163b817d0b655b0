/*
 * Shows a paged list, fetched from the address in a ConfigModel, in a RecyclerView with
 * pull-to-refresh and a load-more footer. The model either comes straight from
 * newInstance(ConfigModel) and is loaded in onCreateView, or is fetched by vdId on every onResume
 * through GetConfigInfo, which calls back configInfo. httpUrl puts pageIndex into the address and
 * sends the request. Its response handler appends the rows to dataList, gives them to whichever
 * adapter initView built, and sets isLoadMore, which the scroll listener checks before it asks
 * loadMore for the next page. The cached instance and the model are static, so every instance
 * shares them.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.recyclerview.SpaceItemDecoration;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.Thematic01Adapter;
import com.example.risenstapp.adapter.ThematicAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements GetConfigInfo.ConfigInfo so that the config fetch started in onResume is delivered to
 * configInfo.
 */
public class ThematicFragment extends Fragment implements GetConfigInfo.ConfigInfo {

    private static final String VDID = "vdId";
    private static final String MODEL = "model";
    private RecyclerView lv_content;
    private SwipeRefreshLayout srl_refresh;
    private ThematicAdapter mThematicAdapter;
    private Thematic01Adapter mThematicAdapter01;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    private int isLoadMore = 0;// 0-加载下一页   1-无下一页 2-加载失败
    private int isRefresh = 0;// 0-正常   1-刷新成功   2-刷新失败
    /**
     * Holds every page loaded so far; the same list is handed to the adapter again after each
     * page.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Starts at 1. loadMore raises it, refresh and configInfo reset it, and a failed later page
     * lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Used only to detect the last page: a reply with fewer than 10 rows stops further loading.
     */
    private int pageSize = 10;
    private String urlString;
    private String vdId = "";
    private static ThematicFragment fragment;
    /**
     * Static, so the constructor's this.flcModel and both newInstance methods all read and write
     * this one field.
     */
    private static ConfigModel flcModel;

    public ThematicFragment() {
    }

    @SuppressLint("ValidFragment")
    public ThematicFragment(String vdId) {
        this.vdId = vdId;
    }

    @SuppressLint("ValidFragment")
    public ThematicFragment(ConfigModel flcModel) {
        this.flcModel = flcModel;
    }

    public static ThematicFragment newInstance(String vdId) {
        // Reuses the cached fragment while the id is unchanged; for example, two calls with the
        // same id return the same instance.
        if (fragment == null || !TextUtils.equals(vdId, fragment.vdId)) {
            fragment = new ThematicFragment(vdId);
        }
        // Clearing the model makes onCreateView skip loading, so for this path the first load
        // waits for the config fetched in onResume.
        flcModel = null;
        return fragment;
    }

    public static ThematicFragment newInstance(ConfigModel flcModel) {
        // Compares models by reference, so an equal but separate model still builds a new
        // fragment.
        if (fragment == null | ThematicFragment.flcModel != flcModel) {
            fragment = new ThematicFragment(flcModel);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_thematic, null, false);
        initView(view);
        // The model is known only on the ConfigModel path; on the vdId path it is still null here.
        if (flcModel != null) {
            HomePageActivity.setHeadbar(flcModel, getActivity());
            httpUrl(flcModel);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen fetches the config again and reloads the
        // list.
        if (!TextUtils.isEmpty(vdId)) {
            new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
        }
    }

    @Override
    public void configInfo(String json) {
        // Replaces the shared model, so later refreshes and next-page loads use this config's
        // address.
        flcModel = new Gson().fromJson(json, ConfigModel.class);
        // mThematicAdapter exists unless initView ran with a THEMATIC_002 model.
        if (mThematicAdapter != null) {
            mThematicAdapter.setConfigModel(flcModel);
        }
        // each resume reloads from page 1 into an emptied list
        pageIndex = 1;
        // dataList is created in initView, so this depends on onCreateView having run, which it
        // has by onResume.
        dataList.clear();
        httpUrl(flcModel);
    }

    private void initView(View view) {
        dataList = new ArrayList<>();
        lv_content = (RecyclerView) view.findViewById(R.id.lv_content);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_content.setLayoutManager(mLayoutManager);
        // Template THEMATIC_002 gets the gray background, 50 spacing and Thematic01Adapter; any other
        // template, or no model yet, ThematicAdapter. The response handler fills the one made here.
        if (flcModel != null && "THEMATIC_002".equals(flcModel.viewTemplate.id)) {
            lv_content.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray03));
            mThematicAdapter01 = new Thematic01Adapter(getActivity(), flcModel.viewDesign.body.contentList);
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mThematicAdapter01);

            lv_content.addItemDecoration(new SpaceItemDecoration(50, true));
        } else {
            mThematicAdapter = new ThematicAdapter(getActivity());
            mThematicAdapter.setConfigModel(flcModel);
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mThematicAdapter);
        }
        lv_content.setAdapter(headerAndFooterRecyclerViewAdapter);
        lv_content.addOnScrollListener(mOnRcvScrollListener);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts again from page 1 with an emptied list, so the response handler
                // rebuilds the list rather than appending to old rows.
                pageIndex = 1;
                dataList.clear();
                isRefresh = 0;
                httpUrl(flcModel);
            }
        });
    }

    private OnRcvScrollListener mOnRcvScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            // Skips the call while a page is still loading, so repeated scroll events send no
            // duplicate requests.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(lv_content);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // State 2 (failed) takes the else branch as well, so the next scroll retries the page.
            if (isLoadMore == 1) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), lv_content, pageSize, LoadingFooter.State.TheEnd, null);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), lv_content, pageSize, LoadingFooter.State.Loading, null);
                loadMore();
            }
        }
    };

    /**
     * Does nothing until a model exists. It builds the page address, sends the request with a
     * progress message, and handles both the data and the error path in the callback.
     */
    private void httpUrl(ConfigModel flcModel) {
        if (flcModel == null) {
            return;
        }
        //配置接口
        String url = "";
        url = flcModel.viewData.ds_Main.url;
        // The text from "page=" up to the next "&" or the end is swapped for the current page.
        // Example: "list?page=3&size=10" with pageIndex 2 becomes "list?page=2&size=10".
        if (url.indexOf("page=") != -1) {
            String page = url.substring(url.indexOf("page="), url.length());
            String pp = page.indexOf("&") != -1 ? page.substring(0, page.indexOf("&")) : page;
            url = url.replace(pp, "page=" + pageIndex);
        } else {
            // Without a page parameter, one is appended and always ends with "&". Example:
            // "list?x=1&" and "list?x=1" become "list?x=1&page=1&", and "list" becomes "list?page=1&".
            url += ( "&".equals( url.substring(url.length() - 1, url.length()) ) ? "" : (url.contains("?") ? "&" : "?") ) + "page=" + pageIndex + "&";
        }
        // The host activity must be a CommonActivitySupport, which turns the configured address
        // into the address actually requested.
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);

        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is held in a static field on StringRequestUtil, so it is
                // closed here before the reply is parsed.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    LogUtil.d("ThematicFragment", "ThematicFragment response:" + response);
                    InfoValueModel InfoListModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "InfoValueModel");
                    if (InfoListModel == null) {
                        ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                    } else {
                        if (InfoListModel.data == null) {
                            ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                        } else {
                            // Rows are appended to the existing list, so the adapter shows all
                            // pages loaded so far.
                            dataList.addAll(InfoListModel.data);
                            if (mThematicAdapter01 != null) {
                                mThematicAdapter01.setDataList(dataList);
                            } else {
                                mThematicAdapter.setDataList(dataList);
                            }
                            // With pageSize 10, a reply of 10 rows keeps loading on (0), and a
                            // reply of 7 marks the end (1), so the next scroll shows TheEnd.
                            if (InfoListModel.data.size() < pageSize) {
                                isLoadMore = 1;
                            } else {
                                isLoadMore = 0;
                            }
                        }
                    }
                    // Whether or not the answer could be read, the spinner or the Loading footer
                    // ends here, so later scrolls load again.
                    if (srl_refresh.isRefreshing()) {
                        srl_refresh.setRefreshing(false);
                        isRefresh = 1;
                    }
                    else {
                        RecyclerViewStateUtils.setFooterViewState(lv_content, LoadingFooter.State.Normal);
                    }
                } catch (Exception e) {
                    // Rolls back the page that failed; for example, if page 3 fails, pageIndex
                    // drops to 2 and the next loadMore asks for page 3 again.
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                    //刷新失败
                    if (srl_refresh.isRefreshing()) {
                        srl_refresh.setRefreshing(false);
                        isRefresh = 2;
                    } else {
                        // Marks a failed next-page load; the scroll listener treats it like 0 and
                        // tries again.
                        isLoadMore = 2;
                    }
                    e.printStackTrace();
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                }
            }
        }, "正在加载数据,请稍候...");
    }

    /**
     * Moves to the next page before the request so httpUrl writes the new number into the address.
     */
    private void loadMore() {
        pageIndex = pageIndex + 1;
        httpUrl(flcModel);
    }
}
