/*
 * Builds a form page from a JSON config chosen by action name. initData shows a dialog and asks
 * GetConfigInfo for the config. configInfo parses it with Gson, sets the headbar and background
 * colour, then requests the ds_Main url. The raw response string is passed to ComponentsViewUtil
 * once for each configured form component, and each non-null view is appended. newInstance keeps
 * one static instance, so the action given on the first call is kept for every later call.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.example.basiclibery.util.ToastUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.ComponentsViewUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

public class FromFragment extends Fragment implements GetConfigInfo.ConfigInfo {

    private String action;
    private LinearLayout parentLayout;
    private ConfigModel model;

    public static FromFragment fragment;
    /**
     * Once the instance exists, the action argument of later calls is ignored.
     */
    public static FromFragment newInstance(String action) {
        if (fragment == null)
            fragment = new FromFragment(action);
        return fragment;
    }

    /**
     * An instance made through this constructor has a null action, so initData shows nothing.
     */
    public FromFragment() {
    }

    /**
     * The action is kept in a field, not in the fragment arguments. A fragment re-created by the
     * framework through the no-arg constructor therefore has a null action.
     */
    @SuppressLint("ValidFragment")
    public FromFragment(String action) {
        this.action = action;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_application_fragment, container, false);
        parentLayout = (LinearLayout) view.findViewById(R.id.component_ll_parent);
        parentLayout.removeAllViews();
        initData();
        return view;
    }

    /**
     * An empty action returns before the dialog is shown, leaving the layout empty.
     */
    private void initData() {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ((CommonActivitySupport) getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
        new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
    }

    private void setModelData() {
        //设置标题栏
        HomePageActivity.setHeadbar(model, getActivity());
        // The background colour is applied before the data request, so it is set even when the
        // data fails.
        setLayoutAttributes();
        //获取数据
        getData(model.viewData.ds_Main.url);
    }

    private void setLayoutAttributes() {
        // A missing formView, missing layoutAttributes or empty colour keeps the layout's default
        // background.
        if (model.viewDesign.body.formView == null || model.viewDesign.body.formView.layoutAttributes == null || TextUtils.isEmpty(model.viewDesign.body.formView.layoutAttributes.backgroudColor)) {
            return;
        }
        parentLayout.setBackgroundColor(Color.parseColor(model.viewDesign.body.formView.layoutAttributes.backgroudColor));
    }

    /**
     * An empty url still builds the form: the dialog is dismissed and each component receives an
     * empty data string.
     */
    private void getData(String url) {
        //获取表单组件数据
        if (TextUtils.isEmpty(url)) {
            ((CommonActivitySupport) getActivity()).dismissDialog();
            setComponentsView("");
            return;
        }
        String finalUrl = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
        new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Unlike an empty url, an empty response builds no components at all; only the
                // error toast is shown.
                if (TextUtils.isEmpty(response)) {
                    ((CommonActivitySupport) getActivity()).dismissDialog();
                    ToastUtils.toast(getActivity(), "获取数据出错");
                    return;
                }
                ((CommonActivitySupport) getActivity()).dismissDialog();
                setComponentsView(response);
            }
        });
    }

    /**
     * Every component receives the same raw response string. Components for which
     * ComponentsViewUtil returns null are skipped, and a config without formView adds nothing.
     */
    private void setComponentsView(String data) {
        if (model.viewDesign.body.formView == null) {
            return;
        }
        for (ComponentsModel componentsModel : model.viewDesign.body.formView.components) {
            View view = ComponentsViewUtil.setContentView(getActivity(), parentLayout, componentsModel, data);

            if (view != null) {
                parentLayout.addView(view);
            }
        }
    }

    @Override
    public void configInfo(String jsonModel) {
        Gson gson = new Gson();
        model = gson.fromJson(jsonModel, ConfigModel.class);
        setModelData();
    }

}
