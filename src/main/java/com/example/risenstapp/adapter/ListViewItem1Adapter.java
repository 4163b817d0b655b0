/*
 * Binds each row map in a list to the listview_item_1 layout, using a ContentListModel whose
 * fields hold either literal text or keys into the row map. getView inflates or reuses a row and
 * its ViewHolder and applies an optional asset font. initData then fills the icon, four text
 * views, a star bar, a background image and a click handler from the current row. Every field is
 * resolved the same way: when StringUtil.getConfigKey returns the config value unchanged, that
 * value is used as-is; otherwise the result is looked up in the row map. Clicks build the action
 * string when the click happens and pass it to ActionUtil. Background images come back through a
 * listener and are applied only if the row view still wants that URL.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.Star_Bar;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：listviewitem1 类型 adapter 适配
 */

public class ListViewItem1Adapter extends CommonAdapter {

    private Context context;
    private List<Map<String ,String >> list;
    /**
     * Row template that initData reads for every field; when it is null, initData returns before
     * anything is filled.
     */
    private ContentListModel contentList;
    private ActionUtil actionUtil;
    /**
     * Used only for the dip2px margins applied when the star bar is hidden.
     */
    private WindowsManagerUtil windowsManagerUtil;
    private boolean isDo;

    /**
     * Holds the caller's list reference as given; later changes reach the adapter through setData.
     */
    public ListViewItem1Adapter(Context context, List<Map<String ,String >> list, ContentListModel contentList,
                                ActionUtil actionUtil){
        this.context = context;
        this.list = list;
        this.contentList =contentList;
        this.actionUtil =actionUtil;
        windowsManagerUtil = new WindowsManagerUtil(context);
    }
    /**
     * The list stays null here, so getCount reports 0 until setData supplies rows.
     */
    public ListViewItem1Adapter(Context context, ContentListModel contentList,ActionUtil actionUtil){
        this.context = context;
        this.contentList =contentList;
        this.actionUtil =actionUtil;
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    /**
     * Replaces the row list and calls notifyDataSetChanged so the attached list view redraws with
     * the new rows.
     */
    @Override
    public void setData(List<Map<String, String>> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Covers adapters built with the second constructor before setData has been called.
        if(list == null){
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its row only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse that holder.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_1,null);
            viewHolder.iv = (ImageView)convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_1 = (TextView)convertView.findViewById(R.id.tv_caption);
            viewHolder.tv_2 = (TextView)convertView.findViewById(R.id.tv_position);
            viewHolder.tv_3 = (TextView)convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_4 = (TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.ratingBar = (Star_Bar)convertView.findViewById(R.id.starBar);
            viewHolder.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
            // Copies of the title and subtitle margins as inflated from the layout. initData
            // changes the live params when the star bar is hidden, and restores these copies when
            // a later row shows the bar.
            viewHolder.tv1Margins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams)viewHolder.tv_1.getLayoutParams());
            viewHolder.tv2Margins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams)viewHolder.tv_2.getLayoutParams());
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The font asset is checked on every bind, fresh or recycled, and is applied only when it
        // is present.
        if(AssetsUtil.isFontAssetExists(context,"fzkatjw.ttf")){
            FontUtils.getInstance().replaceFontFromAsset(viewHolder.tv_1,"font/fzkatjw.ttf");
            FontUtils.getInstance().replaceFontFromAsset(viewHolder.tv_2,"font/fzkatjw.ttf");
        }

        initData(viewHolder,position);

        return convertView;
    }

    /**
     * 数据适配
     */
    private void initData(ViewHolder holder,int i){
        // The row map is fetched before the contentList check, so the position must be valid in
        // list. strValue is never reset between fields, so a field whose key is missing from the
        // row keeps the previous field's value. Text views are written only for non-empty values.
        final Map<String, String> map = list.get(i);
        String strValue = "";
        if(contentList == null){
            return;
        }
        // icontype controls how iconurl is read. A value of 1 loads iconurl into iv through
        // ShowImageUtil. Any other non-empty value treats iconurl as a resource name, which
        // CommonActivitySupport.getResourceId turns into the background.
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


        configKey = StringUtil.getConfigKey(contentList.meetingTitle);
        if(configKey.equals(contentList.meetingTitle)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_1.setText(strValue);
        }


        configKey = StringUtil.getConfigKey(contentList.subTitle);
        if(configKey.equals(contentList.subTitle)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_2.setText(strValue);
        }

        configKey = StringUtil.getConfigKey(contentList.description);
        if(configKey.equals(contentList.description)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_3.setText(strValue);
        }

        configKey = StringUtil.getConfigKey(contentList.meetingTime);
        if(configKey.equals(contentList.meetingTime)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        if(strValue != null && !"".equals(strValue)){
            holder.tv_4.setText(strValue);
        }

        // Unlike the text fields, a hintCount key that is absent from the row yields null, which
        // hides the star bar. A present value must parse with Float.parseFloat, or a
        // NumberFormatException is thrown.
        strValue = StringUtil.getConfigKey(contentList.hintCount);
        if(!strValue.equals(contentList.hintCount)){
            if(map.containsKey(strValue)){
                strValue = map.get(strValue);
            }else{
                strValue =null;
            }
        }
        if(strValue != null && !"".equals(strValue)){
            holder.ratingBar.setStarMark(Float.parseFloat(strValue));
            holder.ratingBar.setVisibility(View.VISIBLE);
            // Puts back the inflated margins saved in the ViewHolder, undoing the fixed margins
            // this recycled row may have received in the else branch.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.tv_1.getLayoutParams();
            params.setMargins(holder.tv1Margins.leftMargin,holder.tv1Margins.topMargin,holder.tv1Margins.rightMargin,holder.tv1Margins.bottomMargin);
            holder.tv_1.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)holder.tv_2.getLayoutParams();
            params2.setMargins(holder.tv2Margins.leftMargin,holder.tv2Margins.topMargin,holder.tv2Margins.rightMargin,holder.tv2Margins.bottomMargin);
            holder.tv_2.setLayoutParams(params2);
        }else{
            // With no rating, the bar is removed from the layout. The title and subtitle get top
            // margins of dip2px(3.0f) and dip2px(13.0f), and their left, right and bottom margins
            // are set to 0.
            holder.ratingBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.tv_1.getLayoutParams();
            params.setMargins(0,windowsManagerUtil.dip2px(3.0f),0,0);
            holder.tv_1.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)holder.tv_2.getLayoutParams();
            params2.setMargins(0,windowsManagerUtil.dip2px(13.0f),0,0);
            holder.tv_2.setLayoutParams(params2);
        }
        configKey = StringUtil.getConfigKey(contentList.background);
        if(configKey.equals(contentList.background)){
            strValue = configKey;
        }else if(map.containsKey(configKey)){
            strValue = map.get(configKey);
        }
        // The tag is written even when the value is empty or null. A background load still pending
        // from an earlier row on this recycled view then finds a different tag and drops its
        // bitmap.
        holder.rlContent.setTag(R.id.rl_content, strValue);
        if(strValue != null && !"".equals(strValue)){
            initBackground(strValue,holder.rlContent);
        }


        // The listener is replaced on every bind and captures this row's map, so a click acts on
        // the row currently shown.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing onClick key gives an empty action, and the click returns without doing
                // anything. A missing itemId key gives an empty id.
                String onClickStr = StringUtil.getConfigKey(contentList.onClick);
                if(!onClickStr.equals(contentList.onClick)){
                    if(map.containsKey(onClickStr)){
                        onClickStr = map.get(onClickStr);
                    }else{
                        onClickStr = "";
                    }
                }
                if(!(onClickStr != null && !("".equals(onClickStr)))){
                    return;
                }

                String itemId = StringUtil.getConfigKey(contentList.itemId);
                if(!itemId.equals(contentList.itemId)){
                    if(map.containsKey(itemId)){
                        itemId = map.get(itemId);
                    }else{
                        itemId = "";
                    }
                }

                // Example: for openRSView('a','b','k=v'), stripping quotes and closing parentheses
                // gives openRSView(a,b,k=v. The comma split at index 2 is k=v, so oldValue is v.
                // If the key resolved from params[2] exists in the row, String.replace swaps every
                // occurrence of v in onClickStr for the row's value. A segment without = throws
                // ArrayIndexOutOfBoundsException.
                if(onClickStr.contains("openRSView")){
                    // replace the view parameters that refer to row fields with the row's values
                    String [] params= StringUtil.subTxtArray(onClickStr);
                    for(int i=2;i < params.length;i++){
                        String key = StringUtil.getConfigKey(params[i].split("=")[1]);
                        if(map.containsKey(key)){
                            String oldValue = onClickStr.replaceAll("'","").replace(")","").split(",")[i].split("=")[1];
                            onClickStr = onClickStr.replace(oldValue,StringUtil.getString(map.get(key)));
                        }
                    }
                    // openRSView actions go to getConfigInfo with the substituted string; every
                    // other action goes to setOnclick.
                    actionUtil.getConfigInfo(onClickStr,itemId);
                }else{
                    actionUtil.setOnclick(onClickStr,itemId,null,"","");
                }
            }
        });

        holder.ratingBar.setIsMoved(true);

    }


    /**
     * Per-row cache of the inflated child views plus the saved margin copies, stored as the row
     * view's tag.
     */
    private class ViewHolder{
        public ImageView iv;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public Star_Bar ratingBar;
        public RelativeLayout rlContent;
        public ViewGroup.MarginLayoutParams tv1Margins;
        public ViewGroup.MarginLayoutParams tv2Margins;
    }

    /**
     * Only values that contain http, in any letter case, are fetched; any other non-empty value
     * leaves the current background untouched.
     */
    private void initBackground(String strValue, final View view){
        if(!strValue.toLowerCase().contains("http")){
            return;
        }
        final String url = strValue;
        ShowImageUtil.getInstance().loadImage(context, strValue, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap resource) {
                // The view may have been rebound to another row while the image loaded, so the
                // bitmap is applied only if the tag still holds this URL.
                if(!url.equals(view.getTag(R.id.rl_content))){
                    return;
                }
                Drawable drawable = new BitmapDrawable(resource);
                view.setBackground(drawable);
            }

            @Override
            public void loadFailure(Drawable errorDrawable) {

            }
        });
    }


}
