/*
 * Binds a list of string-keyed maps into card rows, where a ConfigModel's content-list entries say
 * which map key holds each field: font size, title, icon type and URL, background colour, click
 * action and item id. bindView resolves each config value through StringUtil.getConfigKey, reads
 * that key from the row's map and applies the result to the holder's views. setConfigModel must
 * run before any row is bound, and the context must be an Activity, because clicks go through
 * ActionUtil built from it.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ThematicAdapter extends RecyclerView.Adapter<ThematicAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Integer> testList;
    private List<Map<String, Object>> dataList;
    private IndexDictionaries indexDictionaries;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    /**
     * Shared scratch slot for the map key being resolved; bindView overwrites it step by step and
     * ends with the onClick key, which the click listener reads back when tapped rather than when
     * bound.
     */
    private String key;

    public ThematicAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // The cast means the adapter must be built with an Activity; any other Context throws
        // ClassCastException.
        actionUtil = new ActionUtil((Activity) mContext);
        indexDictionaries = new IndexDictionaries();
    }

    public void setTestList(List<Integer> lists) {
        this.testList = lists;
    }

    public void setDataList(List<Map<String, Object>> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void addDataList(List<Map<String, Object>> list) {
        // Appends into the list last passed to setDataList, so that call must come first with a
        // list that supports addAll.
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setConfigModel(ConfigModel configModel) {
        // No refresh follows, so this should be set before the first bind; bindView reads it for
        // every row.
        this.configModel = configModel;
    }

    @Override
    public ThematicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout root's layout_* attributes are dropped, so the image size
        // comes from the LayoutParams set while binding.
        View view = inflater.inflate(R.layout.item_thematic, null,false);
        ThematicAdapter.ViewHolder vh = new ThematicAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WindowsManagerUtil utilMan = new WindowsManagerUtil( mContext);
        //设置卡片布局图片大小
        float left_rightMargin = utilMan.dip2px(20.0F);
        // The first value is the window width less 20 dp and is passed as the width; the second is
        // 5/9 of it. A 1080 px window with dip2px(20) returning 60 gives 1020 and 566.67, cast to
        // 566.
        float view_height =utilMan.getWindowsWidth() -  left_rightMargin;
        float view_wight = 5*view_height/9;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)view_height,(int)view_wight);
        holder.iv_top.setLayoutParams(layoutParams);

        bindView(position, holder);
    }

    private void bindView(final int position, ViewHolder holder) {
        final Map<String, Object> data = dataList.get(position);
        ContentListModel contentList = configModel.viewDesign.body.contentList;
        if (contentList == null) return;
        //设置字体大小
        key = StringUtil.getConfigKey(contentList.fontSize);
        // Font size is applied only when a key is configured and its value is non-empty; a
        // non-numeric value makes Float.parseFloat throw NumberFormatException.
        if(!StringUtil.isEmpty(key)&&!StringUtil.isEmpty(String.valueOf(data.get(key)))){
            holder.tv_title_bottom.setTextSize(Float.parseFloat(String.valueOf(data.get(key))));
        }
        //设置文字
        key = StringUtil.getConfigKey(contentList.title);
        holder.tv_title_bottom.setText(String.valueOf(data.get(key)));
        //设置图片,这里自定义了图片类型和路径
        key = StringUtil.getConfigKey(contentList.icontype);
        if (!StringUtil.isEmpty(key)) {
            // Type "1" treats the iconurl value as an image address for ShowImageUtil; any other
            // type treats it as a name looked up in IndexDictionaries, which gives its default
            // icon for unknown names.
            if ("1".equals(String.valueOf(data.get(key)))) {
                key = StringUtil.getConfigKey(contentList.iconurl);
                ShowImageUtil.getInstance().showImageView(mContext, String.valueOf(data.get(key)), holder.iv_top);
            } else {
                key = StringUtil.getConfigKey(contentList.iconurl);
                holder.iv_top.setBackgroundResource(indexDictionaries.getMapV(String.valueOf(data.get(key))));
            }
        }
        //设置根布局背景色
        key = StringUtil.getConfigKey(contentList.background);
        // Tabs are stripped before parsing, so "#FF3300\t" becomes "#FF3300"; a colour
        // Color.parseColor cannot read throws IllegalArgumentException.
        if(!StringUtil.isEmpty(key)&&data.get(key)!=null&&!TextUtils.isEmpty(String.valueOf(data.get(key)))){
            holder.layout_root.setBackgroundColor(Color.parseColor(String.valueOf(data.get(key)).replace("\t","")));
        }

        //点击事件
        key =  StringUtil.getConfigKey(contentList.onClick);
        if(!StringUtil.isEmpty(key)&&!StringUtil.isEmpty(String.valueOf(data.get(key)))){
            holder.layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String onClickValue = String.valueOf(data.get(key));
                    String itemIdKey = StringUtil.getConfigKey(contentList.itemId);
                    String itemId = String.valueOf(data.get(itemIdKey));
                    // Actions containing openRSView load a configured view through getConfigInfo;
                    // anything else goes to setOnclick with empty extras. A missing item id
                    // arrives as the string "null".
                    if(onClickValue.contains("openRSView")){
                        new ActionUtil((Activity) mContext).getConfigInfo(onClickValue,itemId);
                    }else{
                        StringUtil.getConfigKey(contentList.onClick);
                        new ActionUtil((Activity) mContext).setOnclick(onClickValue, itemId, null, "", "");
                    }
                }
            });
        } else {
            // Clearing the listener stops a recycled card from firing the previous row's action.
            holder.layout_root.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null? 0:dataList.size();
    }
    /**
     * Looks up the card's views by id once per inflated row so binding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iv_top;
        public TextView tv_title_bottom;
        public CardView layout_root;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iv_top = (ImageView) itemView.findViewById(R.id.iv_top);
            this.tv_title_bottom = (TextView) itemView.findViewById(R.id.tv_title_bottom);
            this.layout_root = (CardView) itemView.findViewById(R.id.layout_root);
        }
    }

}
