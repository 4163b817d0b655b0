/*
 * Lists person-style rows (icon, title, name, job, description) from string maps, with column
 * names taken from the ConfigModel's contentList. getView reuses convertView, fills each view from
 * the row or resets it when the column is missing, and attaches a click listener. That listener
 * dispatches the row's action through the ActionUtil supplied by the caller. setData swaps the
 * rows and redraws.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class RepresentStyleAdapter extends BaseAdapter {
    private List<Map<String, String>> listData;
    private Context context;
    private ConfigModel model;
    private ActionUtil actionUtil;

    public RepresentStyleAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.model = model;
        this.actionUtil = actionUtil;
    }

    public void setData(List<Map<String, String>> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no view is recycled; every field below is reset on each call, so
        // nothing carries over from a reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.represent_style_item, null);
        }
        RelativeLayout rlParent = ViewHolder.get(convertView, R.id.rl_parent);
        ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_icon);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        //位置
        TextView tvJobDescription = ViewHolder.get(convertView, R.id.tv_job_description);
        //描述
        TextView tvDescription = ViewHolder.get(convertView, R.id.tv_description);

        final ContentListModel contentList = model.viewDesign.body.contentList;

        // The listeners below capture this map, so a click acts on the row bound when the listener
        // was set.
        final Map<String, String> map = listData.get(position);
        //icon
        String iconUrl = String.valueOf(StringUtil.getConfigKey(contentList.iconurl));

        // If the row has the icon column, icontype minus "[ds." and "]" names a flag column. A
        // flag of "1" loads the URL and any other value shows the morentupian default. If the row
        // lacks the column, the image is cleared.
        if (map.containsKey(iconUrl)) {
            // Logs the icon URL at error level under the tag "aaa".
            LogUtil.e("aaa", String.valueOf(map.get(iconUrl)));
            String key = contentList.icontype;
            if ("1".equals(String.valueOf(map.get(key.replace("[ds.", "").replace("]", ""))))) {
                ShowImageUtil.getInstance().showImageView(context,
                        String.valueOf(map.get(iconUrl)), ivIcon);
            } else {
                ivIcon.setImageResource(R.mipmap.morentupian);
            }
        } else {
            ivIcon.setImageDrawable(null);
        }
        //title
        String title = String.valueOf(StringUtil.getConfigKey(contentList.title));
        // Each text field is set from the row, or cleared when the row lacks its key.
        if (map.containsKey(title)) {
            tvTitle.setText(map.get(title));
        } else {
            tvTitle.setText("");
        }
        //人员名字PersonnelName
        String personnelName = String.valueOf(StringUtil.getConfigKey(contentList.personnelName));
        if (map.containsKey(personnelName)) {
            tvName.setText(map.get(personnelName));
        } else {
            tvName.setText("");
        }
        //位置JobDescription
        String jobDescription = String.valueOf(StringUtil.getConfigKey(contentList.jobDescription));
        if (map.containsKey(jobDescription)) {
            tvJobDescription.setText(map.get(jobDescription));
        } else {
            tvJobDescription.setText("");
        }
        //描述 description
        String description = String.valueOf(StringUtil.getConfigKey(contentList.description));
        if (map.containsKey(description)) {
            tvDescription.setText(map.get(description));
        } else {
            tvDescription.setText("");
        }
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The configured onClick, stripped of "[ds." and "]", names the row's action
                // column; a row without that column ignores taps.
                String onClick = contentList.onClick.replace("[ds.", "").replace("]", "");
                if (map.containsKey(onClick)) {
                    String url = map.get(onClick);
                    // openWebView is tested first, so an action containing both markers takes this
                    // branch. The page name is the row's title value, or empty when the row has no
                    // title.
                    if (url.contains("openWebView")) {
                        String urlName = contentList.title.replace("[ds.", "").replace("]", "");
                        String name;
                        if (map.containsKey(urlName)) {
                            name = map.get(urlName);
                        } else {
                            name = "";
                        }
                        actionUtil.setOnclick(url, name,
                                null, "", "");
                    } else if (url.contains("openRSView")) {
                        // openRSView passes the row's action together with the row's item id.
                        // Every other action passes the row's action and the configured title.
                        String itemIdStr = String.valueOf(contentList.itemId).replace("[ds.", "").replace("]", "");

                        actionUtil.getConfigInfo(url, map.get(itemIdStr));
                    } else {
                        // Here the title passed is the raw configured title string, not a row
                        // value.
                        actionUtil.setOnclick(url, contentList.title, null, "", "");
                    }
                }

            }
        });

        return convertView;
    }

}
