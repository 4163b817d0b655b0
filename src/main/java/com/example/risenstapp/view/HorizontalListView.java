/*
 * Builds a horizontally scrolling RecyclerView from the horizontal_list_view layout and binds it
 * to a HorizontalListAdapter over the given model and row data, where each row is a map of string
 * fields. The class is not a View itself, so the caller adds the result of getView to its own
 * layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.HorizontalListAdapter;
import com.example.risenstapp.config.body.HorizontalListViewModel;

import java.util.List;
import java.util.Map;

public class HorizontalListView {

    private Context context;
    private HorizontalListViewModel horizontalListModel;
    private List<Map<String, String>> horizontalListData;
    private RecyclerView recyclerView;
    private View view;

    public HorizontalListView(Context context, HorizontalListViewModel horizontalListModel, List<Map<String, String>> horizontalListData) {
        this.context = context;
        this.horizontalListModel = horizontalListModel;
        this.horizontalListData = horizontalListData;
        initView();
    }

    /**
     * Everything is wired in the constructor, so the data list must be ready when the object is
     * built. The adapter is held only by the RecyclerView.
     */
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view,null);
        recyclerView = view.findViewById(R.id.recycler_view);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        HorizontalListAdapter adapter = new HorizontalListAdapter(context,horizontalListModel,horizontalListData);
        recyclerView.setAdapter(adapter);
    }

    public View getView() {
        return view;
    }
}
