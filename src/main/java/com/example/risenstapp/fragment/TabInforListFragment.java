/*
 * Shows a paged list read from the data URL in a ConfigModel that arrives as Json through the
 * fragment arguments. onCreate parses the model, and onCreateView builds the XListView and a
 * TabInforListAdapter. onResume, pull-to-refresh and load-more all call getFromListData and share
 * the pagestart counter. The response callback either replaces the held FromListData (page 1) or
 * appends the new rows. It then switches between the list and the empty hint tvTs and decides
 * whether load-more stays enabled.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.TabInforListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

@SuppressLint("ValidFragment")
public class TabInforListFragment extends Fragment implements ActionUtil.ChangeActivityData, XListView.IXListViewListener {
    private View view;
    private ActionUtil actionUtil;
    private XListView xListView;
    private TabInforListAdapter adapter;
    /**
     * The response callback reads this field, not the page it requested, to choose between
     * replacing and appending rows.
     */
    private int pagestart = 1;//当前列表加载的页数，默认是第一页
    private String urlString;
    /**
     * Null until the first successful response; later pages append into its data list.
     */
    private FromListData fromListData;//列表中的数据类
    private TextView tvTs;
    private ConfigModel model;

    @SuppressLint("ValidFragment")
    public static TabInforListFragment newInstance(String msg) {//传进来的ConfigModel的Json
        TabInforListFragment fragment = new TabInforListFragment();
        // Each instance keeps its own model Json in its arguments.
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; without them getArguments() returns null.
        model = new Gson().fromJson(getArguments().getString("msg"), ConfigModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fromlist, container, false);
        actionUtil = ActionUtil.newInstance(getActivity());
        // Registers this fragment for ActionUtil data changes, which changeData ignores.
        actionUtil.setChangeActivityData(this);
        // The adapter needs model and actionUtil, so it is built after both exist and before
        // initView attaches it to the list.
        adapter = new TabInforListAdapter(getActivity(), model, actionUtil);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from page 1, which replaces the rows held.
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
    }

    private void initView() {
        xListView = (XListView) view.findViewById(R.id.xListView);
        tvTs = (TextView) view.findViewById(R.id.tvTs);
        xListView.setPullLoadEnable(false);//默认不允许加载更多
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);

        // Replaces any scroll listener on the list with the one supplied by ShowImageUtil.
        AbsListView.OnScrollListener onScrollListener = ShowImageUtil.getInstance().listViewPauseScrollListener();
        xListView.setOnScrollListener(onScrollListener);
    }

    /**
     * 读取到Fragment中得到数据
     *
     */
    private void getFromListData(String appUrl) {
        // Only URLs containing http: or https: are requested; anything else gets a toast and no
        // request.
        if (appUrl.contains("http:") || appUrl.contains("https:")) {//判断URL是否是http请求
            urlString = ((CommonActivitySupport)getActivity()).getHttpUrl(appUrl + (appUrl.contains("?") ? "&" : "?") + "page=" + pagestart);
            new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is static and shared, so it is dismissed on every response.
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    // A body containing this exact compact text counts as a server failure and
                    // leaves the held data and views unchanged.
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
                    // pagestart is read at the time the response arrives.
                    if (pagestart == 1) {
                        fromListData = fromData;
                    } else {
                        if (fromData.data != null) {
                            // Appends only when the new page has rows; fromListData.data must
                            // already be non-null from page 1.
                            fromListData.data.addAll(fromData.data);
                        }
                    }
                    adapter.setData(fromListData);
                    // Checks the merged data, so only a list with no rows at all shows the tvTs
                    // hint instead of the list.
                    if (fromListData == null || fromListData.data == null || fromListData.data.size() == 0) {
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        tvTs.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        // Load-more stays on only while the latest page brings at least 20 rows:
                        // pages of 20, 20 and 7 allow two load-more pulls, then it turns off.
                        if(fromData.data == null || fromData.data.size()<20){
                            xListView.setPullLoadEnable(false);
                        }else{
                            xListView.setPullLoadEnable(true);
                        }
                    }
                    // Redraws the list after setData, including when the empty hint is shown.
                    adapter.notifyDataSetChanged();
                }
            }, "正在读取,请稍候...");

        } else {
            Toast.makeText(getActivity(), "url格式错误", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 下面是对应的刷新
     * */

    @Override
    public void onRefresh() {//下拉刷新
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
        // stopRefresh runs right after the request is issued, not from onResponse.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {//加载更多
        // The page is advanced before requesting, so the callback appends the result.
        pagestart += 1;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }
    /**
     * ActionUtil.ChangeActivityData的回调，此处不做处理
     */
    @Override
    public void changeData(String str) {
    }
}
