/*
 * Shows the phone book home screen: rows for the call log, an organization book, a department
 * book, a group screen and a personal address book, plus a search view, each shown, hidden or
 * styled from the config codes and titles in MyApplication. When the view is created, the fragment
 * registers two broadcast receivers. If no uuid is stored, it hides the root and opens
 * LoginActivity; otherwise, given a vdId, it asks GetConfigInfo for the configuration. The
 * configuration comes back through configInfo, which stores the raw JSON and the parsed
 * ConfigModel. The organization and department clicks build their targets from that model, or fall
 * back to AddressBookActivity while it is still null.
 */
package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressBookActivity;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.activity.TELCallActivity;
import com.example.risenstapp.adapter.PhoneAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.PhoneDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.SearView;
import com.example.risenstapp.view.XListView;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;
import com.google.gson.Gson;
import com.lorvinia.appchat.GroupActivity;

public class PhoneBookFragment extends Fragment implements GetConfigInfo.ConfigInfo {
    private XListView xListView;
    private ScrollView sv_content;
    /**
     * Parsed configuration set by configInfo. It stays null until a config arrives, and the two
     * address-book click handlers check it to choose between the config-driven list and the
     * default address book.
     */
    ConfigModel flcModel;
    /**
     * Data-source URL after user substitution. It is kept in a field so the response callback can
     * pass the same URL to AnalyseJson.
     */
    String urlString;
    private ImageView ivQyic, ivBmic, ivZwtic;
    RelativeLayout ABofPhone, organizationAB, departmentAB, zhengwutong;
    RelativeLayout otherAB;
    SearView appcenter_searView;
    private View vZwtqz, view01;
    private RelativeLayout layout_root;
    /**
     * Read from the "item3" argument; used for the first config request and again when the login
     * broadcast arrives.
     */
    private String vdId;
    /**
     * Raw config JSON. The click handlers hand out copies of it with the data URL rewritten, so it
     * must be the exact text that flcModel was parsed from.
     */
    String configJson = "";

    public static PhoneBookFragment newInstance() {
        return new PhoneBookFragment();
    }

    /**
     * Stores vdId under "item3", the key onCreateView reads back. The no-argument factory leaves
     * the arguments null, so that fragment never requests a config.
     */
    public static PhoneBookFragment newInstance(String vdId) {
        PhoneBookFragment fragment = new PhoneBookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("item3", vdId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_phone_book, null);
        xListView = v.findViewById(R.id.xListView);
        // Paging is off: the list shows only what the adapter receives from a single request in
        // configInfo.
        xListView.setPullLoadEnable(false);
        sv_content = v.findViewById(R.id.sv_content);
        TextView tvPhoneTitle = v.findViewById(R.id.tvPhoneTitle);
        tvPhoneTitle.setText(MyApplication.PHONEBOOKTITLE);
        TextView tvAllPhoneTitle = v.findViewById(R.id.tvAllPhoneTitle);
        tvAllPhoneTitle.setText(MyApplication.ALLPHONEBOOKTITLE);
        ivQyic = v.findViewById(R.id.iv_qyic);
        ivBmic = v.findViewById(R.id.bmic);
        ivZwtic = v.findViewById(R.id.zwtic);

        layout_root = v.findViewById(R.id.layout_root);
        //注册退出的广播
        IntentFilter intentFilter = new IntentFilter("exitapp");
        // Receivers are registered on the activity each time the view is created and are removed
        // in onDestroyView, so each registration is paired with one unregistration.
        getActivity().registerReceiver(exitReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("loginsuccess");//只有持有相同的action的接受者才能接收此广播
        getActivity().registerReceiver(loginSuccessReceiver, intentFilter1);

        vZwtqz = v.findViewById(R.id.vZwtqz);

        RelativeLayout sfic = v.findViewById(R.id.sfic);
        // With no uuid, the root is hidden and login starts; the config is then loaded later by
        // loginSuccessReceiver. With a uuid and a non-empty vdId, the config is requested now.
        // Without arguments, vdId stays null and only the login check runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            vdId = bundle.getString("item3");
            if (StringUtil.isEmpty(MyApplication.getUuid())) {
                layout_root.setVisibility(View.INVISIBLE);
                doLogin();
            } else {
                if (!StringUtil.isEmpty(vdId)) {
                    new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
                }
            }
        } else {
            if (StringUtil.isEmpty(MyApplication.getUuid())) {
                layout_root.setVisibility(View.INVISIBLE);
                doLogin();
            }
        }
        //通话记录
        sfic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TELCallActivity.class);
                startActivity(intent);
            }
        });

        organizationAB = v.findViewById(R.id.organizationAB);//机构通讯录
        view01 = v.findViewById(R.id.view_01);
        // An empty organization title hides both the organization row and its divider.
        if ("".equals(MyApplication.ALLPHONEBOOKTITLE)) {
            organizationAB.setVisibility(View.GONE);
            view01.setVisibility(View.GONE);
        }
        organizationAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With a config, the first topRightMenu item decides the target, so at least one
                // item is required; otherwise a toast is shown and nothing opens.
                if (flcModel != null) {//根据配置
                    if (flcModel.viewDesign.menus.topRightMenu.items.size() < 1) {
                        ((CommonActivitySupport) getActivity()).toast("数据配置错误！");
                        return;
                    }
                    // Element [1] of the split onClick value is the new data URL. Every occurrence
                    // of ds_Main.url in configJson is replaced with it, so PhoneBookListActivity
                    // receives the same config pointed at another source.
                    String[] onClickStr = StringUtil.subTxtArray(flcModel.viewDesign.menus.topRightMenu.items.get(0).onClick);

                    intent.setClass(getActivity(), PhoneBookListActivity.class);
                    intent.putExtra("model", configJson.replace(flcModel.viewData.ds_Main.url, onClickStr[1]));
                } else {
                    // Without a config, these two codes open the address book under a fixed parent
                    // uuid; every other code opens it with no uuid extra.
                    if (MyApplication.CONFIGCODE == 10055 || MyApplication.CONFIGCODE == 10057) {
                        intent.putExtra("uuid", "UUID-2000000");
                    }
                    intent.setClass(getActivity(), AddressBookActivity.class);
                }

                startActivity(intent);
            }
        });

        departmentAB = v.findViewById(R.id.departmentAB);//部门通讯录
        // Hidden for config code 10024 or when the department title is empty.
        if (MyApplication.CONFIGCODE == 10024 || "".equals(MyApplication.PHONEBOOKTITLE)) {
            departmentAB.setVisibility(View.GONE);
        }
        departmentAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (flcModel != null) {//根据配置
                    // Uses the second menu item, so two items are required, one more than the
                    // organization row needs.
                    if (flcModel.viewDesign.menus.topRightMenu.items.size() < 2) {
                        ((CommonActivitySupport) getActivity()).toast("数据配置错误！");
                        return;
                    }
                    String[] onClickStr = StringUtil.subTxtArray(flcModel.viewDesign.menus.topRightMenu.items.get(1).onClick);
                    intent.setClass(getActivity(), PhoneBookListActivity.class);
                    intent.putExtra("model", configJson.replace(flcModel.viewData.ds_Main.url, onClickStr[1]));
                } else {
                    // The fallback opens the address book rooted at the current user's
                    // organization id.
                    intent.putExtra("uuid", MyApplication.getOrganizeId());
                    intent.setClass(getActivity(), AddressBookActivity.class);
                }


                startActivity(intent);
            }
        });
        zhengwutong = v.findViewById(R.id.zhengwutong);
        zhengwutong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
            }
        });
        //个人通讯录
        ABofPhone = v.findViewById(R.id.ABofPhone);
        ABofPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressBookActivity.class);
                startActivity(intent);
            }
        });
        appcenter_searView = v.findViewById(R.id.appcenter_searView);
        // Same fixed parent uuid that the organization fallback passes for these two codes.
        if (MyApplication.CONFIGCODE == 10055 || MyApplication.CONFIGCODE == 10057) {
            appcenter_searView.setParentUuid("UUID-2000000");
        }
        // Codes 10036 and 10033 get a gray title, the ZWTTITLE caption, orange icons and the "搜索"
        // hint; 10014 only gets "搜索"; all other codes show "找人".
        if (MyApplication.CONFIGCODE == 10036 || MyApplication.CONFIGCODE == 10033) {
            TextView tvabtitle = (TextView) v.findViewById(R.id.tv_addr_book_title);
            tvabtitle.setTextColor(getResources().getColor(R.color.gray3));

            TextView tvzwt = v.findViewById(R.id.tvzwt);
            tvzwt.setText(MyApplication.ZWTTITLE);
            ivQyic.setBackgroundResource(R.mipmap.icon_orange_organization);
            ivBmic.setBackgroundResource(R.mipmap.icon_orange_organization);
            ivZwtic.setBackgroundResource(R.mipmap.icon_orange_organization);
            appcenter_searView.setTitle("搜索");
        } else if (MyApplication.CONFIGCODE == 10014) {
            appcenter_searView.setTitle("搜索");
        } else {
            appcenter_searView.setTitle("找人");
        }
        appcenter_searView.setBackgroundResource(R.drawable.shap_txt);
        // The group row and its divider appear only when CONFIGZWTCODE equals 10000.
        if (MyApplication.CONFIGZWTCODE == 10000) {
            vZwtqz.setVisibility(View.VISIBLE);
            zhengwutong.setVisibility(View.VISIBLE);
        } else {
            vZwtqz.setVisibility(View.GONE);
            zhengwutong.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * 处理配置信息
     *
     * @param info
     */
    @Override
    public void configInfo(String info) {
        // Stored before parsing because the click handlers build their extras from this exact
        // string.
        configJson = info;
        flcModel = (ConfigModel) new Gson().fromJson(configJson, ConfigModel.class);
        // Any menu item switches from the static scroll content to the list. Data is fetched only
        // when the first caption contains "[ds."; otherwise the list stays empty.
        if (flcModel.viewDesign.menus.topRightMenu.items.size() > 0) {
            xListView.setVisibility(View.VISIBLE);
            sv_content.setVisibility(View.GONE);

            if (flcModel.viewDesign.menus.topRightMenu.items.get(0).caption.contains("[ds.")) {
                urlString = flcModel.viewData.ds_Main.url;
                // An empty data URL stops here, leaving the list visible with no adapter.
                if (TextUtil.isEmpty(urlString)) {
                    return;
                }
                // The "app.curuserid" placeholder becomes the stored uuid; for example
                // "...?uid=app.curuserid" becomes "...?uid=" followed by the uuid.
                urlString = urlString.replace("app.curuserid", MyApplication.getUuid());
                new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("dd", response);
                        PhoneDataModel model = (PhoneDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "PhoneDataModel");
                        if (model == null) {
                            return;
                        }
                        // The fragment may have been detached while the request was running, and
                        // the adapter needs a live activity.
                        if (getActivity() == null) return;
                        // Success is compared as the string "true"; any other value leaves the
                        // list unchanged.
                        if ("true".equals(model.success)) {
                            PhoneAdapter adapter = new PhoneAdapter(getActivity(), flcModel, model.data, configJson);
                            xListView.setAdapter(adapter);
                        }
                    }
                });
            }
        }
    }

    /**
     * 监听退出的广播接受者
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Hides the content after an exit broadcast; loginSuccessReceiver makes it visible
            // again.
            if ("exitapp".equals(action)) {
                layout_root.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * 监听登录成功的广播接受者
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("loginsuccess".equals(action)) {
                layout_root.setVisibility(View.VISIBLE);
                // Runs the config request that onCreateView skipped when no uuid was stored.
                if (!StringUtil.isEmpty(vdId)) {
                    new GetConfigInfo(PhoneBookFragment.this, getActivity()).getConfigInfoData(vdId);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; here any error is only printed.
        try {
            getActivity().unregisterReceiver(exitReceiver);
            getActivity().unregisterReceiver(loginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login screen. The fragment learns of a successful login only through
     * loginSuccessReceiver.
     */
    private void doLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }
}
