package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.api.RisenBroadcastAction;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

/**
 * 我的(本地): 显示登录用户的姓名、部门和手机号, 设置项为修改密码、清除缓存、退出登录;
 * 未登录时点击头部去登录, 收到"loginsuccess"/"exitapp"广播后刷新
 */
public class UserFragment extends CommonFragment implements View.OnClickListener {

    private TextView tvName;
    private TextView tvDepartment;
    private TextView tvMobile;
    private View layoutSettings;

    private BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser();
        }
    };

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvDepartment = (TextView) view.findViewById(R.id.tv_department);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        layoutSettings = view.findViewById(R.id.layout_settings);
        view.findViewById(R.id.layout_user).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.tv_logout).setOnClickListener(this);
        actionUtil = new ActionUtil(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction(RisenBroadcastAction.LOGIN_SUCCESS);
        filter.addAction(RisenBroadcastAction.EXIT_APP);
        getActivity().registerReceiver(userReceiver, filter);
        showUser();
        return view;
    }

    private void showUser() {
        boolean logined = !StringUtil.isEmpty(MyApplication.getUuid());
        tvName.setText(logined ? MyApplication.getName() : "登录/注册");
        tvDepartment.setText(logined ? MyApplication.getUserInfoValue("departmentFullPath") : "");
        tvMobile.setText(logined ? MyApplication.getMobile() : "");
        layoutSettings.setVisibility(logined ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_user) {
            if (StringUtil.isEmpty(MyApplication.getUuid())) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (id == R.id.tv_edit_pwd) {
            actionUtil.setOnclick("editPwd('修改密码','" + MyApplication.ResetPasswordUrl + "')", "修改密码", null, "", "");
        } else if (id == R.id.tv_clear_cache) {
            MyApplication.removeConfigCaching();
            ((CommonActivitySupport) getActivity()).toast("缓存已清除");
        } else if (id == R.id.tv_logout) {
            actionUtil.setOnclick("exitApp()", "退出登录", null, "", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(userReceiver);
    }
}
