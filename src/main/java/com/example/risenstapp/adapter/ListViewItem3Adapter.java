/*
 * Binds the row maps held in a FromListData to the listview_item_3 layout. The row template is
 * read from model.viewDesign.body.contentList every time it is used. getView reuses or inflates a
 * row, and initData fills the icon and three text views. Each bind attaches a click listener that
 * resolves onClick and itemId from the row and passes them to ActionUtil.setOnclick. Rows come
 * from the constructor or from setData.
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
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.Map;

/**
 * 功能描述：listviewitem 类型3 adapter 处理
 */

public class ListViewItem3Adapter extends BaseAdapter {

    private Context mContext;
    private ConfigModel model;
    private ActionUtil util;
    /**
     * Source of rows: its data list holds one map per row, and when it is null getCount returns 0.
     */
    private FromListData fromListData;

    public ListViewItem3Adapter(Context mContext, ConfigModel model, ActionUtil util,FromListData fromListData) {
        this.model = model;
        this.util = util;
        this.mContext = mContext;
        this.fromListData =fromListData;
    }

    @Override
    public int getCount() {
        // Guards against a null FromListData passed to the constructor or to setData.
        if(fromListData == null){
            return 0;
        }
        return fromListData.data.size();
    }

    @Override
    public Object getItem(int i) {
        return fromListData.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows its row only while the row order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Child views are found once per inflated row and cached in the tag; recycled rows reuse
        // the cached holder.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_3,null);
            holder.iv = (ImageView)view.findViewById(R.id.ivIcon);
            holder.tv_1 = (TextView)view.findViewById(R.id.tvfrom);
            holder.tv_2 = (TextView)view.findViewById(R.id.tvTime);
            holder.tv_3 = (TextView)view.findViewById(R.id.tvcontent);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        initData(holder,position);

        // The listener reads fromListData only when clicked, so after setData it resolves the same
        // position against the new rows. Missing onClick or itemId keys become empty strings,
        // which are still passed on.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = fromListData.data.get(position);
                String onClickStr = StringUtil.getConfigKey(model.viewDesign.body.contentList.onClick);
                if(!onClickStr.equals(model.viewDesign.body.contentList.onClick)){
                    if(map.containsKey(onClickStr)){
                        onClickStr = map.get(onClickStr);
                    }else{
                        onClickStr = "";
                    }
                }
                String itemId = StringUtil.getConfigKey(model.viewDesign.body.contentList.itemId);
                if(!itemId.equals(model.viewDesign.body.contentList.itemId)){
                    if(map.containsKey(itemId)){
                        itemId = map.get(itemId);
                    }else{
                        itemId = "";
                    }
                }
                util.setOnclick(onClickStr,itemId,null,"","");
            }
        });

        return view;
    }

    private void initData(ViewHolder holder,int i){
        // Same rule as the other adapters: an unchanged getConfigKey result is literal text,
        // otherwise it is a row-map key. A missing icon key leaves strValue holding the previous
        // field's value; a missing text key gives null, which clears the text view.
        Map<String ,String > map = fromListData.data.get(i);
        String strValue = "";
        // An icontype value of 1 means iconurl is an image location shown through ShowImageUtil.
        // Any other non-empty value means iconurl is a resource name, which
        // CommonActivitySupport.getResourceId turns into iv's background.
        String configKey = StringUtil.getConfigKey(model.viewDesign.body.contentList.icontype);
        if(configKey.equals(model.viewDesign.body.contentList.icontype)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            String strValue1 = StringUtil.getConfigKey(model.viewDesign.body.contentList.iconurl);
            if("1".equals(strValue)){//图片路径
                if(!strValue1.equals(model.viewDesign.body.contentList.iconurl)){
                    if(map.containsKey(strValue1)){
                        strValue = map.get(strValue1);
                    }
                }else{
                    strValue = strValue1;
                }
                if(strValue != null && !"".equals(strValue)){
                    ShowImageUtil.getInstance().showImageView(mContext, strValue,holder.iv);
                }
            }else{
                if(!strValue1.equals(model.viewDesign.body.contentList.iconurl)){
                    if(map.containsKey(strValue1)){
                        strValue = map.get(strValue1);
                    }
                }else{
                    strValue = strValue1;
                }
                if(strValue != null && !"".equals(strValue)){
                    holder.iv.setBackgroundResource(CommonActivitySupport.getResourceId(strValue));
                }
            }
        }

        // The title fills tv_3, which is the tvcontent view, not tv_1.
        configKey = StringUtil.getConfigKey(model.viewDesign.body.contentList.title);
        if(configKey.equals(model.viewDesign.body.contentList.title)){
            strValue = configKey;
        }else{
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_3.setText(strValue);
        }else{
            holder.tv_3.setText("");
        }

        // subTitleRight fills tv_2, the tvTime view.
        configKey = StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleRight);
        if(configKey.equals(model.viewDesign.body.contentList.subTitleRight)){
            strValue = configKey;
        }else{
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_2.setText(strValue);
        }else{
            holder.tv_2.setText("");
        }

        // subTitleLeft fills tv_1, the tvfrom view. Each text view is cleared when its value is
        // empty or null, so recycled rows do not keep old text.
        configKey = StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleLeft);
        if(configKey.equals(model.viewDesign.body.contentList.subTitleLeft)){
            strValue = configKey;
        }else{
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_1.setText(strValue);
        }else{
            holder.tv_1.setText("");
        }
    }

    /**
     * Cached child views of one inflated row, stored in the row view's tag.
     */
    private class ViewHolder{
        public ImageView iv;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;

    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the list view shows the
     * new rows only after something else triggers a redraw.
     */
    public void setData(FromListData fromListData) {
        this.fromListData = fromListData;
    }
}
