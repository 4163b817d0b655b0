/*
 * Moments-style list host that hands ListFormFragment1 the action openRSView('<model.id>') built
 * from the model's id.
 */
package com.example.risenstapp.activity;

import android.support.v4.app.Fragment;

import com.example.risenstapp.fragment.ListFormFragment1;

/**
 * 朋友圈样式列表（LT_WECHAT_001），内容由ListFormFragment1显示
 */
public class WeChatCircleActivity extends ConfigHostActivity {

    @Override
    protected Fragment createFragment() {
        return ListFormFragment1.newInstance("openRSView('" + model.id + "')");
    }
}
