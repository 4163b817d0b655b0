/*
 * Information tab page host with its head bar hidden; the content is a TabInformationFragment
 * built from the raw modelJson with its second argument set to true.
 */
package com.example.risenstapp.activity;

import android.support.v4.app.Fragment;

import com.example.risenstapp.fragment.TabInformationFragment;

/**
 * 资讯页签页面（FT_TAB_100、LT_STR_009），内容由TabInformationFragment显示
 */
public class TabInformationActivity extends ConfigHostActivity {

    @Override
    protected boolean showHeadBar() {
        return false;
    }

    @Override
    protected Fragment createFragment() {
        return TabInformationFragment.newInstance(modelJson, true);
    }
}
