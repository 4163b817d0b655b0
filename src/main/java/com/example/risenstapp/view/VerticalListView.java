/*
 * Builds a RecyclerView grid from a list model and row data in the constructor. It inflates the
 * layout, finds the RecyclerView, applies an optional background colour, sets a four-column grid
 * and attaches a VerticalListAdapter holding the model and data. getView() then returns the
 * inflated root for the caller to add.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.VerticalListAdapter;
import com.example.risenstapp.config.body.VerticalListViewModel;

import java.util.List;
import java.util.Map;

public class VerticalListView {

    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private VerticalListViewModel verticalListModel;
    private List<Map<String, String>> verticalListData;

    public VerticalListView(Context context, VerticalListViewModel verticalListModel, List<Map<String, String>> verticalListData) {
        this.context = context;
        this.verticalListModel = verticalListModel;
        this.verticalListData = verticalListData;
        initView();
    }

    private void initView() {
        // Inflating with a null parent ignores the root element's layout_* attributes; the
        // caller's container decides the sizing.
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        if (!TextUtils.isEmpty(verticalListModel.backgroundColor)) {
            // The colour string must be in a Color.parseColor form such as "#RRGGBB", otherwise
            // IllegalArgumentException is thrown.
            recyclerView.setBackgroundColor(Color.parseColor(verticalListModel.backgroundColor));
        }
        // Items fill rows of four, e.g. 10 items give rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        VerticalListAdapter verticalListAdapter = new VerticalListAdapter(context, verticalListModel, verticalListData);
        recyclerView.setAdapter(verticalListAdapter);
    }

    /**
     * Returns the same root instance on every call.
     */
    public View getView() {
        return view;
    }

}
