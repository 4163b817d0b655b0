/*
 * Binds OrgAndAct items into item_select rows that show a name and a checkbox. The ticked state is
 * read from the static SelectActivity.orgMapAct at bind time, so after that map changes the list
 * must be refreshed before it shows the change. Subclasses change the source of the ticked state
 * by overriding isChecked.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.model.OrgAndAct;

import java.util.List;

/**
 * 人员/部门选择行：名称和是否已选（SelectActivity.orgMapAct中是否有该项）
 */
public class SelectAdapter extends OmnipotentAdapter<OrgAndAct> {

    public SelectAdapter(Context context, List<OrgAndAct> list) {
        super(list, context, R.layout.item_select);
    }

    public List<OrgAndAct> getList() {
        return list;
    }

    /**
     * Hook for the ticked state; here the key comes from SelectActivity.keyOf, so it matches how
     * entries are put into the map.
     */
    protected boolean isChecked(OrgAndAct item) {
        return SelectActivity.orgMapAct.containsKey(SelectActivity.keyOf(item));
    }

    @Override
    public void cutomeView(OrgAndAct item, OmnipotentViewHodler hodler, int position) {
        ((TextView) hodler.getView(R.id.tvName)).setText("3".equals(SelectActivity.addressSelect) ? item.text : item.getCractName());
        ((CheckBox) hodler.getView(R.id.cbSelect)).setChecked(isChecked(item));
    }
}
