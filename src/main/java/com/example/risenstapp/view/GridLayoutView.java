/*
 * Shows app buttons in a RecyclerView grid through GridLayoutAdapter. The column count comes from
 * numColumn when it is set and is 4 otherwise. initData must run before initView, because the
 * layout manager reads spanCount. The view is inflated without a parent, so the caller adds the
 * view returned by getView to a container.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.GridLayoutAdapter;
import com.example.risenstapp.config.body.AppButtonListModel;

import java.util.List;
import java.util.Map;

public class GridLayoutView {
    private Context context;
    private AppButtonListModel appButtonModel;
    private List<Map<String, String>> appButtonListData;
    private View view;
    private RecyclerView recyclerView;
    private int spanCount;
    private int defaultSpanCount = 4;

    public GridLayoutView(Context context, AppButtonListModel appButtonModel, List<Map<String, String>> appButtonListData) {
        this.context = context;
        this.appButtonModel = appButtonModel;
        this.appButtonListData = appButtonListData;
        initData();
        initView();
    }

    private void initData() {

        // For example, numColumn "3" gives three columns. A non-numeric value throws
        // NumberFormatException, and a value below 1 makes GridLayoutManager throw
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(appButtonModel.numColumn)) {
            spanCount = Integer.parseInt(appButtonModel.numColumn);
        } else {
            spanCount = defaultSpanCount;
        }

    }

    private void initView() {
        // With a null root, the layout params of the XML root are dropped, and the container the
        // caller adds the view to supplies them.
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new GridLayoutAdapter(context, appButtonModel, appButtonListData));
    }

    public View getView() {
        return view;
    }
}
