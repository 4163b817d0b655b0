/*
 * Message list built on ConfigListActivity's hooks: createAdapter makes a MessageAdapter from the
 * page model and keeps it, so that showData can later push the rows of each loaded FromListData
 * into that same adapter.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.MessageAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 消息列表（XXPP）
 */
public class MessageActivity extends ConfigListActivity {
    private MessageAdapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        adapter = new MessageAdapter(this, model);
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        adapter.setData(data.data);
    }
}
