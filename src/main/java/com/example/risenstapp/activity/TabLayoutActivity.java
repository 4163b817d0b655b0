/*
 * Tab page host that gives NewsTabFragment an action built from the model's id, e.g. id abc
 * becomes openRSView('abc').
 */
package com.example.risenstapp.activity;

import android.support.v4.app.Fragment;

import com.example.risenstapp.fragment.NewsTabFragment;

/**
 * 页签页面（FT_TAB_001）：formView.tabLayout的每个页签打开各自的配置，由NewsTabFragment完成
 */
public class TabLayoutActivity extends ConfigHostActivity {

    @Override
    protected Fragment createFragment() {
        return NewsTabFragment.newInstance("openRSView('" + model.id + "')");
    }
}
