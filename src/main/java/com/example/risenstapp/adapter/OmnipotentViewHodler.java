/*
 * Caches a row's child views by id, so repeated binds of the same row view skip findViewById. The
 * constructor tags the row with the holder so that OmnipotentAdapter can recover it when the row
 * is recycled.
 */
package com.example.risenstapp.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * OmnipotentAdapter的行：按id缓存行内控件
 */
public class OmnipotentViewHodler {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public OmnipotentViewHodler(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
