package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.lorvinia.appchat.MessageFragment;

/**
 * 标签页中的即时通讯(IM)页: 在页签内显示当前用户的消息会话列表
 */
public class TabIMFragment extends Fragment {

    public static TabIMFragment newInstance(String configJson) {
        TabIMFragment fragment = new TabIMFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CommonFragment.CONFIG, configJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_im, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fl_im_content) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("name", MyApplication.getName());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_im_content, MessageFragment.newInstance(bundle)).commit();
        }
    }
}
