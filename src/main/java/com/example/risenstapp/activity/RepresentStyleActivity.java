/*
 * Representative profile list built on ConfigListActivity's hooks: createAdapter makes a
 * RepresentStyleAdapter from the page model and actionUtil, and showData passes each loaded
 * FromListData's rows to it.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.RepresentStyleAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 代表风采（LT_STR_003）：照片、姓名、职务、简介
 */
public class RepresentStyleActivity extends ConfigListActivity {
    /**
     * Set in createAdapter and reused by showData, so showData depends on createAdapter having run
     * first.
     */
    private RepresentStyleAdapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        adapter = new RepresentStyleAdapter(this, model, actionUtil);
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        adapter.setData(data.data);
    }
}
