/*
 * Adapts FromListData to ApplicationTwoListAdapter by wrapping its rows in a fresh IndexDataModel
 * as listData.
 */
package com.example.risenstapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.route.ActionUtil;

/**
 * 通用列表(LT_STR_001)的数据适配器: 行与侧滑菜单同ApplicationTwoListAdapter(layout_fromlistdata), 数据来自FromListData.data。
 * refreshReceiver为注册在页面上的"refresh"广播接收器, 页面销毁时注销。
 */
public class FromListDataAdapter extends ApplicationTwoListAdapter {

    public BroadcastReceiver refreshReceiver;

    public FromListDataAdapter(Context context, ConfigModel model, ActionUtil util) {
        super(context, model, util);
        // Exposes the parent's broadcastReceiverListener so the page can register it and
        // unregister it when the page is destroyed.
        refreshReceiver = broadcastReceiverListener;
    }

    public void setData(FromListData fromListData) {
        IndexDataModel indexDataModel = new IndexDataModel();
        // A null fromListData still calls setData, with listData set to null.
        indexDataModel.listData = fromListData == null ? null : fromListData.data;
        setData(indexDataModel);
    }
}
