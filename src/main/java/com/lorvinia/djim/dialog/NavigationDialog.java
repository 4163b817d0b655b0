/*
 * Shows the given apps by name in a plain list at the bottom of the screen, full width. Tapping a
 * row passes that AppPackModel to the PriorityListener and closes the dialog.
 */
package com.lorvinia.djim.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.basiclibery.dialog.BaseDialog;
import com.lorvinia.djim.model.AppPackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用哪个已安装的地图应用导航：点中的 AppPackModel 交给监听器
 */
public class NavigationDialog extends BaseDialog {

    private List<AppPackModel> apps;

    /**
     * Same as the other constructor, but without a theme resource id.
     */
    public NavigationDialog(Context context, List<AppPackModel> apps, PriorityListener listener) {
        super(context, listener);
        this.apps = apps;
    }

    public NavigationDialog(Context context, int themeResId, List<AppPackModel> apps, PriorityListener listener) {
        super(context, themeResId, listener);
        this.apps = apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names are added in list order, so a row's position maps straight back to its entry in
        // apps.
        List<String> names = new ArrayList<>();
        for (AppPackModel app : apps) {
            names.add(app.appName);
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.refreshPriorityUI(apps.get(position));
                dismiss();
            }
        });
        setContentView(listView);
        // Bottom gravity with full width and wrapped height makes the list sit like a sheet along
        // the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
