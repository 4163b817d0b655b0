/*
 * Column video page host that gives TableFragment the action openRSView('<model.id>'), the same
 * form the home page uses.
 */
package com.example.risenstapp.activity;

import android.support.v4.app.Fragment;

import com.example.risenstapp.fragment.TableFragment;

/**
 * 分栏视频页面（TABLT_STR_001），与首页的TableFragment相同，配置已按id缓存
 */
public class TableActivity extends ConfigHostActivity {

    @Override
    protected Fragment createFragment() {
        return TableFragment.newInstance("openRSView('" + model.id + "')");
    }
}
