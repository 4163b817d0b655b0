/*
 * Shows nearby PoiItem places, with title and snippet, in item_select_location rows. Only the row
 * whose position equals chosenIndex is ticked.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.risenstapp.R;

import java.util.List;

/**
 * 附近地点（名称、地址），选中的一项打勾
 */
public class SelectLocationAdapter extends OmnipotentAdapter<PoiItem> {
    /**
     * Starts at 0, so the first place is ticked until setChosenIndex is called; the value is not
     * checked against the list size.
     */
    private int chosenIndex = 0;

    public SelectLocationAdapter(Context context, List<PoiItem> list) {
        super(list, context, R.layout.item_select_location);
    }

    public void setChosenIndex(int chosenIndex) {
        this.chosenIndex = chosenIndex;
        // Rebinds the visible rows so that the old tick clears and the new one appears.
        notifyDataSetChanged();
    }

    public int getChosenIndex() {
        return chosenIndex;
    }

    @Override
    public void cutomeView(PoiItem item, OmnipotentViewHodler hodler, int position) {
        ((TextView) hodler.getView(R.id.tvName)).setText(item.getTitle());
        ((TextView) hodler.getView(R.id.tvAddress)).setText(item.getSnippet());
        ((CheckBox) hodler.getView(R.id.cbSelect)).setChecked(position == chosenIndex);
    }
}
