/*
 * Supplies the adapter for the paged list page and hands it every loaded row; fetching, paging and
 * search all come from ConfigListActivity.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.ListViewItem2Adapter;
import com.example.risenstapp.model.FromListData;

/**
 * 通讯录列表（LT_ADDRESS_001）：头像、姓名、部门、电话，点击执行行的onClick（如openCallView）
 */
public class AddressListActivity extends ConfigListActivity {
    /**
     * Set in createAdapter, which the base setup calls before its first load, so showData can use
     * it.
     */
    private ListViewItem2Adapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        adapter = new ListViewItem2Adapter(this, model.viewDesign.body.contentList, actionUtil);
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        adapter.setData(data.data);
    }
}
