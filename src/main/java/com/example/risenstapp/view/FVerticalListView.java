/*
 * Inflates the shared horizontal_list_view layout without attaching it to body, and fills its
 * RecyclerView with listData through FVerticalListAdapter in a fixed four-column grid. The caller
 * adds the view returned by getView.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FVerticalListAdapter;
import com.example.risenstapp.config.body.formview.ComponentsModel;

import java.util.List;
import java.util.Map;

public class FVerticalListView {
    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private ComponentsModel components;
    private List<Map<String,String>> listData;

    public FVerticalListView(Context context,LinearLayout body,ComponentsModel components,List<Map<String,String>> listData){
        this.components =components;
        this.context =context;
        this.listData = listData;
        initView(body);
    }

    private void initView(LinearLayout body){
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, body, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        if (!TextUtils.isEmpty(components.backgroundColor)) {
            // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
            // an unknown string.
            recyclerView.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }
        // The column count is fixed at 4 here and is not read from the model.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new FVerticalListAdapter(context, components,listData));
    }

    public View getView(){
        return view;
    }
}
