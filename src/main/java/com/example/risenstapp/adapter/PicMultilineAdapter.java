/*
 * Shows meeting-style rows, each a map of strings, in a list that recycles row views through a
 * ViewHolder stored in the view's tag. getView reuses convertView when it is given. bindView fills
 * the title, place, time and description, an optional left icon and a row click action, taking
 * column names from the ConfigModel's contentList. setData replaces the rows and redraws.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PicMultilineAdapter extends CommonAdapter {
    private List<Map<String,String>> listData;
    private Context context;
    private LayoutInflater layoutInflater;
    private IndexDictionaries dictionaries;
    /**
     * Scratch field that bindView reassigns for each column. The click listener reads it at click
     * time, and every bind leaves it at the onClick column key, so that lookup still finds the
     * action column.
     */
    private String key;
    private ActionUtil actionUtil;
    private ConfigModel configModel;

    public PicMultilineAdapter(Context context, ConfigModel configModel) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dictionaries = new IndexDictionaries();
        actionUtil = new ActionUtil((Activity) context);
        this.configModel = configModel;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated only when no view is recycled; the holder kept in the tag saves the
        // findViewById lookups on reuse.
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_pic_multiline,null,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    @Override
    public void setData(List<Map<String, String>> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    private void bindView(final int position, final ViewHolder holder){
        final Map<String, String> data = listData.get(position);
        final ContentListModel contentList = configModel.viewDesign.body.contentList;
        if (contentList == null) return;
        //会议主题
        key = StringUtil.getConfigKey(contentList.meetingTitle);
        // String.valueOf turns a missing column into the text "null", which the view then shows.
        holder.tv_title.setText(String.valueOf(data.get(key)));
        //地点
        key = StringUtil.getConfigKey(contentList.subTitle);
        holder.tv_sub_left.setText(String.valueOf(data.get(key)));
        //时间
        key = StringUtil.getConfigKey(contentList.meetingTime);
        holder.tv_sub_right.setText(String.valueOf(data.get(key)));
        //描述
        key = StringUtil.getConfigKey(contentList.description);
        holder.tv_description.setText(String.valueOf(data.get(key)));
        //iconurl
        holder.iv_left.setImageDrawable(null);
        holder.iv_left.setBackgroundResource(0);
        key = StringUtil.getConfigKey(contentList.iconurl);
        // The icon is set only when the url column is non-empty and an icontype key is configured.
        // Type "1" loads the url as an image, and any other type uses a bundled resource that
        // IndexDictionaries finds by the url value.
        if (!StringUtil.isEmpty(String.valueOf(data.get(key)))){
            key = StringUtil.getConfigKey(contentList.icontype);
            if (!StringUtil.isEmpty(key)) {
                if ("1".equals(String.valueOf(data.get(key)))) {
                    key = StringUtil.getConfigKey(contentList.iconurl);
                    ShowImageUtil.getInstance().showImageView(context, String.valueOf(data.get(key)), holder.iv_left);
                } else {
                    key = StringUtil.getConfigKey(contentList.iconurl);

                    holder.iv_left.setBackgroundResource(dictionaries.getMapV(String.valueOf(data.get(key))));
                }
            }
        }

        //点击事件
        key = StringUtil.getConfigKey(contentList.onClick);
        // A listener is attached only when an onClick key is configured and the row's action is
        // non-empty; otherwise it is cleared, so a recycled view does not keep an earlier row's
        // action.
        if (!StringUtil.isEmpty(key) && !TextUtils.isEmpty(data.get(key))){
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = String.valueOf(data.get(key));
                    String key1 =StringUtil.getConfigKey(contentList.itemId);
                    String value1 = String.valueOf(data.get(key1));
                    // openRSView actions go to getConfigInfo and others to setOnclick, both with
                    // the row's item id value.
                    if (action.contains("openRSView")){
                        actionUtil.getConfigInfo(action,value1);
                    }else{
                        actionUtil.setOnclick(action,value1,null,"","");
                    }
                }
            });
        } else {
            holder.rl_content.setOnClickListener(null);
        }
    }

    public static class ViewHolder {
        public View rootView;
        public ImageView iv_left;
        public TextView tv_title;
        public TextView tv_sub_left;
        public TextView tv_sub_right;
        public TextView tv_description;
        public RelativeLayout rl_content;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_left = (ImageView)rootView.findViewById(R.id.iv_left);
            this.tv_title = (TextView)rootView.findViewById(R.id.tv_title);
            this.tv_sub_left = (TextView)rootView.findViewById(R.id.tv_sub_left);
            this.tv_sub_right = (TextView)rootView.findViewById(R.id.tv_sub_right);
            this.tv_description = (TextView)rootView.findViewById(R.id.tv_description);
            this.rl_content = (RelativeLayout)rootView.findViewById(R.id.rl_content);
        }

    }
}
