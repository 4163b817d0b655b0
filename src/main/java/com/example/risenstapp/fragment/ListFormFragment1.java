/*
 * Shows a paged list of rows loaded from the list URL in a ConfigModel, and builds its head bar
 * and button actions from that same model. The model comes either from a JSON "model" argument
 * read in onAttach, or is fetched by vdId through GetConfigInfo, whose configInfo callback builds
 * the adapter and loads page one. init wires the views and registers a broadcast receiver. Every
 * reload path, whether swipe, broadcast, onHiddenChanged or onResume, clears chatListData, resets
 * pagestart to 1 and calls getData, which appends each page to the shared list. The static fields
 * isNeedRefrsh and wechatPosition, and flags on HomePageActivity, are read and written from
 * outside this instance.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ListFormAdapter1;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListFormFragment1 extends CommonFragment implements GetConfigInfo.ConfigInfo, XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onAttach parses the "model" argument or configInfo parses the fetched config; the
     * click and refresh handlers read it without a null check.
     */
    private ConfigModel model = null;
    private ActionUtil actionUtil;
    private GetConfigInfo getConfigInfo;
    private HeadBar headBar;
    /**
     * The same list instance is handed to ListFormAdapter1, so clearing or adding here and then
     * calling notifyDataSetChanged is how the display changes; it is created only in init's model
     * branch or in configInfo.
     */
    private List<Map<String, String>> chatListData;
    private XListView myListView1;
    private ListFormAdapter1 listFormAdapter1;

    private SwipeRefreshLayout srl_listview;
    private RefreshDataBroadcastReceiver refreshReceiver;

    /**
     * One-based page number written into the "page=" query value; it is reset to 1 on every full
     * reload and raised by onLoadMore.
     */
    private int pagestart = 1;
    /**
     * A page returning fewer rows than this is treated as the last one and turns load-more off.
     */
    private int pageSize = 20;

    /**
     * Static and shared across instances: when false, the next qualifying onResume skips its
     * reload and sets it back to true.
     */
    public static boolean isNeedRefrsh = true;
    private boolean outResume = false;//为true时跳过下一次onResume的处理
    /**
     * Index into chatListData of the row whose like count a "likeRefresh" broadcast updates; it
     * must be set to a valid index before such a broadcast arrives.
     */
    public static int wechatPosition = -1;//记录朋友圈位置

    /**
     * The vdId is stored in the arguments so that onAttach can read it back after the fragment is
     * recreated.
     */
    public static ListFormFragment1 newInstance(String vdId)
    {
        ListFormFragment1 fragment = new ListFormFragment1();
        Bundle bundle = new Bundle();
        bundle.putString("vdId", vdId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the activity flag asks for it and the list exists; the flag is cleared
        // first, so showing the fragment again does not reload a second time.
        if(!hidden)//当前Fragment是可见状态
        {
            if(HomePageActivity.isListFormRefreshData && model != null && chatListData != null)
            {
                chatListData.clear();
                pagestart = 1;
                HomePageActivity.isListFormRefreshData = false;
                getData(model.viewData.ds_Main.url);
            }

            if(model != null)
            {
                HomePageActivity.setHeadbar(model, getActivity());
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Defaults to "" when absent, which init treats as no vdId.
            this.vdId = getArguments().getString("vdId","");

            String json = getArguments().getString("model","");
            if(!TextUtils.isEmpty(json)){
                model =  new Gson().fromJson(json, ConfigModel.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_listview, null);
        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
        init(view);
        return view;
    }

    private void init(View view) {
        srl_listview = (SwipeRefreshLayout)view.findViewById(R.id.srl_listview);
        srl_listview.setOnRefreshListener(this);

        myListView1 = (XListView) view.findViewById(R.id.xListView1);
        myListView1.setPullLoadEnable(false);//禁止向上加载更多
        myListView1.setPullRefreshEnable(false);//禁止向下滑动刷新
        myListView1.setXListViewListener(this);
        myListView1.setOnScrollListener(ShowImageUtil.newInstance().listViewPauseScrollListener());
        headBar = (HeadBar) view.findViewById(R.id.headBar);
        headBar.setHeadBarOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vid = v.getId();
                if(vid == R.id.tvBack)//左按钮
                {
                    // The left button passes its configured onClick action, caption and menus to
                    // ActionUtil, with an empty string as the fourth argument.
                    actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus,"",model.viewTemplate.id);

                }
                else if(vid == R.id.ivRight)//右按钮
                {
                    // Right-button actions whose text contains "openRSView" go through
                    // actionUtil.getConfigInfo; all other actions go through setOnclick.
                    if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                        actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption);
                    }else{
                        actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus,"",model.viewTemplate.id);
                    }
                }
            }
        });

        actionUtil = new ActionUtil(getActivity());


        getConfigInfo = new GetConfigInfo(this, getActivity());


        //设置全局刷新的广播接收器
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new RefreshDataBroadcastReceiver();
        IntentFilter refresh_filter = new IntentFilter();
        refresh_filter.addAction("com.refreshdata");
        refresh_filter.addAction("refresh");
        getActivity().registerReceiver(refreshReceiver, refresh_filter);

        // A vdId takes precedence: the config arrives asynchronously in configInfo, and outResume
        // makes the onResume right after creation skip its work while model is still null.
        if ( !TextUtils.isEmpty(vdId) ) {
            getConfigInfo.getConfigInfoData(vdId);
            outResume = true;
        }
        else if(model != null)
        {
            // With a model from the arguments, only the adapter is set up here; rows are fetched
            // later by onResume or onHiddenChanged when isListFormRefreshData is set.
            chatListData = new ArrayList<Map<String, String>>();
            listFormAdapter1 = new ListFormAdapter1(getActivity(), chatListData, model,actionUtil);
            myListView1.setAdapter(listFormAdapter1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot skip: it consumes the flag so that later resumes are handled normally.
        if(outResume){
            outResume = false;
            return;
        }

        if(model == null) return;

        // In mode 1 the reload and head-bar update run only when this fragment is the current one;
        // in any other mode only the head bar is refreshed.
        if(HomeActivityFragmentUtil.fragmentInActivityModel == 1 )
        {
            if(homeActivityFragmentUtil.getCurrentFragment() instanceof ListFormFragment1){
                if(!TextUtils.isEmpty(model.viewData.ds_Main.url)){

                    if(isNeedRefrsh){
                        if(HomePageActivity.isListFormRefreshData)
                        {
                            // This line is reached only when the flag is true, so the toggle
                            // always sets it to false.
                            HomePageActivity.isListFormRefreshData = !HomePageActivity.isListFormRefreshData;
                            chatListData.clear();
                            pagestart = 1;
                            getData(model.viewData.ds_Main.url);
                        }
                    }else{
                        isNeedRefrsh = true;
                    }
                }

                if(getActivity() instanceof HomePageActivity){
                    HomePageActivity.setHeadbar(model, getActivity());
                }else{
                    // Outside HomePageActivity, the fragment's own HeadBar shows the model's top
                    // configuration.
                    headBar.setVisibility(View.VISIBLE);
                    headBar.setTopInfo(model.viewDesign.top);
                }
            }
        }
        else {
            if(getActivity() instanceof HomePageActivity){
                HomePageActivity.setHeadbar(model, getActivity());
            }else{
                headBar.setVisibility(View.VISIBLE);
                headBar.setTopInfo(model.viewDesign.top);
            }
        }


    }

    //获取工程配置
    @Override
    public void configInfo(String result) {

        // The parse may yield null; setHeadbar is still called with that result before the null
        // check below.
        model =  new Gson().fromJson(result, ConfigModel.class);

        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }

        if(model != null){
            chatListData = new ArrayList<Map<String, String>>();
            listFormAdapter1 = new ListFormAdapter1(getActivity(), chatListData, model,actionUtil);
            myListView1.setAdapter(listFormAdapter1);

            getData(model.viewData.ds_Main.url);
        }
    }

    //获取列表数据
    private void getData(String url) {

        if(TextUtils.isEmpty(url)) return;

        // Makes the URL end in '&', e.g. "a?x=1" becomes "a?x=1&", so that the page search below
        // always finds a terminating '&'.
        url = url + ("&".equals(url.substring(url.length() - 1, url.length())) ? "" : "&");

        // Overwrites an existing page value, e.g. "a?page=3&b=2&" with pagestart 1 becomes
        // "a?page=1&b=2&"; with no page parameter, "a?x=1&" becomes "a?x=1&page=1&".
        if(url.indexOf("page=") != -1){
            String intPart = url.substring(url.indexOf("page="), url.length());
            String replacePart = intPart.substring(0, intPart.indexOf("&"));
            url = url.replace(replacePart, "page=" + this.pagestart);
        }else {
            url = url + "page=" + this.pagestart + "&";
        }

        // The host activity must be a CommonActivitySupport; its getHttpUrl produces the URL that
        // is actually requested.
        final String finalUrl =  ((CommonActivitySupport)getActivity()).getHttpUrl(url);

        new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the static loading dialog that StringRequestUtil shows with the message
                // passed below.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }

                // The fragment may have been detached while the request was in flight.
                if(getActivity() == null) return;
                IndexDataModel dataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(),"IndexDataModel");

                if(dataModel == null || dataModel.listData == null) return;

                // Rows are appended, so callers that want fresh data must clear the list and reset
                // pagestart first.
                chatListData.addAll(dataModel.listData);
                // For example, 20 rows keep load-more enabled for another page, while 7 rows mark
                // the last page and disable it.
                if(dataModel.listData.size() < pageSize){
                    myListView1.setPullLoadEnable(false);//禁止向上加载更多
                }else{
                    myListView1.setPullLoadEnable(true);
                }
                listFormAdapter1.notifyDataSetChanged();

                // Only a first-page load scrolls back to the top; later pages keep the user's
                // position.
                if (pagestart == 1) {
                    myListView1.setSelection(0);
                }
            }
        }, "正在加载,请稍候...");

    }


    //下拉刷新
    @Override
    public void onRefresh() {

        // The swipe spinner stops at once; progress is shown by the request's own loading dialog.
        srl_listview.setRefreshing(false);

        chatListData.clear();
        pagestart = 1;
        getData(model.viewData.ds_Main.url);
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and stopLoadMore runs immediately
        // rather than when the response arrives.
        pagestart = pagestart + 1;
        getData(model.viewData.ds_Main.url);
        myListView1.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in init, so it is removed from the activity
        // here.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    //刷新广播接收器
    class RefreshDataBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "com.refreshdata" triggers a full reload from page one, but only when a model with a
            // list URL exists.
            if("com.refreshdata".equals(action))
            {
                if(model != null && !TextUtils.isEmpty(model.viewData.ds_Main.url)) {
                    chatListData.clear();
                    pagestart = 1;
                    getData(model.viewData.ds_Main.url);
                }
            }else if("refresh".equals(action)){

                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                String type  = intent.getStringExtra("type");


                // On a successful "likeRefresh", the key comes from the likes configuration; the
                // "likesNum" extra is used if present, otherwise the stored count is parsed and
                // incremented, e.g. "4" becomes "5".
                if(isSuccess && "likeRefresh".equals(type)){
                    String likeConfig = StringUtil.getConfigKey(model.viewDesign.body.weChatCircles.likes);
                    Map<String, String> chatData = chatListData.get(wechatPosition);
                    if(chatData.containsKey(likeConfig)){
                        String praise = chatData.get(likeConfig);
                        if(intent.hasExtra("likesNum")){
                            chatData.put(likeConfig, intent.getStringExtra("likesNum"));
                        }else{
                            chatData.put(likeConfig, (Integer.parseInt(praise) + 1) + "");
                        }

                        // ListView positions include header views, so the header count is
                        // subtracted to get indices into chatListData.
                        int first = myListView1.getFirstVisiblePosition() - myListView1.getHeaderViewsCount();//第一个可见的位置
                        int last = myListView1.getLastVisiblePosition() - myListView1.getHeaderViewsCount();

                        // Only a row on screen is redrawn directly; for other rows, the data map
                        // already holds the new count.
                        if(wechatPosition >= first && wechatPosition <= last){
                            //得到要更新的item的view
                            View view = myListView1.getChildAt(wechatPosition - first);
                            //调用adapter更新界面
                            listFormAdapter1.updateView(view, wechatPosition);
                        }
                    }
                }
            }
        }

    }

}
