/*
 * Adapter for a list shown in a dialog, where each row is a string map rendered as an icon and a
 * title. The ContentListModel given at construction names which map entries hold the title, the
 * icon type and the icon source. The rows arrive later through setData.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class ListDialogAdapter extends BaseAdapter{

    private Context context;
    private List<Map<String, String>> listData;
    private ContentListModel contentListModel;
    private IndexDictionaries dictionaries;

    public ListDialogAdapter(Context context, ContentListModel contentListModel) {
        this.context = context;
        this.contentListModel = contentListModel;
        dictionaries = new IndexDictionaries();
    }

    public void setData(List<Map<String, String>> data) {
        this.listData = data;
    }

    @Override
    public int getCount() {
        // Until setData is called, the list is treated as empty.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row view is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, null);

        ImageView logo = ViewHolder.get(view, R.id.iv_icon);
        TextView title = ViewHolder.get(view,R.id.tv_title);

        Map<String, String> data = listData.get(position);
        String key = "";

        key = StringUtil.getConfigKey(contentListModel.title);
        if(data.containsKey(key)) {
            title.setText(data.get(key));
        }

        // If the row lacks the icontype field, the configured key text itself is compared with
        // "1".
        String icontype = StringUtil.getConfigKey(contentListModel.icontype);
        if(data.containsKey(icontype)) {
            icontype = data.get(icontype);
        }

        String iconurl = StringUtil.getConfigKey(contentListModel.iconurl);
        // Type "1" loads the row's icon value as an image through ShowImageUtil; any other type
        // maps it to a drawable through IndexDictionaries. Without an icon field, the logo is left
        // unset.
        if ("1".equals(icontype)) {
            if(data.containsKey(iconurl)) {
                ShowImageUtil.getInstance().showImageView(context, data.get(iconurl), logo);
            }
        } else {
            if(data.containsKey(iconurl)) {
                logo.setImageResource(dictionaries.getMapV(String.valueOf(data.get(iconurl))));
            }
        }
        return view;
    }
}
