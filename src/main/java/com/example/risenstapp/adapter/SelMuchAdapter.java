/*
 * Multi-select variant of SelectAdapter with the same row binding. A row is ticked when
 * SelectMuchActivity.orgMapAct holds the item's uuid as a key.
 */
package com.example.risenstapp.adapter;

import android.content.Context;

import com.example.risenstapp.activity.SelectMuchActivity;
import com.example.risenstapp.model.OrgAndAct;

import java.util.List;

/**
 * 多选人员行：已选的是SelectMuchActivity.orgMapAct中（按uuid）的项
 */
public class SelMuchAdapter extends SelectAdapter {

    public SelMuchAdapter(Context context, List<OrgAndAct> list) {
        super(context, list);
    }

    @Override
    protected boolean isChecked(OrgAndAct item) {
        return SelectMuchActivity.orgMapAct.containsKey(item.getUuid());
    }
}
