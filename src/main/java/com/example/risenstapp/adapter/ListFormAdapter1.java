/*
 * Moments-style feed adapter: every row reads its fields from the row map through the field names
 * configured in viewDesign.body.weChatCircles, using SimpleListAdapter.rowValue. Images arrive as
 * one comma-separated string and are shown in a nested grid. Likes, comments and row taps each run
 * the action string stored in the row through run. Before a like action runs, the row position is
 * written to the static ListFormFragment1.wechatPosition, so a later refresh can redraw just that
 * row with updateView.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.WeChatCirclesModel;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.MyGridView;

import java.util.List;
import java.util.Map;

/**
 * 朋友圈样式列表(Application05): 头像、姓名、正文、图片、时间、来源、点赞数和评论,
 * 字段取自viewDesign.body.weChatCircles; 点赞时记录ListFormFragment1.wechatPosition, 收到"refresh"(likeRefresh)后由updateView刷新该行
 */
public class ListFormAdapter1 extends BaseAdapter {

    private Context context;
    /**
     * Used as passed in; getCount treats null as an empty list.
     */
    private List<Map<String, String>> list;
    private ConfigModel model;
    private ActionUtil actionUtil;

    public ListFormAdapter1(Context context, List<Map<String, String>> list, ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.list = list;
        this.model = model;
        this.actionUtil = actionUtil;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listform1, null);
        }
        final WeChatCirclesModel circles = model.viewDesign.body.weChatCircles;
        final Map<String, String> data = list.get(position);
        ImageView ivHead = ViewHolder.get(convertView, R.id.iv_head);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
        MyGridView gvImages = ViewHolder.get(convertView, R.id.gv_images);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        TextView tvFrom = ViewHolder.get(convertView, R.id.tv_from);
        TextView tvComment = ViewHolder.get(convertView, R.id.tv_comment);

        String head = SimpleListAdapter.rowValue(data, circles.iconHead);
        // The head image is loaded only when the row has one.
        if (!StringUtil.isEmpty(head)) {
            ShowImageUtil.getInstance().showImageView(context, head, ivHead);
        }
        tvName.setText(SimpleListAdapter.rowValue(data, circles.nameTxt));
        tvContent.setText(SimpleListAdapter.rowValue(data, circles.contentTxt));
        tvTime.setText(SimpleListAdapter.rowValue(data, circles.publicTime));
        tvFrom.setText(SimpleListAdapter.rowValue(data, circles.from));

        // 图片: 多个地址以逗号分隔
        String icons = SimpleListAdapter.rowValue(data, circles.contentIcon);
        if (StringUtil.isEmpty(icons)) {
            gvImages.setVisibility(View.GONE);
        } else {
            // e.g. "a.jpg,b.jpg" shows two images in a 3-column grid, while a single image gets
            // one column so it can fill the row.
            String[] images = icons.split(",");
            gvImages.setVisibility(View.VISIBLE);
            gvImages.setNumColumns(images.length == 1 ? 1 : 3);
            gvImages.setAdapter(new ImageViewAdapter(context, images));
        }
        // The like count is drawn with the same method used later for single-row refreshes.
        updateView(convertView, position);

        // Every action on this row is run with the row's itemId.
        final String itemId = SimpleListAdapter.rowValue(data, circles.itemId);
        ViewHolder.get(convertView, R.id.tv_likes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞成功后ActionUtil发送"refresh"(likeRefresh), ListFormFragment1据此位置刷新点赞数
                ListFormFragment1.wechatPosition = position;
                // likesOnClick names a row field, and that field's value is the action that runs.
                run(SimpleListAdapter.rowValue(data, circles.likesOnClick), itemId);
            }
        });
        // The label reads 评论 only when a comment action field is configured; the listener is set
        // either way, and run ignores an empty action.
        tvComment.setText(TextUtils.isEmpty(circles.commentOnClick) ? "" : "评论");
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(SimpleListAdapter.rowValue(data, circles.commentOnClick), itemId);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(SimpleListAdapter.rowValue(data, circles.onClick), itemId);
            }
        });
        return convertView;
    }

    /** 只刷新一行的点赞数 */
    public void updateView(View view, int position) {
        // A null view is ignored, so callers can pass a row view that may not exist.
        if (view == null) {
            return;
        }
        TextView tvLikes = ViewHolder.get(view, R.id.tv_likes);
        // Reads from list, so the row map must already hold the new count before this is called.
        String likes = SimpleListAdapter.rowValue(list.get(position), model.viewDesign.body.weChatCircles.likes);
        // An empty count shows "赞 0"; e.g. a likes value of "5" shows "赞 5".
        tvLikes.setText("赞 " + (StringUtil.isEmpty(likes) ? "0" : likes));
    }

    private void run(String onClick, String itemId) {
        // Rows without an action do nothing on tap.
        if (StringUtil.isEmpty(onClick)) {
            return;
        }
        // Actions containing openRSView open a configured view through getConfigInfo; all others
        // go to setOnclick with null and empty extra arguments.
        if (onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(onClick, itemId);
        } else {
            actionUtil.setOnclick(onClick, itemId, null, "", "");
        }
    }
}
