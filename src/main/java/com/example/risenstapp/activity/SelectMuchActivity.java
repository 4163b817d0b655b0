/*
 * Multi-select variant of SelectActivity that keeps its own static selection map, keys every item
 * by uuid, draws rows with SelMuchAdapter and shows the selection through DialogUtil instead of
 * the popup.
 */
package com.example.risenstapp.activity;

import android.view.View;

import com.example.risenstapp.adapter.SelMuchAdapter;
import com.example.risenstapp.adapter.SelectAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.util.DialogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选人员：按uuid记入orgMapAct，"已选"以DialogUtil的候选人列表显示并可删除
 */
public class SelectMuchActivity extends SelectActivity {
    /**
     * Hides SelectActivity.orgMapAct; selected() returns this one, so the base toggling and
     * confirm code work on it.
     */
    public static LinkedHashMap<String, OrgAndAct> orgMapAct = new LinkedHashMap<>();
    /** 已加载过的人员，按uuid */
    public static Map<String, OrgAndAct> allmaps = new HashMap<>();

    @Override
    protected LinkedHashMap<String, OrgAndAct> selected() {
        return orgMapAct;
    }

    @Override
    protected String key(OrgAndAct item) {
        // Each key lookup also records the item in allmaps, so every clicked or confirmed item can
        // be found there by uuid.
        allmaps.put(item.getUuid(), item);
        return item.getUuid();
    }

    @Override
    protected SelectAdapter createAdapter() {
        return new SelMuchAdapter(this, list);
    }

    @Override
    protected void showSelected(View anchor) {
        new DialogUtil(this, orgMapAct).submittheCandidates(this, (SelMuchAdapter) adapter);
    }
}
