/*
 * Picks the message-style adapter for LT_MTR_003 and the multi-line picture adapter otherwise,
 * then passes all loaded rows to it. Loading itself is done by ConfigListActivity.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.CommonAdapter;
import com.example.risenstapp.adapter.ListMessageAdapter;
import com.example.risenstapp.adapter.PicMultilineAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 会议列表：LT_MTR_001带图片的多行会议，LT_MTR_003消息样式
 */
public class MeetingActivity extends ConfigListActivity {
    private CommonAdapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        // Calling equals on the constant means a missing vTempId falls through to the picture
        // adapter without a null check.
        if ("LT_MTR_003".equals(getIntent().getStringExtra("vTempId"))) {
            adapter = new ListMessageAdapter(this, model.viewDesign.body.contentList, actionUtil);
        } else {
            adapter = new PicMultilineAdapter(this, model);
        }
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        adapter.setData(data.data);
    }
}
