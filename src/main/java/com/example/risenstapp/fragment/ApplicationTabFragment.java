/*
 * Loads a page config from the ACTION argument, updates the home page header with it, and builds
 * one equal-width tab for each entry of formView.tabLayout. Selecting a tab shows its vBottom
 * marker and the primary text color, reverts the previous tab, and replaces the child fragment in
 * rlFragmentContent with an ApplicationFragment for that tab's onClick. The first tab is selected
 * as the tabs are built, so its page appears without a click. selectedTab is the only state that
 * tab clicks share.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.formview.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * 分类应用(APPLICATIONTAP): 配置的formView.tabLayout为页签, 每个页签的onClick是一个应用页配置, 由ApplicationFragment显示
 */
public class ApplicationTabFragment extends CommonFragment implements GetConfigInfo.ConfigInfo {

    private LinearLayout llHeadMenus;
    private View selectedTab;

    public static ApplicationTabFragment newInstance(String onClick) {
        ApplicationTabFragment fragment = new ApplicationTabFragment();
        Bundle bundle = new Bundle();
        // The action goes into the arguments bundle, which the system restores when the fragment
        // is recreated.
        bundle.putString(ACTION, onClick);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_tab, container, false);
        llHeadMenus = (LinearLayout) view.findViewById(R.id.llHeadMenus);
        // llHeadMenus is assigned before the request because configInfo adds the tabs into it.
        new GetConfigInfo(this, getActivity()).getConfigInfoData(getArguments().getString(ACTION));
        return view;
    }

    @Override
    public void configInfo(String json) {
        // The callback may arrive after the fragment has left its activity; without one there is
        // nothing to update.
        if (getActivity() == null) {
            return;
        }
        ConfigModel model = new Gson().fromJson(json, ConfigModel.class);
        // The header is updated only when the host is HomePageActivity.
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }
        // Clearing first keeps a repeated callback from duplicating tabs; it happens before the
        // null check, so a config without tabs leaves the bar empty.
        llHeadMenus.removeAllViews();
        if (model.viewDesign.body.formView == null || model.viewDesign.body.formView.tabLayout == null) {
            return;
        }
        final List<TabLayoutModel> tabLayout = model.viewDesign.body.formView.tabLayout;
        for (int i = 0; i < tabLayout.size(); i++) {
            final View tab = getLayoutInflater().inflate(R.layout.view_tab_item, llHeadMenus, false);
            ((TextView) tab.findViewById(R.id.tvTitle)).setText(tabLayout.get(i).title);
            // A width of 0 with weight 1 splits the bar evenly, so three tabs each take a third.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            llHeadMenus.addView(tab);
            final String onClick = tabLayout.get(i).onClick;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab, onClick);
                }
            });
            // Selecting the first tab during the build shows its page at once.
            if (i == 0) {
                selectTab(tab, onClick);
            }
        }
    }

    /** 选中页签并显示该页签的应用页 */
    private void selectTab(View tab, String onClick) {
        // selectedTab is null only before the first selection, when there is no previous tab to
        // revert.
        if (selectedTab != null) {
            selectedTab.findViewById(R.id.vBottom).setVisibility(View.GONE);
            ((TextView) selectedTab.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.black));
        }
        selectedTab = tab;
        tab.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
        ((TextView) tab.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.colorPrimary));
        // The page goes into this fragment's child manager, so it lives inside rlFragmentContent;
        // commitAllowingStateLoss lets the replace proceed even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rlFragmentContent, ApplicationFragment.newInstance(onClick)).commitAllowingStateLoss();
    }
}
