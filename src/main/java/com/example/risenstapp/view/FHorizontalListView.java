/*
 * Builds a horizontally scrolling RecyclerView from a component config and a list of row maps; the
 * config and list go to FHorizontalListAdapter. The caller must add getView() to its layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.basiclibery.recyclerview.SpaceItemDecoration;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FHorizontalListAdapter;
import com.example.risenstapp.config.body.formview.ComponentsModel;

import java.util.List;
import java.util.Map;

public class FHorizontalListView {
    private View view;
    private Context context;
    private RecyclerView recyclerView;
    private ComponentsModel components;
    private List<Map<String, String>> listData;

    public FHorizontalListView(Context context, LinearLayout parent, ComponentsModel components, List<Map<String, String>> listData) {
        this.context = context;
        this.components = components;
        this.listData = listData;
        initView(parent);
    }

    private void initView(LinearLayout parent) {
        // Inflated against parent without attaching, so the view gets LinearLayout layout params
        // but is not yet added.
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, parent, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // An empty colour keeps the layout's own background. Color.parseColor throws
        // IllegalArgumentException for strings it does not recognise.
        if (!TextUtils.isEmpty(components.backgroundColor)) {
            recyclerView.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        FHorizontalListAdapter adapter = new FHorizontalListAdapter(context, components, listData);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, false));
    }

    public View getView() {
        return view;
    }

}
