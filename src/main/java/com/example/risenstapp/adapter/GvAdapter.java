/*
 * Feeds a BaseAdapter with rows that Gson has parsed into LinkedTreeMap objects, showing a
 * picture, a title and two counters in each cell. The constructor computes the picture size once
 * from the display width. Each getView call builds the cell, sizes and positions the image and
 * title in code, and fills the text from keys named in a ContentListModel. Tapping the picture
 * turns the model's onClick template into an action string using the row's id and passes it to the
 * caller's ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 资讯视频
 */
public class GvAdapter extends BaseAdapter {

    private Context context;
    private ActionUtil actionUtil;
    /**
     * The constructor casts the raw data to ArrayList, so a non-ArrayList throws
     * ClassCastException there. The element type is not checked until an element is used as a
     * LinkedTreeMap.
     */
    private ArrayList<LinkedTreeMap<String, Object>> data3;
    private WindowManager wm;
    private int picWidth;
    private int picHeight;
    /**
     * Passed unchanged as the id argument of every click, whatever the row.
     */
    private String onclickItemId;

    private ContentListModel contentList;

    public GvAdapter(Context context, ActionUtil actionUtil, Object data,
                     ContentListModel cc, String onclickItemId) {
        this.data3 = (ArrayList<LinkedTreeMap<String, Object>>) data;
        this.contentList = cc;
        this.context = context;
        this.actionUtil = actionUtil;
        this.onclickItemId = onclickItemId;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The picture is half the display width minus 30 px, and its height is two thirds of that,
        // using integer division. On a 1080 px wide display the width is 540 - 30 = 510 and the
        // height is 510 - 170 = 340.
        picWidth = wm.getDefaultDisplay().getWidth() / 2 - 30;
        picHeight = picWidth - (picWidth / 3);
    }

    @Override
    public int getCount() {
        if (data3 == null)
            return 0;
        return data3.size();
    }

    @Override
    public Object getItem(int position) {
        return data3.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_zxsp, null);
        final ImageView icon = ViewHolder.get(convertView, R.id.iv_zxsp);
        // The image is sized in code to the computed box, centred horizontally, and stretched with
        // FIT_XY so that every picture fills exactly that box.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setLayoutParams(imageParams);

        TextView title = ViewHolder.get(convertView, R.id.textView1);//标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the title under the image, aligned with its left edge.
        titleParams.addRule(RelativeLayout.BELOW, R.id.iv_zxsp);
        titleParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_zxsp);
        title.setLayoutParams(titleParams);

        TextView tvdjl = ViewHolder.get(convertView, R.id.tv_djl);//点击量
        TextView tvdzl = ViewHolder.get(convertView, R.id.tv_dzl);//点赞量

        final LinkedTreeMap<String, Object> map = data3.get(position);

        String icon_url = StringUtil.getConfigKey(contentList.iconurl);
        // The image is loaded only when the row has the icon key.
        if (map.containsKey(icon_url)) {
            ShowImageUtil.getInstance().showImageView(context,
                    map.get(icon_url).toString(), icon);
        }

        String title_url = StringUtil.getConfigKey(contentList.title);
        // Each text field falls back to an empty string when the row lacks its key.
        if (map.containsKey(title_url)) {
            title.setText(StringUtil.getString(map.get(title_url)).toString());
        } else {
            title.setText("");
        }

        String subTitleLeft_url = StringUtil.getConfigKey(contentList.subTitleLeft);
        if (map.containsKey(subTitleLeft_url)) {
            tvdjl.setText(StringUtil.getString(map.get(subTitleLeft_url)).toString());
        } else {
            tvdjl.setText("");
        }

        String subTitleRight_url = StringUtil.getConfigKey(contentList.subTitleRight);
        if (map.containsKey(subTitleRight_url)) {
            tvdzl.setText(StringUtil.getString(map.get(subTitleRight_url)).toString());
        } else {
            tvdzl.setText("");
        }

        tvdzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick is used as a template, not passed through getConfigKey. Every literal
                // "this.itemId" in it is replaced with the row's id value as text; for example,
                // open(this.itemId) with row id "abc" becomes open(abc). If the row has no id key,
                // the template is passed on unchanged.
                String onClickStr = contentList.onClick;
                String itemId = StringUtil.getConfigKey(contentList.itemId);
                //替换itemId的值
                String finalOnClick = onClickStr;
                if (map.containsKey(itemId)) {
                    finalOnClick = finalOnClick.replace("this.itemId", map.get(itemId).toString());
                }

                actionUtil.setOnclick(finalOnClick, onclickItemId, null, "", "");

            }
        });

        return convertView;
    }
}
