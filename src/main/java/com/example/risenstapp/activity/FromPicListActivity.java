/*
 * Chooses one of three list adapters from the vTempId extra and passes all loaded rows to it.
 * Paging and search come from ConfigListActivity.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.adapter.CommonAdapter;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.adapter.PicMultilineAdapter;
import com.example.risenstapp.adapter.ThematicActivitiesAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 图片列表，按vTempId选样式：LT_STR_002/005左图多行，LT_STR_006左图右标，LT_STR_007/010左图带星级
 */
public class FromPicListActivity extends ConfigListActivity {
    /**
     * Typed as the common base so that showData works whichever adapter was chosen.
     */
    private CommonAdapter adapter;

    @Override
    protected ListAdapter createAdapter() {
        String id = getIntent().getStringExtra("vTempId");
        if ("LT_STR_006".equals(id)) {
            adapter = new ThematicActivitiesAdapter(this, model);
        } else if ("LT_STR_007".equals(id) || "LT_STR_010".equals(id)) {
            adapter = new ListViewItem1Adapter(this, model.viewDesign.body.contentList, actionUtil);
        } else {
            // Any other or absent vTempId falls through to the multi-line picture adapter.
            adapter = new PicMultilineAdapter(this, model);
        }
        return adapter;
    }

    @Override
    protected void showData(FromListData data) {
        adapter.setData(data.data);
    }
}
