/*
 * Lists the workflow steps of a form: setInfoValueModel takes the step list out of an
 * InfoValueModel and refreshes, and cutomeView fills each row's four text views from one step map.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.model.InfoValueModel;

import java.util.List;
import java.util.Map;

/**
 * 表单的流程记录：数据（data[0]或records）中"workflowchart"的每一步（title、date、content、state）
 */
public class FlowChartAdapter extends OmnipotentAdapter<Map<String, Object>> {

    public FlowChartAdapter(Context context) {
        // Starts with a null list; rows come only from setInfoValueModel.
        super(null, context, R.layout.item_flow_chart);
    }

    public void setInfoValueModel(InfoValueModel info) {
        // The first data row is used when data is non-empty; otherwise records is used, e.g. an
        // empty data list with records set uses records.
        Map<String, Object> data = info.data != null && info.data.size() > 0 ? info.data.get(0) : info.records;
        // The "workflowchart" value is cast unchecked to a list of maps; a missing map leaves list
        // null.
        list = data == null ? null : (List<Map<String, Object>>) data.get("workflowchart");
        notifyDataSetChanged();
    }

    @Override
    public void cutomeView(Map<String, Object> item, OmnipotentViewHodler hodler, int position) {
        ((TextView) hodler.getView(R.id.tv_title)).setText(text(item, "title"));
        ((TextView) hodler.getView(R.id.tv_date)).setText(text(item, "date"));
        ((TextView) hodler.getView(R.id.tv_content)).setText(text(item, "content"));
        ((TextView) hodler.getView(R.id.tv_state)).setText(text(item, "state"));
    }

    private static String text(Map<String, Object> item, String key) {
        // A missing value shows as an empty string; anything else is printed with String.valueOf.
        return item.get(key) == null ? "" : String.valueOf(item.get(key));
    }
}
