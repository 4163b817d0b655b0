/*
 * Plugs the application list adapter into the paged list page. That adapter takes a whole
 * IndexDataModel rather than a row list, so each batch of loaded rows is wrapped before it is
 * handed over.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.ApplicationTwoListAdapter;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.IndexDataModel;

/**
 * 应用中心（LT_APP_001）：应用列表，左滑菜单（leftSlideMenu）执行addAPP/openApp/deleteAPP等
 */
public class AppCenterActivity extends ConfigListActivity {
    private ApplicationTwoListAdapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        adapter = new ApplicationTwoListAdapter(this, model, actionUtil);
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        // A new wrapper is built on every call, and listData holds all rows loaded so far, not
        // only the latest page.
        IndexDataModel indexData = new IndexDataModel();
        indexData.listData = data.data;
        adapter.setData(indexData);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver the adapter exposes before the base teardown runs, so it does
        // not outlive the page.
        unregisterReceiver(adapter.broadcastReceiverListener);
        super.onDestroy();
    }
}
