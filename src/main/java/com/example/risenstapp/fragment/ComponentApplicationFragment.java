/*
 * Builds a page of stacked components from a JSON config chosen by action name. newInstance hands
 * out one shared instance, and the action is kept in a static field, so switching actions clears
 * the cached model. onCreateView clears the container and calls initData, which either reuses the
 * cached model or shows a dialog and asks GetConfigInfo for the config. The configInfo callback
 * parses that config with Gson, sets the headbar and requests the ds_Main url. The response is
 * parsed into IndexDataModel, and setComponentView appends one view per body entry that the config
 * defines.
 */
package com.example.risenstapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.config.body.HorizontalListViewModel;
import com.example.risenstapp.config.body.LabTitleViewModel;
import com.example.risenstapp.config.body.TopImageViewModel;
import com.example.risenstapp.config.body.VerticalListViewModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.GridLayoutView;
import com.example.risenstapp.view.HorizontalListView;
import com.example.risenstapp.view.LabTitleView;
import com.example.risenstapp.view.TopImageView;
import com.example.risenstapp.view.VerticalListView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 组件应用程序
 */

public class ComponentApplicationFragment extends Fragment implements GetConfigInfo.ConfigInfo {

    /**
     * Static, like the instance itself, so every newInstance(String) call compares against the
     * action of the previous call.
     */
    private static String action;
    private LinearLayout parentLayout;
    /**
     * Parsed config. It is null until configInfo runs and is reset when the action changes. While
     * it is set, a new onCreateView skips the config download and only fetches data again.
     */
    private ConfigModel model;

    /**
     * The single shared instance. Because it is reused, its model and views live on between uses.
     */
    private static ComponentApplicationFragment fragment;
    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static ComponentApplicationFragment newInstance() {
        if (fragment == null)
            fragment = new ComponentApplicationFragment();
        return fragment;
    }
    public static ComponentApplicationFragment newInstance(String actionName) {
        newInstance();
        // A different action drops the cached model so that its config is loaded again.
        if (!TextUtils.equals(actionName, action)) {
            action = actionName;
            fragment.model = null;
        }
        return fragment;
    }

    private ActionUtil actionUtil;
    private WindowsManagerUtil windowsManagerUtil;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers need the activity as context, so they are built here rather than in field
        // initializers.
        actionUtil = new ActionUtil(getActivity());
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.component_application_fragment, container, false);
        parentLayout = (LinearLayout) view.findViewById(R.id.component_ll_parent);
        parentLayout.removeAllViews();

        initData();

        return view;
    }

    /**
     * Three cases: a cached model goes straight to headbar and data; an empty action returns with
     * nothing shown and no dialog; otherwise the config is requested.
     */
    private void initData() {
        if (model != null) {
            setModelData();
        } else {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            ((CommonActivitySupport) getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
            // The config arrives later through configInfo. The dialog shown above is dismissed
            // once the data response arrives.
            new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
        }
    }

    /**
     * An empty url returns before any request is made, so no component views are added.
     */
    private void getData(String url) {
        //获取首页数据
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The activity must be a CommonActivitySupport, because this cast and the dialog calls
        // depend on it; getHttpUrl turns the configured url into the address that is requested.
        final String finalUrl = ((CommonActivitySupport)getActivity()).getHttpUrl(url);
        StringRequestUtil stringRequestUtil = new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the response arrives. getActivity then
                // returns null, and returning here avoids the casts below.
                if (getActivity() == null) {
                    return;
                }
                // An empty body dismisses the dialog and shows an error toast; no components are
                // built.
                if (TextUtils.isEmpty(response)) {
                    ((CommonActivitySupport)getActivity()).dismissDialog();
                    Toast.makeText(getActivity(), "获取数据出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                //解析数据
                IndexDataModel indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(), "IndexDataModel");
                ((CommonActivitySupport)getActivity()).dismissDialog();
                setComponentView(indexDataModel);
            }
        });
    }

    @Override
    public void configInfo(String jsonModel) {
        Gson gson = new Gson();
        // Replacing the model here also caches it for the next onCreateView of the shared
        // instance.
        model = gson.fromJson(jsonModel, ConfigModel.class);
        setModelData();
    }

    private void setModelData() {
        //设置标题栏
        HomePageActivity.setHeadbar(model, getActivity());
        //获取数据
        getData(model.viewData.ds_Main.url);
    }

    /**
     * addView appends, so the on-screen order is fixed by this sequence: top image, title,
     * horizontal list, vertical list, title1, app buttons, vertical list1, title2, vertical list2.
     * Each list gets the IndexDataModel field of the matching name.
     */
    private void setComponentView(IndexDataModel indexDataModel) {
        if (model.viewDesign.body.topImageView != null) {
            setTopImageView(model.viewDesign.body.topImageView);
        }
        if (model.viewDesign.body.labTitleView != null) {
            setLabTitleView(model.viewDesign.body.labTitleView);
        }
        if (model.viewDesign.body.horizontalListView != null) {
            setHorizontalListView(model.viewDesign.body.horizontalListView, indexDataModel.horizontalListData);
        }
        if (model.viewDesign.body.verticalListView != null) {
            setVerticalListView(model.viewDesign.body.verticalListView, indexDataModel.verticalListData);
        }
        if (model.viewDesign.body.labTitleView1 != null) {
            setLabTitleView(model.viewDesign.body.labTitleView1);
        }
        if (model.viewDesign.body.appButtonList != null) {
            setGridAppButtonView(model.viewDesign.body.appButtonList, indexDataModel.listData);
        }
        if (model.viewDesign.body.verticalListView1 != null) {
            setVerticalListView(model.viewDesign.body.verticalListView1, indexDataModel.verticalListData1);
        }
        if (model.viewDesign.body.labTitleView2 != null) {
            setLabTitleView(model.viewDesign.body.labTitleView2);
        }
        if (model.viewDesign.body.verticalListView2 != null) {
            setVerticalListView(model.viewDesign.body.verticalListView2, indexDataModel.verticalListData2);
        }
    }

    private void setTopImageView(final TopImageViewModel topImageModel) {
        TopImageView topView = new TopImageView(getActivity());
        topView.loadImage(topImageModel.iconUrl);
        ImageView imageView = topView.getImageView();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行onclick
                if (topImageModel.onClick.contains("openRSView"))  {
                    actionUtil.getConfigInfo(topImageModel.onClick, topImageModel.title);
                } else {
                    actionUtil.setOnclick(topImageModel.onClick, topImageModel.title, null, "", "");
                }
            }
        });
        // The ImageView obtained from TopImageView is what gets added to the page.
        parentLayout.addView(imageView);
    }

    private void setLabTitleView(LabTitleViewModel labTitleModel) {
        LabTitleView labView = new LabTitleView(getActivity());
        if (!TextUtils.isEmpty(labTitleModel.backgroundColor)) {
            // Color.parseColor accepts forms such as "#RRGGBB"; a malformed value throws
            // IllegalArgumentException. The same applies to leftShape below.
            labView.setViewColor(Color.parseColor(labTitleModel.backgroundColor));
        }
        if (!TextUtils.isEmpty(labTitleModel.title)) {
            labView.setLabTitle(labTitleModel.title);
        }
        if (!TextUtils.isEmpty(labTitleModel.leftShape)) {
            labView.setLabView(Color.parseColor(labTitleModel.leftShape));
        }
        if (!TextUtils.isEmpty(labTitleModel.textStyle)) {
            labView.setTextStyle(labTitleModel.textStyle);
        }
        if (!TextUtils.isEmpty(labTitleModel.padding)) {
            // Padding is four integers separated by "&&", for example "10&&5&&10&&5". Each is
            // converted with dip2px and passed in that order. With fewer than four parts no
            // padding is set, parts after the fourth are ignored, and a non-integer part throws
            // NumberFormatException.
            String[] strPadding = labTitleModel.padding.split("&&");
            if (strPadding.length > 3) {
                labView.setViewPadding(windowsManagerUtil.dip2px(Integer.parseInt(strPadding[0])), windowsManagerUtil.dip2px(Integer.parseInt(strPadding[1])), windowsManagerUtil.dip2px(Integer.parseInt(strPadding[2])), windowsManagerUtil.dip2px(Integer.parseInt(strPadding[3])));
            }
        }
        parentLayout.addView(labView.getView());
        // Margins use the same "&&" format as padding and are applied only after the view has been
        // added to parentLayout.
        if (!TextUtils.isEmpty(labTitleModel.margins)) {
            String[] str = labTitleModel.margins.split("&&");
            if (str.length > 3) {
                labView.setMargins(windowsManagerUtil.dip2px(Integer.parseInt(str[0])), windowsManagerUtil.dip2px(Integer.parseInt(str[1])), windowsManagerUtil.dip2px(Integer.parseInt(str[2])), windowsManagerUtil.dip2px(Integer.parseInt(str[3])));
            }
        }
    }

    /**
     * The component wrappers build their own views from the config model and the data rows; only
     * the view returned by getView is added.
     */
    private void setHorizontalListView(HorizontalListViewModel horizontalListViewModel, List<Map<String, String>> datas) {
        HorizontalListView horizontalListView = new HorizontalListView(getActivity(), horizontalListViewModel, datas);
        parentLayout.addView(horizontalListView.getView());
    }

    private void setVerticalListView(VerticalListViewModel verticalListViewModel, List<Map<String, String>> datas) {
        VerticalListView verticalListView = new VerticalListView(getActivity(), verticalListViewModel, datas);
        parentLayout.addView(verticalListView.getView());
    }

    private void setGridAppButtonView(AppButtonListModel appButtonListModel, List<Map<String, String>> datas) {
        GridLayoutView gridLayoutView = new GridLayoutView(getActivity(), appButtonListModel, datas);
        parentLayout.addView(gridLayoutView.getView());
    }

}
