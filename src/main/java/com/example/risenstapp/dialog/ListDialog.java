/*
 * Dialog that shows a list described by a JSON config. It parses the config, builds a
 * ListDialogAdapter from contentList, requests ds_Main.url through the host activity, and fills
 * the adapter when the response arrives. Clicking a row closes the dialog and runs that row's
 * onClick, fetching the page config first for openRSView actions. The activity must be a
 * CommonActivitySupport because the request URL comes from its getHttpUrl.
 */
package com.example.risenstapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.ListDialogAdapter;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 列表弹出框(openAlertView)：按配置的 contentList 显示 ds_Main 的数据行，点击行执行该行的动作。
 */
public class ListDialog extends Dialog {

    public ListDialog(final Activity activity, int themeResId, String modelJson, final ActionUtil actionUtil) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_list);
        // The JSON must contain viewDesign.body.contentList and viewData.ds_Main, since both are
        // dereferenced without checks.
        ConfigModel model = new Gson().fromJson(modelJson, ConfigModel.class);
        final ContentListModel contentList = model.viewDesign.body.contentList;
        final ListDialogAdapter adapter = new ListDialogAdapter(activity, contentList);
        ListView listView = (ListView) findViewById(R.id.lv_dialog);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> row = (Map<String, String>) adapter.getItem(position);
                String onClick = rowValue(contentList.onClick, row);
                String itemId = rowValue(contentList.itemId, row);
                // Dismissing before the empty check means any row click closes the dialog, even
                // when it has no action.
                dismiss();
                if (StringUtil.isEmpty(onClick)) {
                    return;
                }
                if (onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(onClick, itemId);
                } else {
                    actionUtil.setOnclick(onClick, itemId, null, "", "");
                }
            }
        });
        // The request starts inside the constructor, so the data may arrive before or after the
        // dialog is shown.
        String url = ((CommonActivitySupport) activity).getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(activity, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The shared static dialog in StringRequestUtil is closed here when one is set.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    // Gson parse errors and a response that parses to null both raise
                    // RuntimeException and end in the toast instead of a crash.
                    FromListData data = new Gson().fromJson(response, FromListData.class);
                    adapter.setData(data.data);
                    adapter.notifyDataSetChanged();
                } catch (RuntimeException e) {
                    Toast.makeText(activity, "数据读取失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** "[ds.key]" 取该行的值，其它原样返回 */
    private static String rowValue(String config, Map<String, String> row) {
        // Unlike SimpleListAdapter.rowValue, a row reference whose key is missing from the row
        // gives "", and a plain setting, null included, is returned unchanged.
        String key = StringUtil.getConfigKey(config);
        if (key != null && !key.equals(config)) {
            return row.containsKey(key) ? row.get(key) : "";
        }
        return config;
    }
}
