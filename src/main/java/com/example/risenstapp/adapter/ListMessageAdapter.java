/*
 * Renders message-alert rows from a list of string maps, using ContentListModel to decide what
 * each view shows and what a tap does. Each config field is resolved the same way: when
 * StringUtil.getConfigKey returns the value unchanged, it is used as a literal; otherwise the
 * result names a key whose row value is used. getView recycles views through ViewHolder and hands
 * every bind to initData, which also installs the click handler that routes to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ListMessageAdapter extends CommonAdapter {
    
    private Context context;
    private List<Map<String,String>> list;
    private ActionUtil actionUtil;
    private ContentListModel contentList;
    
    public ListMessageAdapter(Context context, List<Map<String,String>> list,ContentListModel contentList,ActionUtil actionUtil){
        this.context = context;
        this.list = list;
        this.contentList = contentList;
        this.actionUtil = actionUtil;
    }
    
    /**
     * This constructor leaves the list null, so getCount reports zero until setData is called.
     */
    public ListMessageAdapter(Context context,ContentListModel contentList,ActionUtil actionUtil){
        this.context = context;
        this.contentList = contentList;
        this.actionUtil = actionUtil;
    }
    
    @Override
    public void setData(List<Map<String,String>> list){
        // Replaces the list reference and rebinds all visible rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0: list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (null == convertView){
            // A new view is inflated only when none is recycled; recycled views reuse the
            // ViewHolder stored in their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_messagealert, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        }else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        initData(viewholder,position);
        return convertView;
    }
    
    private void initData(ViewHolder viewholder,int position){
        final Map<String, String> map = list.get(position);
        // This one variable is reused for the icon, title, subtitle and time in turn. A field
        // whose config key is not found in the map keeps the value left over from the previous
        // field, except the title, which starts from an empty value.
        String key = "";
        
        // the last row hides its bottom divider; recycled rows must show it again
        if (position == list.size()-1){
            viewholder.line_bottom.setVisibility(View.INVISIBLE);
        }else{
            viewholder.line_bottom.setVisibility(View.VISIBLE);
        }
        
        if(contentList != null){
            LogUtil.e("aa", contentList.toString());
        }
        
        // An icon type that getConfigKey leaves unchanged applies to every row. Otherwise the
        // row's own value is read, and a missing key leaves key empty, so no icon is set.
        String iconType = StringUtil.getConfigKey(contentList.icontype);
        if (iconType.equals(contentList.icontype)){
            key = iconType;
        }else{
            if (map.containsKey(iconType)){
                key = map.get(iconType);
            }
        }
        
        if (key != null && !"".equals(key)){
            String iconUrl = StringUtil.getConfigKey(contentList.iconurl);
            // Type "1" means the resolved icon value is a URL for ShowImageUtil. Any other
            // non-empty type means a resource name looked up through
            // CommonActivitySupport.getResourceId.
            if ("1".equals(key)){
                if (iconUrl.equals(contentList.iconurl)){
                    key = iconUrl;
                }else{
                    if (map.containsKey(iconUrl)){
                        key = map.get(iconUrl);
                    }
                }
                if (key != null && !"".equals(key)){
                    ShowImageUtil.getInstance().showImageView(context, key, viewholder.iv_left);
                }
            }else{
                if (iconUrl.equals(contentList.iconurl)){
                    key = iconUrl;
                }else{
                    if (map.containsKey(iconUrl)){
                        key = map.get(iconUrl);
                    }
                }
                if (key != null && !"".equals(key)){
                    viewholder.iv_left.setImageResource(CommonActivitySupport.getResourceId(key));
                }
            }
        }
        
        key = "";
        String topTitle = StringUtil.getConfigKey(contentList.meetingTitle);
        if (topTitle.equals(contentList.meetingTitle)){
            key = topTitle;
        }else{
            if (map.containsKey(topTitle)){
                key = map.get(topTitle);
            }
        }
        // Empty or missing values leave the recycled view's text unchanged, and the same holds for
        // the subtitle and time below.
        if (key != null && !"".equals(key)){
            viewholder.tv_top.setText(key);
        }
        
        String subTitle = StringUtil.getConfigKey(contentList.subTitle);
        if (subTitle.equals(contentList.subTitle)){
            key = subTitle;
        }else{
            if (map.containsKey(subTitle)){
                key = map.get(subTitle);
            }
        }
        if (key != null && !"".equals(key)){
            viewholder.tv_bottom.setText(key);
        }
        
        String rightTitle = StringUtil.getConfigKey(contentList.meetingTime);
        if (rightTitle.equals(contentList.meetingTime)){
            key = rightTitle;
        }else{
            if (map.containsKey(rightTitle)){
                key = map.get(rightTitle);
            }
        }
        if (key != null && !"".equals(key)){
            viewholder.tv_right.setText(key);
        }
        
        viewholder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is resolved at tap time. A missing onClick key becomes "", which
                // still goes to setOnclick.
                String onclick = StringUtil.getConfigKey(contentList.onClick);
                if (!onclick.equals(contentList.onClick)){
                    if (map.containsKey(onclick)){
                        onclick = map.get(onclick);
                    }else{
                        onclick = "";
                    }
                }
                // Only actions containing "openRSView" fetch config, passing the row's item id,
                // which is resolved like the other fields with "" for a missing key. All other
                // actions go to setOnclick with the action string alone.
                if(onclick != null && !"".equals(onclick) && onclick.contains("openRSView")){
                    String uuid = StringUtil.getConfigKey(contentList.itemId);
                    if (!uuid.equals(contentList.itemId)){
                        if (map.containsKey(uuid)){
                            uuid = map.get(uuid);
                        }else{
                            uuid = "";
                        }
                    }
                    actionUtil.getConfigInfo(onclick, uuid);
                }else{
                    actionUtil.setOnclick(onclick);
                }
            }
        });
    }
    
    
    /**
     * Caches the row's view lookups once per inflated view so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        public View rootView;
        public ImageView iv_left;
        public ImageView iv_tag;
        public RelativeLayout layout_left;
        public TextView tv_right;
        public TextView tv_top;
        public TextView tv_bottom;
        public View line_bottom;
        public RelativeLayout layout_content;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
            this.iv_tag = (ImageView) rootView.findViewById(R.id.iv_tag);
            this.layout_left = (RelativeLayout) rootView.findViewById(R.id.layout_left);
            this.tv_right = (TextView) rootView.findViewById(R.id.tv_right);
            this.tv_top = (TextView) rootView.findViewById(R.id.tv_top);
            this.tv_bottom = (TextView) rootView.findViewById(R.id.tv_bottom);
            this.line_bottom = rootView.findViewById(R.id.line_bottom);
            this.layout_content = (RelativeLayout) rootView.findViewById(R.id.layout_content);
        }
    }

}
