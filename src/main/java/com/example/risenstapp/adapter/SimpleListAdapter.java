/*
 * Lists the rows of a FromListData, showing only each row's title resolved from contentList.title,
 * and runs the row's configured action when it is clicked. Data arrives through setData, which
 * does not refresh the list, so the caller must call notifyDataSetChanged afterwards. The static
 * rowValue and rowClick are shared with other adapters such as StarRatingAdapter, so those resolve
 * and dispatch rows the same way.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.Map;

/**
 * 简单列表(LT_SIMPLE_001): 每行只显示标题, 点击执行contentList.onClick
 */
public class SimpleListAdapter extends BaseAdapter {

    protected Context context;
    protected ConfigModel model;
    protected ActionUtil actionUtil;
    /**
     * Null until setData is called; getCount treats a missing object or a missing data list as
     * zero rows.
     */
    protected FromListData fromListData;

    public SimpleListAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.model = model;
        this.actionUtil = actionUtil;
    }

    public void setData(FromListData fromListData) {
        this.fromListData = fromListData;
    }

    @Override
    public int getCount() {
        return fromListData == null || fromListData.data == null ? 0 : fromListData.data.size();
    }

    @Override
    public Object getItem(int position) {
        return fromListData.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_list, null);
        }
        final Map<String, String> data = fromListData.data.get(position);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        tvTitle.setText(rowValue(data, model.viewDesign.body.contentList.title));
        // Set again on each bind so that the click uses the row now shown in this possibly
        // recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClick(actionUtil, model.viewDesign.body.contentList, data);
            }
        });
        return convertView;
    }

    /** [ds.key]取行中的值, 其它配置按原文 */
    static String rowValue(Map<String, String> data, String config) {
        String key = StringUtil.getConfigKey(config);
        // Per the method comment, a "[ds.key]" setting gives a key that differs from the setting,
        // and the row's value is read; equal strings mean the setting is shown as literal text.
        if (key.equals(config)) {
            return StringUtil.getString(config);
        }
        return StringUtil.getString(data.get(key));
    }

    /** 行点击: openRSView先取配置, 其它直接执行; itemId随行传递 */
    static void rowClick(ActionUtil actionUtil, ContentListModel contentList, Map<String, String> data) {
        // Both values are resolved before the empty check, so an empty onClick simply makes the
        // click do nothing.
        String onClick = rowValue(data, contentList.onClick);
        String itemId = rowValue(data, contentList.itemId);
        if (StringUtil.isEmpty(onClick)) {
            return;
        }
        // openRSView actions fetch the target page config first, passing itemId along; other
        // actions run directly through setOnclick with null and empty extras.
        if (onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(onClick, itemId);
        } else {
            actionUtil.setOnclick(onClick, itemId, null, "", "");
        }
    }
}
