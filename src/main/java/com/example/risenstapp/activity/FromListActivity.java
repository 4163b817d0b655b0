/*
 * Hands the raw config JSON to TabListFragment and turns off the host's own head bar.
 */
package com.example.risenstapp.activity;

import android.support.v4.app.Fragment;

import com.example.risenstapp.fragment.TabListFragment;

/**
 * 通用列表（LT_STR_001；TAB_LT_STR为时间走向样式），列表、分页、搜索由TabListFragment完成
 */
public class FromListActivity extends ConfigHostActivity {

    @Override
    protected boolean showHeadBar() {
        return false;
    }

    @Override
    protected Fragment createFragment() {
        // A new Fragment is built from modelJson each time the host sets up.
        return TabListFragment.newInstance(modelJson, true);
    }
}
