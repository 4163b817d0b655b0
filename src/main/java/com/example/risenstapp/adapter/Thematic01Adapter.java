/*
 * Binds themed activity items into a RecyclerView. Each item layout holds both a "hot" and a
 * "normal" variant, and the row's itemType value "1" picks the hot one. setDataList replaces the
 * rows and refreshes the view. onBindViewHolder then resolves each field's key from
 * ContentListModel with StringUtil.getConfigKey and writes it into the chosen variant's views. A
 * click is routed through a new ActionUtil to either getConfigInfo or setOnclick, depending on the
 * row's onclick string.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 专题活动适配器
 */

public class Thematic01Adapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, because the click handler casts it to build ActionUtil.
     */
    private Context context;
    /**
     * Holds the config expressions; each one is turned into a row key with StringUtil.getConfigKey
     * during binding.
     */
    private ContentListModel contentListModel;
    private List<Map<String, Object>> dataList;

    public Thematic01Adapter(Context context, ContentListModel contentListModel) {

        this.context = context;
        this.contentListModel = contentListModel;

    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        // Refreshes every item so the RecyclerView redraws with the new rows; a null list counts
        // as zero items.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The view is inflated against the parent without attaching it, so the parent's layout
        // params apply while RecyclerView itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_thematic01, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        final Map<String, Object> map = dataList.get(position);

        String itemTypeExpress = contentListModel.itemType;
        String itemTypeKey = StringUtil.getConfigKey(itemTypeExpress);
        // Every row must hold a value under the itemType key, since toString on a missing value
        // throws NullPointerException.
        String itemType = map.get(itemTypeKey).toString();//是否是热门
        // Both layouts are toggled on every bind because holders are recycled: "1" shows the hot
        // layout, and any other value shows the normal one.
        if ("1".equals(itemType)) {
            viewHolder.parentHotLayout.setVisibility(View.VISIBLE);
            viewHolder.parentNormalLayout.setVisibility(View.GONE);

        } else {
            viewHolder.parentHotLayout.setVisibility(View.GONE);
            viewHolder.parentNormalLayout.setVisibility(View.VISIBLE);

        }

        //专题标题
        String titleExpress = contentListModel.title;
        String titleKey = StringUtil.getConfigKey(titleExpress);
        // When the title key is absent, the target TextView is not written.
        if (map.containsKey(titleKey)) {
            String title = map.get(titleKey).toString();

            // The target view follows itemType, so itemType "1" writes tvHotTitle and anything
            // else writes tvNorTitle. The same choice repeats for the image, time, comment icon
            // and count below.
            TextView textView = "1".equals(itemType) ? viewHolder.tvHotTitle : viewHolder.tvNorTitle;
            setTextViewToText(textView, title);

        }

        //专题图标
        String iconTypeExpress = contentListModel.icontype;//返回Value 1为网络图片
        String iconTypeKey = StringUtil.getConfigKey(iconTypeExpress);
        if (map.containsKey(iconTypeKey)) {
            String iconType = map.get(iconTypeKey).toString();
            // Only icon type "1" loads an image, and its URL key must then be present in the row.
            // Other type values leave the image untouched.
            if ("1".equals(iconType)) {

                String iconUrlExpress = contentListModel.iconurl;
                String iconUrlKey = StringUtil.getConfigKey(iconUrlExpress);

                ImageView imageView = "1".equals(itemType) ? viewHolder.hotImg : viewHolder.norImg;
                setImageView(imageView, map.get(iconUrlKey).toString());
            }

        }

        //时间
        String timeTypeExpress = contentListModel.time;
        String timeTypeKey = StringUtil.getConfigKey(timeTypeExpress);
        if (map.containsKey(timeTypeKey)) {

            String time = map.get(timeTypeKey).toString();

            TextView textView = "1".equals(itemType) ? viewHolder.tvHotTime : viewHolder.tvNorTime;
            setTextViewToText(textView, time);

        }

        //评论图标
        String commentNumUrlExpress = contentListModel.commentNumUrl;
        String commentNumUrlKey = StringUtil.getConfigKey(commentNumUrlExpress);
        if (map.containsKey(commentNumUrlKey)) {

            String commentNumUrl = map.get(commentNumUrlKey).toString();
            ImageView imageView = "1".equals(itemType) ? viewHolder.ivHotComment : viewHolder.ivNorComment;
            setImageView(imageView, commentNumUrl);

        }

        //评论数
        String commentNumExpress = contentListModel.commentNum;
        String commentNumKey = StringUtil.getConfigKey(commentNumExpress);
        if (map.containsKey(commentNumKey)) {

            String commentNum = map.get(commentNumKey).toString();
            TextView textView = "1".equals(itemType) ? viewHolder.tvHotCommentNum : viewHolder.tvNorCommentNum;
            setTextViewToText(textView, commentNum);

        }

        //点击事件
        String onClickExpress = contentListModel.onClick;
        final String key = StringUtil.getConfigKey(onClickExpress);
        // The listener is cleared when the row has no onClick key, so a recycled holder cannot
        // fire the previous row's action.
        if (map.containsKey(key)) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The onclick and itemId values are read from the captured map at click time.
                    // The itemId key must be present, or toString throws.
                    String onClick = map.get(key).toString();

                    //itemId
                    String itemIdExpress = contentListModel.itemId;
                    String itemIdKey = StringUtil.getConfigKey(itemIdExpress);

                    String itemId = map.get(itemIdKey).toString();

                    // A value containing "openRSView" goes to getConfigInfo, and any other value
                    // goes to setOnclick. Both receive the itemId.
                    if (onClick.contains("openRSView")) {
                        // A new ActionUtil is built on every click from the context cast to
                        // Activity.
                        ActionUtil actionUtil = new ActionUtil((Activity) context);
                        actionUtil.getConfigInfo(onClick, itemId);
                    } else {
                        ActionUtil actionUtil = new ActionUtil((Activity) context);
                        actionUtil.setOnclick(onClick, itemId, null, "", "");
                    }

                }
            });

        } else {
            viewHolder.itemView.setOnClickListener(null);
        }

    }

    private void setTextViewToText(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Image loading goes through the ShowImageUtil singleton with this adapter's context.
     */
    private void setImageView(ImageView imageView, String url) {
        ShowImageUtil.getInstance().showImageView(context, url, imageView);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds the views of both variants, looked up once when the item is created and then reused on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parentHotLayout;       //热门项显示此布局
        private ImageView hotImg;                   //专题图标
        private TextView tvHotTitle;                //专题标题
        private TextView tvHotTime;                 //时间
        private ImageView ivHotComment;             //评论
        private TextView tvHotCommentNum;           //评论数

        private RelativeLayout parentNormalLayout;  //普通项显示此布局
        private TextView tvNorTitle;                //专题标题
        private ImageView norImg;                   //专题图标
        private TextView tvNorTime;                 //时间
        private ImageView ivNorComment;             //评论
        private TextView tvNorCommentNum;           //评论数


        public ViewHolder(View itemView) {
            super(itemView);
            parentHotLayout = itemView.findViewById(R.id.parent_hot);
            hotImg = itemView.findViewById(R.id.hot_img);
            tvHotTitle = itemView.findViewById(R.id.tv_hot_title);
            tvHotTime = itemView.findViewById(R.id.tv_hot_time);
            ivHotComment = itemView.findViewById(R.id.iv_hot_comment);
            tvHotCommentNum = itemView.findViewById(R.id.tv_hot_comment_num);

            parentNormalLayout = itemView.findViewById(R.id.parent_normal);
            tvNorTitle = itemView.findViewById(R.id.tv_nor_title);
            norImg = itemView.findViewById(R.id.nor_img);
            tvNorTime = itemView.findViewById(R.id.tv_nor_time);
            ivNorComment = itemView.findViewById(R.id.iv_nor_comment);
            tvNorCommentNum = itemView.findViewById(R.id.tv_nor_comment_num);
        }
    }

}
