/*
 * Binds row maps to the listview_item2 layout: an icon, a count icon and three text views. Each
 * one is resolved from a ContentListModel field that is either literal text, when getConfigKey
 * returns it unchanged, or a key into the row map. getView reuses or inflates the row, and
 * initData fills it. A click listener attached on each bind resolves onClick and itemId from the
 * same row and passes them to ActionUtil.setOnclick. setData swaps the list and triggers a redraw.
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
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：listviewitem 类型2 adapter 处理
 */

public class ListViewItem2Adapter extends BaseAdapter {

    private Context context;
    /**
     * Read without a null check in initData and in the click handler, so it must be non-null
     * whenever rows are shown or clicked.
     */
    private ContentListModel contentList;
    private ActionUtil actionUtil;
    private List<Map<String ,String >> list;

    public ListViewItem2Adapter(Context context , List<Map<String ,String >> list, ContentListModel contentList,
                                ActionUtil actionUtil) {
        this.context = context;
        this.list = list;
        this.contentList = contentList;
        this.actionUtil = actionUtil;
    }

    /**
     * The list stays null until setData is called, and getCount returns 0 in the meantime.
     */
    public ListViewItem2Adapter(Context context , ContentListModel contentList,ActionUtil actionUtil) {
        this.context = context;
        this.contentList = contentList;
        this.actionUtil = actionUtil;

    }

    /**
     * Swaps the row list reference and redraws through notifyDataSetChanged.
     */
    public void setData(List<Map<String ,String >> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        if(list == null){
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position serves as the id, so an id matches its row only while the list order is
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are found once per inflated row and cached in its tag; recycled rows reuse
        // the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item2, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_count = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_caption);
            holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initData(holder,position);

        // A new listener is attached on every bind. It calls list.get(position) only when clicked,
        // so it resolves against the list current at that moment. It passes an empty action or id
        // to setOnclick rather than stopping.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(position);
                String onClickStr = StringUtil.getConfigKey(contentList.onClick);
                if(!onClickStr.equals(contentList.onClick)){
                    if(map.containsKey(onClickStr)){
                        onClickStr = map.get(onClickStr);
                    }else{
                        onClickStr = "";
                    }
                }
                String itemId = StringUtil.getConfigKey(contentList.itemId);
                if(!itemId.equals(contentList.itemId)){
                    if(map.containsKey(itemId)){
                        itemId = map.get(itemId);
                    }else{
                        itemId = "";
                    }
                }
                actionUtil.setOnclick(onClickStr,itemId,null,"","");
            }
        });

        return convertView;
    }

    private void initData(ViewHolder holder,int i){
        // If a field's key is missing from the row, strValue keeps the previous field's value (the
        // title excepted), so the order of the blocks below decides what falls through.
        Map<String ,String > map = list.get(i);
        String strValue = "";
        // A recycled row's images are cleared before this row's are set.
        holder.iv.setImageDrawable(null);
        holder.iv.setBackgroundResource(0);
        holder.iv_count.setImageDrawable(null);
        holder.iv_count.setBackgroundResource(0);
        // An icontype value of 1 means iconurl is an image location, loaded into iv through
        // ShowImageUtil. Any other non-empty value means iconurl names a resource, which
        // CommonActivitySupport.getResourceId turns into iv's background.
        String configKey = StringUtil.getConfigKey(contentList.icontype);
        if(configKey.equals(contentList.icontype)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            String strValue1 = StringUtil.getConfigKey(contentList.iconurl);
            if("1".equals(strValue)){
                if(!strValue1.equals(contentList.iconurl)){
                    if(map.containsKey(strValue1)){
                        strValue = map.get(strValue1);
                    }
                }else{
                    strValue = strValue1;
                }
                if(strValue != null && !"".equals(strValue)){
                    ShowImageUtil.getInstance().showImageView(context, strValue,holder.iv);
                }
            }else{
                if(!strValue1.equals(contentList.iconurl)){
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


        configKey = StringUtil.getConfigKey(contentList.title);
        // Reset here so that a missing title key gives an empty string rather than the value left
        // by the icon block.
        strValue = "";
        if(configKey.equals(contentList.title)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        // Text is always set, so an empty title clears the text left by a recycled row.
        holder.tv_1.setText(strValue == null ? "" : strValue);


        // subTitleLeft is written only when non-empty; an empty value leaves tv_2 showing the text
        // from the recycled row.
        configKey = StringUtil.getConfigKey(contentList.subTitleLeft);
        if(configKey.equals(contentList.subTitleLeft)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_2.setText(strValue);
        }

        // countIconType and countIcon use the same split as the main icon: 1 loads an image,
        // anything else sets a named resource as the background. The target is iv_count, whose
        // image and background were already cleared above.
        configKey = StringUtil.getConfigKey(contentList.countIconType);
        if(configKey.equals(contentList.countIconType)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            String strValue1 = StringUtil.getConfigKey(contentList.countIcon);
            if("1".equals(strValue)){
                if(!strValue1.equals(contentList.countIcon)){
                    if(map.containsKey(strValue1)){
                        strValue = map.get(strValue1);
                    }
                }else{
                    strValue = strValue1;
                }
                if(strValue != null && !"".equals(strValue)){
                    ShowImageUtil.getInstance().showImageView(context, strValue,holder.iv_count);
                }
            }else{
                if(!strValue1.equals(contentList.countIcon)){
                    if(map.containsKey(strValue1)){
                        strValue = map.get(strValue1);
                    }
                }else{
                    strValue = strValue1;
                }
                if(strValue != null && !"".equals(strValue)){
                    holder.iv_count.setBackgroundResource(CommonActivitySupport.getResourceId(strValue));
                }
            }
        }

        // subTitleRight fills tv_3, which is the tv_count view in the layout. Like tv_2, it is
        // written only when non-empty.
        configKey = StringUtil.getConfigKey(contentList.subTitleRight);
        if(configKey.equals(contentList.subTitleRight)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_3.setText(strValue);
        }
    }

    /**
     * Cached child views of one inflated row, kept in that row view's tag.
     */
    private class ViewHolder {
        public ImageView iv_count;
        public ImageView iv;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
    }
}
