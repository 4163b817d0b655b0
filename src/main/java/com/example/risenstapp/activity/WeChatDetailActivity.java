/*
 * Post detail page host that hands the raw modelJson to TabInforStarsListFragment, the same
 * fragment used for FT_TAB_400 inside tab pages.
 */
package com.example.risenstapp.activity;

import android.support.v4.app.Fragment;

import com.example.risenstapp.fragment.TabInforStarsListFragment;

/**
 * 动态详情（FT_TAB_400）：与页签页中FT_TAB_400相同，由TabInforStarsListFragment显示
 */
public class WeChatDetailActivity extends ConfigHostActivity {

    @Override
    protected Fragment createFragment() {
        return TabInforStarsListFragment.newInstance(modelJson);
    }
}
