/*
 * Shows a paged list loaded from the ds_Main URL of a configuration, rendered by
 * StarRatingAdapter. The config JSON arrives as the "model" argument and is parsed in onAttach.
 * onCreateView then creates the ActionUtil and adapter and requests page 1. getFromListData adds a
 * page parameter and fetches through StringRequestUtil: page 1 replaces the accumulated rows and
 * later pages append to them. Pull-to-refresh resets the page to 1 and load-more advances it.
 */
package com.example.risenstapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.StarRatingAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class StarRatingListFragment extends CommonFragment implements ActionUtil.ChangeActivityData, XListView.IXListViewListener {
    /**
     * Parsed in onAttach; onCreateView reads model.viewData.ds_Main.url directly, so the "model"
     * argument must be present.
     */
    private ConfigModel model;

    private XListView xListView;
    /**
     * Rows accumulated across all loaded pages; replaced whenever page 1 is loaded.
     */
    private FromListData fromListData;
    private StarRatingAdapter adapter;
    private TextView tvTs;
    private String strModel;
    /**
     * One-based page number sent as the page query parameter.
     */
    private int pagestart = 1;
    private ActionUtil actionUtil;
    private String urlString;

    public static StarRatingListFragment newInstance(String item1) {
        StarRatingListFragment fragment = new StarRatingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("model", item1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            strModel = arguments.getString("model");
            model = new Gson().fromJson(strModel, ConfigModel.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fromlist, container, false);
        actionUtil = ActionUtil.newInstance(getActivity());
        actionUtil.setChangeActivityData(this);
        initView(view);
        getFromListData(model.viewData.ds_Main.url);
        return view;
    }

    private void initView(View view) {
        xListView = view.findViewById(R.id.xListView);
        tvTs = view.findViewById(R.id.tvTs);
        // The adapter starts without data; setData fills it after the first response.
        adapter = new StarRatingAdapter(getActivity(), model,actionUtil);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        // ShowImageUtil's listener pauses image loading while the list scrolls.
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
    }

    /**
     * 获取列表数据的方法
     *
     * @param url
     */
    private void getFromListData(String url) {
        // Only URLs containing http: or https: are fetched; any other URL shows a toast and sends
        // no request.
        if (url.contains("http:") || url.contains("https:")) {
            urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url + (url.contains("?") ? "&" : "?") + "page=" + pagestart);
        } else {
            Toast.makeText(getActivity(), "url格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A literal IsSuccess-false body is treated as a failure without parsing.
                        if (response.contains("{\"IsSuccess\":false}")) {
                            ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                        } else {
                            FromListData fromListData = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "FromListData");
                            if (fromListData == null) {
                                ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                                return;
                            }
                            // Page 1 replaces the stored list; later pages append their rows, and
                            // a later page with null data adds nothing.
                            if (pagestart == 1) {
                                StarRatingListFragment.this.fromListData = fromListData;
                            } else {
                                if (fromListData.data != null) {
                                    StarRatingListFragment.this.fromListData.data.addAll(fromListData.data);
                                }
                            }

                            // The progress dialog is a static field shared through
                            // StringRequestUtil.
                            if (StringRequestUtil.dialog != null) {
                                StringRequestUtil.dialog.dismiss();
                            }
                            adapter.setData(StarRatingListFragment.this.fromListData);
                            // The empty-state text replaces the list when no rows are stored at
                            // all.
                            if (StarRatingListFragment.this.fromListData == null || StarRatingListFragment.this.fromListData.data == null || StarRatingListFragment.this.fromListData.data.size() == 0) {
                                tvTs.setVisibility(View.VISIBLE);
                                xListView.setVisibility(View.GONE);
                                xListView.setPullLoadEnable(false);
                            } else {
                                tvTs.setVisibility(View.GONE);
                                xListView.setVisibility(View.VISIBLE);
                                // Only the latest page's size is checked: 20 or more rows enables
                                // load-more, and fewer (for example 13) marks the last page.
                                if (fromListData.data == null || fromListData.data.size() < 20) {
                                    xListView.setPullLoadEnable(false);
                                } else {
                                    xListView.setPullLoadEnable(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                , "正在读取,请稍候...");

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the list instead of appending.
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
        // Stops the refresh indicator right after sending the request, before the response
        // arrives.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the response is treated as a later page and appended.
        pagestart++;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }

    @Override
    public void changeData(String type) {

    }
}
