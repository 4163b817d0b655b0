/*
 * Backs the function grid. The map's entries are copied into a list once, in the map's iteration
 * order. Each cell is a centered TextView that shows the entry's key as its label and the entry's
 * value as the drawable resource above it.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "+"面板：按 FunctionUtils.FUNCTION_MAP 的顺序（相册、相机、位置）每格一个图标和名称
 */
public class FunctionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<Map.Entry<String, Integer>> functions;

    public FunctionGridViewAdapter(Context context, Map<String, Integer> functionMap) {
        this.context = context;
        // Copying the entry set lets cells be looked up by position; entries added to or removed
        // from the map afterwards are not seen.
        this.functions = new ArrayList<>(functionMap.entrySet());
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position).getKey();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setGravity(Gravity.CENTER);
        tv.setText(functions.get(position).getKey());
        tv.setCompoundDrawablesWithIntrinsicBounds(0, functions.get(position).getValue(), 0, 0);
        return tv;
    }
}
