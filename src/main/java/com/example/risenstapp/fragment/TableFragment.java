/*
 * Shows a configurable table-style list; each time the fragment resumes, it reloads its view
 * configuration by view id and then the configuration's main data. Loading runs as a fixed chain:
 * onResume starts GetConfigInfo, whose configInfo callback parses the model, gives it to the
 * adapter, configures the host activity's header and only then requests the rows for
 * TableListAdapter. Header button and search clicks go through ActionUtil using that model, so
 * they rely on configInfo having run.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.TableListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class TableFragment extends CommonFragment implements XListView.IXListViewListener, View.OnClickListener, GetConfigInfo.ConfigInfo {
    private XListView xListView;
    private TextView tvTs;
    private TableListAdapter adapter;
    private int pagestart = 1;
    private int pageend = 20;
    private View rootView;
    private HeadBar headBar;
    private ActionUtil actionUtil;
    private ConfigModel model;

    public static TableFragment newInstance(String vdid) {
        TableFragment mFragment = new TableFragment();
        Bundle b = new Bundle();
        b.putString("vdId", vdid);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view id is read in onCreate so that it is ready for every onResume.
        vdId = getArguments().getString("vdId");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_zxsp, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        FragmentActivity activity = getActivity();
        actionUtil = new ActionUtil(activity);
        xListView = (XListView) view.findViewById(R.id.lv_zxsp);
        tvTs = (TextView) view.findViewById(R.id.tvTs);

        // Load-more is disabled here and never turned on in this class; the whole list comes from
        // one request.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter = new TableListAdapter(activity, actionUtil);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configuration and the list are requested again on every resume, so returning to the
        // screen reloads both.
        new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
    }

    private void getFromListData(final String url) {
        // The request goes to the URL that the host activity's getHttpUrl produces, while the raw
        // url is passed to the parser.
        new StringRequestUtil(getActivity(), ((CommonActivitySupport) getActivity()).getHttpUrl(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The shared loading dialog is dismissed before the attachment check, so it closes
                // even when the fragment has left its activity.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Stops when the fragment is detached, because the toast and the parser need the
                // activity.
                if (getActivity() == null) {
                    return;
                }
                if (response.contains("{\"IsSuccess\":false}")) {
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                } else {
                    // Empty JSON objects become empty strings before parsing.
                    response = response.replace("{}", "\"\"");
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "InfoValueModel");
                    // A failed parse and an empty data list both show the tvTs hint instead of the
                    // list.
                    if (infoValueModel == null || infoValueModel.data.size() == 0) {
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        tvTs.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        adapter.setData(infoValueModel.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, "正在读取,请稍候...");
    }

    /**
     * Pull-to-refresh does nothing here; the list reloads on resume instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View view) {
        // Every branch reads model, so a click relies on configInfo having already parsed the
        // configuration.
        actionUtil = ActionUtil.newInstance(getActivity());
        if (view.getId() == R.id.tvBack) {// 左侧事件
            actionUtil.setOnclick(
                    model.viewDesign.top.leftButton.onClick,
                    model.viewDesign.top.leftButton.caption,
                    model.viewDesign.menus,
                    "",
                    model.viewTemplate.id
            );
        } else if (view.getId() == R.id.ivRight) {// 右侧事件
            String strategy = model.viewDesign.top.rightButton.onClick;
            // The right button acts only when subTxtArray splits its action into more than one
            // part.
            if (actionUtil.subTxtArray(strategy).length > 1) {
                actionUtil.setOnclick(
                        model.viewDesign.top.rightButton.onClick,
                        model.viewDesign.top.rightButton.caption,
                        model.viewDesign.menus,
                        "",
                        model.viewTemplate.id
                );
            }


        } else if (view.getId() == R.id.fileSearch) {
            // A click on the search view opens the configured search view, passing the current
            // template id.
            actionUtil.getConfigInfo(model.viewDesign.body.search.onClick, model.viewTemplate.id);
        }
    }

    @Override
    public void configInfo(String model) {
        // Replaces any earlier model, since this callback runs after every resume.
        this.model = new Gson().fromJson(model, ConfigModel.class);
        adapter.setModel(this.model);
        HomePageActivity.setHeadbar(this.model,getActivity());
        getFromListData(this.model.viewData.ds_Main.url);
    }
}
