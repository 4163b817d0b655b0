package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ApplicationTwoListAdapter;
import com.example.risenstapp.route.ActionUtil;

/**
 * 应用(样式2): 首页配置(HomePageActivity.model)的contentList与侧滑菜单, 数据为首页数据的listData
 */
public class ApplicationTwoFragment extends CommonFragment {

    private ApplicationTwoListAdapter adapter;

    public static ApplicationTwoFragment newInstance() {
        return new ApplicationTwoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_two, container, false);
        ListView lvContent = (ListView) view.findViewById(R.id.lv_content);
        TextView tvTs = (TextView) view.findViewById(R.id.tvTs);
        actionUtil = new ActionUtil(getActivity());
        if (HomePageActivity.model == null || HomePageActivity.model.viewDesign.body.contentList == null) {
            tvTs.setVisibility(View.VISIBLE);
            return view;
        }
        adapter = new ApplicationTwoListAdapter(getActivity(), HomePageActivity.model, actionUtil);
        adapter.setData(HomePageActivity.indexDataModel);
        lvContent.setAdapter(adapter);
        lvContent.setEmptyView(tvTs);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            getActivity().unregisterReceiver(adapter.broadcastReceiverListener);
        }
    }
}
