/*
 * Binds the map rows of info.data into listview_item2 rows. Each contentList setting is resolved
 * per row: a row reference reads that row's value, and any other setting is shown as written. The
 * icon is loaded from a location or mapped through IndexDictionaries, depending on icontype. On
 * click, the row's itemId and onClick are resolved, the itemId is put into the action, and the
 * action goes to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.Map;

/**
 * 二级列表行（info.data）：contentList的title、subTitleLeft、subTitleRight、iconurl/icontype取自行数据；
 * 点击执行contentList.onClick（[ds.x]取行值，this.itemId换为行的itemId）
 */
public class SecondFromListAdapter extends OmnipotentAdapter<Map<String, Object>> {
    private ContentListModel contentList;
    private ActionUtil actionUtil;
    /**
     * Fallback itemId, used when a row's own itemId resolves to an empty string.
     */
    private String onclickItemId;

    public SecondFromListAdapter(Activity activity, ConfigModel model, InfoValueModel info, ActionUtil actionUtil, String onclickItemId) {
        super(info.data, activity, R.layout.listview_item2);
        this.contentList = model.viewDesign.body.contentList;
        this.actionUtil = actionUtil;
        this.onclickItemId = onclickItemId;
    }

    /** "[ds.x]"取行中x的值，其它为原文 */
    private static String value(Map<String, Object> row, String config) {
        String key = StringUtil.getConfigKey(config);
        // A null key, or a key identical to the config, means the setting is plain text and not a
        // row reference.
        if (key == null || key.equals(config)) {
            return StringUtil.getString(config);
        }
        return StringUtil.getString(row.get(key));
    }

    @Override
    public void cutomeView(final Map<String, Object> row, OmnipotentViewHodler hodler, int position) {
        ((TextView) hodler.getView(R.id.tv_caption)).setText(value(row, contentList.title));
        ((TextView) hodler.getView(R.id.tv_time)).setText(value(row, contentList.subTitleLeft));
        ((TextView) hodler.getView(R.id.tv_count)).setText(value(row, contentList.subTitleRight));
        ImageView ivIcon = (ImageView) hodler.getView(R.id.iv_icon);
        String icon = value(row, contentList.iconurl);
        // When icontype resolves to "1", icon goes to ShowImageUtil as an image source; any other
        // value is turned into a drawable resource id by IndexDictionaries.getMapV.
        if ("1".equals(value(row, contentList.icontype))) {
            ShowImageUtil.getInstance().showImageView(context, icon, ivIcon);
        } else {
            ivIcon.setImageResource(new IndexDictionaries().getMapV(icon));
        }
        // A fresh listener is set on each bind, so a recycled row clicks with the row it now
        // shows, not the one it was first built for.
        hodler.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemId = value(row, contentList.itemId);
                if ("".equals(itemId)) {
                    itemId = onclickItemId;
                }
                // Every occurrence of "this.itemId" in the action text is replaced by the chosen
                // id; with itemId "42", the text this.itemId becomes 42.
                String onClick = value(row, contentList.onClick).replace("this.itemId", StringUtil.getString(itemId));
                // Actions that mention openRSView first fetch a page config through getConfigInfo;
                // all others run through setOnclick with no extra arguments.
                if (onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(onClick, itemId);
                } else {
                    actionUtil.setOnclick(onClick, itemId, null, "", "");
                }
            }
        });
    }
}
