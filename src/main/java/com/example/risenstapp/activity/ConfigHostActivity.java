/*
 * Hosts one Fragment in a page built from the JSON config passed as the "model" extra. Setup
 * parses the config, shows the head bar from viewDesign.top when allowed, and then swaps the
 * subclass's Fragment into fl_content. Head bar clicks are routed to actionUtil using the same
 * parsed model, so onClick depends on setup having filled it.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

/**
 * 承载页面：按"model"配置把某个已有的Fragment放入页面，子类只给出Fragment和是否显示标题栏
 */
public abstract class ConfigHostActivity extends CommonActivitySupport {
    protected ConfigModel model;
    /**
     * The raw JSON is kept as received, and FromListActivity passes it unchanged to its Fragment.
     */
    protected String modelJson;

    protected abstract Fragment createFragment();

    /**
     * 由本页显示标题栏时返回true；Fragment自带标题栏时返回false
     */
    protected boolean showHeadBar() {
        return true;
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        modelJson = getIntent().getStringExtra("model");
        model = new Gson().fromJson(modelJson, ConfigModel.class);
        // When the extra is absent, Gson returns null and setup stops here, leaving no head bar
        // and no Fragment.
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        if (showHeadBar() && model.viewDesign.top != null) {
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(model.viewDesign.top);
            headBar.setHeadBarOnclick(this);
        }
        // commitAllowingStateLoss lets the swap go ahead even after state has been saved, at the
        // cost that it may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, createFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            if (model.viewDesign.top.leftButton == null) {
                finish();
            } else {
                actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        } else if (v.getId() == R.id.ivRight && model.viewDesign.top.rightButton != null) {
            String onClick = model.viewDesign.top.rightButton.onClick;
            // Right buttons that open a configured view are resolved through getConfigInfo with
            // the onclickItemId extra. Every other action goes to setOnclick with the button
            // caption and the menus.
            if (onClick != null && onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(onClick, getIntent().getStringExtra("onclickItemId"));
            } else {
                actionUtil.setOnclick(onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }
}
