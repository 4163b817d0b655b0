/*
 * File search list built on ConfigListActivity's hooks: createAdapter makes a TabInforListAdapter
 * from the model and actionUtil, and showData hands it each loaded FromListData.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.TabInforListAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 文件检索列表（LTSH_STR_001）：body.search给出检索框
 */
public class SearchFileActivity extends ConfigListActivity {
    private TabInforListAdapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        adapter = new TabInforListAdapter(this, model, actionUtil);
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        // Unlike the other list pages, the whole FromListData is passed, not just its data rows.
        adapter.setData(data);
    }
}
