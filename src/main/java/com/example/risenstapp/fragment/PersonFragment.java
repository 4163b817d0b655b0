/*
 * Shows a personal-center screen whose layout and data come from a server-side configuration.
 * onCreateView registers two broadcast receivers, then either opens LoginActivity when no uuid is
 * stored or asks GetConfigInfo for the configuration of vdId. The configInfo callback parses that
 * JSON into flcModel, hands it to both adapters and calls httpUrl, which fetches the data source
 * named in the config. The response, parsed into InfoValueModel, fills the user header, the button
 * grid, the total-points block and the horizontal points list, in that order. The receivers hide
 * the content on logout and reload it after login; onDestroyView unregisters both.
 */
package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.adapter.PersonGridAdapter;
import com.example.risenstapp.adapter.PointsAdapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.reportcard.TotalModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.MyGridView;
import com.example.risenstapp.view.Star_Bar;
import com.google.gson.Gson;

/**
 * 个人中心
 */
public class PersonFragment extends Fragment implements GetConfigInfo.ConfigInfo {
    /**
     * Argument key: newInstance stores vdId under it and onCreate reads it back.
     */
    private static final String VDID = "vdId";

    private ScrollView sl_parent;
    private CircleImageView iv_head;
    //姓名
    private TextView tv_name;
    //单位名称
    private TextView tv_organization;
    private Star_Bar starBar;
    private LinearLayout layout_user;
    private PersonGridAdapter mPersonGridAdapter;
    private MyGridView mygridview_buttonlist;

    //横线
    private View view_line;

    private PointsAdapter pointsAdapter;

    private ImageView iv_action;
    private TextView tv_description;
    private TextView tv_totalPoints;
    private TextView tv_totalPointsTag;
    private LinearLayout hsv_container;
    private RelativeLayout layout_total;

    private RecyclerView rcv_container;

    /**
     * Null until configInfo runs; setDataToTotal reads its viewDesign, which is safe only because
     * it is reached from the response that configInfo's own request triggers.
     */
    private ConfigModel flcModel;
    /**
     * Scratch fields that setDataToTotal overwrites for each lookup; the click listener there
     * reads key when clicked, not when it is created.
     */
    private String key;
    private String value;
    /**
     * Kept as a field because the response listener passes the same URL to AnalyseJson.
     */
    private String urlString;
    String vdId;
    static PersonFragment mPersonFragment;

    /**
     * Registered in onCreateView; on "exitapp" it only hides the scroll content, and the loaded
     * data stays in the views.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("exitapp".equals(intent.getAction())) {
                sl_parent.setVisibility(View.INVISIBLE);
            }

        }

    };

    /**
     * On "loginsuccess" it shows the content and repeats the config request from onCreateView's
     * logged-in branch, so a login started by doLogin ends with the screen loaded.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("loginsuccess".equals(intent.getAction())) {
                sl_parent.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(vdId)) {
                    GetConfigInfo getConfigInfo = new GetConfigInfo(PersonFragment.this, getActivity());
                    getConfigInfo.getConfigInfoData(vdId);
                }
            }
        }
    };

    /**
     * Factory that puts vdId into the arguments bundle; onCreate calls getArguments() without a
     * null check, so the fragment expects to be created this way.
     */
    public static PersonFragment newInstance(String vdId) {
        PersonFragment instanceFragment = new PersonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VDID, vdId);
        instanceFragment.setArguments(bundle);
        return instanceFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vdId = getArguments().getString(VDID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root layout_* attributes are not resolved against the container.
        View rootView = inflater.inflate(R.layout.activity_personcenter, null, false);

        // Must run before the receivers are registered and before any config request, since both
        // the receivers and configInfo use the views and adapters created here.
        initView(rootView);

        // 监听退出广播，隐藏内容
        IntentFilter intentFilter = new IntentFilter("exitapp");
        getActivity().registerReceiver(exitReceiver, intentFilter);
        IntentFilter loginSuccessIntentFilter = new IntentFilter();
        loginSuccessIntentFilter.addAction("loginsuccess");
        getActivity().registerReceiver(loginSuccessReceiver,
                loginSuccessIntentFilter);
        // 判断用户是否已登录
        if (StringUtil.isEmpty(MyApplication.getUuid())) {
            sl_parent.setVisibility(View.INVISIBLE);
            doLogin();
        } else {
            if (!StringUtil.isEmpty(vdId)) {
                GetConfigInfo getConfigInfo = new GetConfigInfo(this, getActivity());
                getConfigInfo.getConfigInfoData(vdId);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void configInfo(String jsonData) {
        // The model goes to both adapters before the data request, so they already have their
        // config when the lists arrive in the response.
        Gson gson = new Gson();
        flcModel = gson.fromJson(jsonData, ConfigModel.class);
        mPersonGridAdapter.setmConfigModel(flcModel);
        pointsAdapter.setFlcModel(flcModel);
        httpUrl(flcModel);
    }

    /**
     * 初始化控件对象
     */
    private void initView(View view) {
        starBar = (Star_Bar) view.findViewById(R.id.starBar);
        rcv_container = (RecyclerView) view.findViewById(R.id.rcv_container);
        hsv_container = (LinearLayout) view.findViewById(R.id.hsv_container);
        tv_totalPointsTag = (TextView) view.findViewById(R.id.tv_totalPointsTag);
        view_line = view.findViewById(R.id.view_line);
        tv_totalPoints = (TextView) view.findViewById(R.id.tv_totalPoints);
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        mygridview_buttonlist = (MyGridView) view.findViewById(R.id.mygridview_buttonlist);

        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_organization = (TextView) view.findViewById(R.id.tv_organization);
        layout_user = (LinearLayout) view.findViewById(R.id.layout_user);
        layout_total = (RelativeLayout) view.findViewById(R.id.layout_total);
        sl_parent = (ScrollView) view.findViewById(R.id.sl_parent);

        // The points list scrolls horizontally, while the button grid below uses a fixed four
        // columns.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_container.setLayoutManager(manager);
        mPersonGridAdapter = new PersonGridAdapter(getActivity());
        mygridview_buttonlist.setNumColumns(4);
        mygridview_buttonlist.setAdapter(mPersonGridAdapter);

        pointsAdapter = new PointsAdapter(getActivity());
        rcv_container.setAdapter(pointsAdapter);
    }


    /**
     * Relative URLs from ds_Main are completed by the host activity, so the fragment must sit in a
     * CommonActivitySupport or the cast throws ClassCastException.
     */
    private void httpUrl(ConfigModel cModel) {
        String texturl = cModel.viewData.ds_Main.url;
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(texturl);
        StringRequestUtil str = new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is a static field of StringRequestUtil, shown with the
                // message passed as the last constructor argument and dismissed here.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Bad colors or numbers in the user info throw inside setDataToUser and are caught
                // here, so the content may already be visible but only partly filled.
                try {
                    Log.d("response", result);
                    InfoValueModel infoValue = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString,
                            result, getActivity(), "InfoValueModel");
                    // A null result from AnalyseJson leaves the screen as it was, hidden or not.
                    if (infoValue != null) {
                        sl_parent.setVisibility(View.VISIBLE);
                        // 设置用户信息
                        setDataToUser(infoValue);

                        mPersonGridAdapter.setDataList(infoValue.data);
                        mPersonGridAdapter.notifyDataSetChanged();

                        setDataToTotal(infoValue);

                        pointsAdapter.setPartList(infoValue.part);
                        pointsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "正在加载,请稍候...");
    }

    /**
     * 设置总积分
     */
    private void setDataToTotal(final InfoValueModel infoValue) {
        // Maps an icon name to a drawable resource id for locally drawn icons.
        IndexDictionaries indexDictionaries = new IndexDictionaries();

        TotalModel totalModel = flcModel.viewDesign.body.reportCard.total;
        // Each TotalModel field is resolved to a key into infoValue.total; an empty key leaves
        // that view untouched.
        key = StringUtil.getConfigKey(totalModel.totalPointsTag);
        if (!StringUtil.isEmpty(key)) {
            value = String.valueOf(infoValue.total.get(key));
            tv_totalPointsTag.setText(value);
        }
        key = StringUtil.getConfigKey(totalModel.totalPoints);
        if (!StringUtil.isEmpty(key)) {
            tv_totalPoints.setText(String.valueOf(infoValue.total.get(key)));
        }
        key = StringUtil.getConfigKey(totalModel.totalDescription);
        if (!StringUtil.isEmpty(key)) {
            tv_description.setText(String.valueOf(infoValue.total.get(key)));
        }
        key = StringUtil.getConfigKey(totalModel.iconType);
        if (!StringUtil.isEmpty(key)) {
            // iconType selects the icon source: "1" loads iconUrl as a remote image, and any other
            // value treats iconUrl as a name looked up in IndexDictionaries and set as a
            // background resource.
            if ("1".equals(String.valueOf(infoValue.total.get(key)))) {
                key = StringUtil.getConfigKey(totalModel.iconUrl);
                value = String.valueOf(infoValue.total.get(key));
                if (!StringUtil.isEmpty(value)) {
                    ShowImageUtil.getInstance().showImageView(this, value, iv_action);
                }
            } else {
                key = StringUtil.getConfigKey(totalModel.iconUrl);
                value = String.valueOf(infoValue.total.get(key));
                if (!StringUtil.isEmpty(value)) {
                    iv_action.setBackgroundResource(indexDictionaries.getMapV(value));
                }
            }
        }
        // This is the last write to key in the method, so the listener below uses the onClick key
        // until the next setDataToTotal call replaces it.
        key = StringUtil.getConfigKey(totalModel.onClick);
        layout_total.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(key)) {
                    ActionUtil actionUtil = new ActionUtil(getActivity());
                    actionUtil.setOnclick(String.valueOf(infoValue.total.get(key)));
                }
            }
        });
    }

    /**
     * 设置用户信息
     */
    private void setDataToUser(final InfoValueModel infoValue) {
        // Without UserInfo3 the header keeps its layout defaults and no avatar click is attached.
        if (infoValue.UserInfo3 != null) {
            ShowImageUtil.getInstance().showImageViewNoAnimate(this, infoValue.UserInfo3.usericon, iv_head);

            // An empty name hides the TextView instead of showing a blank line; VISIBLE is set
            // again because a reload may follow an earlier empty name.
            if (StringUtil.isEmpty(infoValue.UserInfo3.userName)) {
                tv_name.setVisibility(View.GONE);
            } else {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(infoValue.UserInfo3.userName);
            }
            tv_organization.setText(infoValue.UserInfo3.organization);

            // The avatar's action string goes to ActionUtil only when tapped, read from the
            // infoValue captured at binding time.
            iv_head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionUtil actionUtil = new ActionUtil(getActivity());
                    actionUtil.setOnclick(infoValue.UserInfo3.usericonOnclick);
                }
            });
            // Color strings go through Color.parseColor, e.g. "#FF0000"; an unparsable value
            // throws IllegalArgumentException, caught by the response handler.
            if (!StringUtil.isEmpty(infoValue.UserInfo3.userNameColor)) {
                tv_name.setTextColor(Color
                        .parseColor(infoValue.UserInfo3.userNameColor));
            }
            if (!StringUtil.isEmpty(infoValue.UserInfo3.userNameSize)) {
                // The size must be an integer string: "16" gives setTextSize(16) in sp, while
                // "16.5" throws NumberFormatException.
                tv_name.setTextSize(Integer.parseInt(infoValue.UserInfo3.userNameSize));
            }
            if (!StringUtil.isEmpty(infoValue.UserInfo3.organizationColor)) {
                tv_organization.setTextColor(Color
                        .parseColor(infoValue.UserInfo3.organizationColor));
            }
            if (!StringUtil.isEmpty(infoValue.UserInfo3.organizationSize)) {
                tv_organization
                        .setTextSize(Integer
                                .parseInt(infoValue.UserInfo3.organizationSize));
            }
            // A background color is applied first, so it remains if the background image below
            // fails to load.
            if (!StringUtil.isEmpty(infoValue.UserInfo3.background)) {
                layout_user.setBackgroundColor(Color
                        .parseColor(infoValue.UserInfo3.background));
            }
            if (!StringUtil.isEmpty(infoValue.UserInfo3.backgroundImg)) {
                // Loads asynchronously; on success the bitmap replaces the header background, and
                // loadFailure does nothing.
                ShowImageUtil.newInstance().loadImage(this, infoValue.UserInfo3.backgroundImg, new IImageLoaderListener() {
                    @Override
                    public void loadSuccess(Bitmap resource) {
                        layout_user.setBackground(new BitmapDrawable(resource));
                    }

                    @Override
                    public void loadFailure(Drawable errorDrawable) {
                    }
                });
                // This check sits inside the backgroundImg branch, so the star mark is set only
                // when a background image is also configured, e.g. hintCount "3.5" gives
                // setStarMark(3.5f).
                if (!StringUtil.isEmpty(infoValue.UserInfo3.hintCount)) {
                    starBar.setStarMark(Float.parseFloat(infoValue.UserInfo3.hintCount));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if a receiver is not registered; the catch prints it so the
        // view can still be destroyed.
        try {
            getActivity().unregisterReceiver(exitReceiver);
            getActivity().unregisterReceiver(loginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login screen; a successful login is expected to send the "loginsuccess" broadcast
     * that reloads this fragment.
     */
    private void doLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

}
