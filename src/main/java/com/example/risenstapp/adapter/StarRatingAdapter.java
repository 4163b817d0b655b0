/*
 * Reuses StarRatingDetailsAdapter for row display and adds a row click that dispatches
 * contentList.onClick through SimpleListAdapter.rowClick. It keeps its own references to model and
 * actionUtil for the click handler.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.Map;

/**
 * 星级评分列表: 行的显示同StarRatingDetailsAdapter, 点击一行执行contentList.onClick(如打开评分详情)
 */
public class StarRatingAdapter extends StarRatingDetailsAdapter {

    private ConfigModel model;
    private ActionUtil actionUtil;

    public StarRatingAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        super(context, model, actionUtil);
        this.model = model;
        this.actionUtil = actionUtil;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listener is set after the parent binds the row, so this one replaces any listener
        // the view already had.
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured for this bind picks the row; the item is cast to a string
                // map, the shape rowClick needs.
                SimpleListAdapter.rowClick(actionUtil, model.viewDesign.body.contentList, (Map<String, String>) getItem(position));
            }
        });
        return view;
    }
}
