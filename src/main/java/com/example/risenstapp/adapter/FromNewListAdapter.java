/*
 * Binds rows of string maps to a RecyclerView, using a ContentListModel that names, for each
 * on-screen field, the row key to read. initData reads the model once and fixes a single view type
 * for the whole list. onCreateViewHolder inflates from_new_list_item_1 only when that type is 1.
 * onBindViewHolder then fills the title, icon, read and comment counts, source and time from the
 * row, and attaches a click handler that passes the row's action string and id to ActionUtil. Rows
 * can be given at construction or replaced later with setData; both paths write the same
 * contentListData field.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.ChangeDataUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 来源新型列表
 */
public class FromNewListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ContentListModel contentListModel;
    private List<Map<String, String>> contentListData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    /**
     * Parsed from contentListModel.itemType in initData and stays 0 when itemType is empty;
     * onCreateViewHolder only recognises 1, so with any other value every row gets a blank
     * placeholder view.
     */
    private int itemViewType;
    /**
     * The only view type for which a real layout is inflated.
     */
    private static int ITEM_VIEW_TYPE_1 = 1;
    private LayoutInflater inflater;

    /**
     * This constructor leaves contentListData null, so getItemCount reports 0 until setData
     * supplies rows.
     */
    public FromNewListAdapter(Context context, ContentListModel contentListModel) {
        super();
        this.context = context;
        this.contentListModel = contentListModel;
        initData();
    }

    public FromNewListAdapter(Context context, ContentListModel contentListModel,
                              List<Map<String, String>> contentListData) {
        super();
        this.context = context;
        this.contentListModel = contentListModel;
        this.contentListData = contentListData;
        initData();
    }

    /**
     * The context must be an Activity because ActionUtil is built from it; any other Context
     * throws ClassCastException here. Integer.parseInt throws NumberFormatException when itemType
     * is non-empty but not an integer.
     */
    private void initData() {
        actionUtil = new ActionUtil((Activity) context);
        dictionaries = new IndexDictionaries();
        inflater = LayoutInflater.from(context);
        if (!TextUtils.isEmpty(contentListModel.itemType)) {
            itemViewType = Integer.parseInt(contentListModel.itemType);
        }
    }

    /**
     * 设置适配器数据
     */
    public void setData(List<Map<String, String>> contentListData) {
        // Only the list reference is swapped and the adapter is not notified here, so the
        // RecyclerView shows the new rows only after the caller notifies the adapter.
        this.contentListData = contentListData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always itemViewType (see getItemViewType), so either every row uses
        // from_new_list_item_1 or every row gets the empty holder below.
        if (viewType == ITEM_VIEW_TYPE_1) {
            View view = inflater.inflate(R.layout.from_new_list_item_1, parent, false);
            return new ViewHolderType1(view);
        }
        // The fallback holder wraps a bare View; the instanceof check in onBindViewHolder skips
        // binding for it.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row is fetched before the type check, so position must be valid in contentListData
        // even for placeholder rows.
        final Map<String, String> map = contentListData.get(position);
        if (holder instanceof ViewHolderType1) {
            setDataByViewType1(holder, map);
        }
    }

    @Override
    public int getItemCount() {
        if (contentListData == null)
            return 0;
        return contentListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the list never mixes layouts.
        return itemViewType;
    }

    // 设置数据itemType = 1的数据
    private void setDataByViewType1(RecyclerView.ViewHolder holder, final Map<String, String> map) {
        // Each field key from contentListModel is resolved against the row through
        // ChangeDataUtil.getValueByKey. The colour fields go through the same lookup, so the
        // colour applied is whatever that lookup returns for this row.
        ViewHolderType1 viewHolder = (ViewHolderType1) holder;
        //标题
        String title = ChangeDataUtil.getValueByKey(map, contentListModel.title);
        viewHolder.tvTitle.setText(title);
        // A colour is set only when the model names one; otherwise the layout's colour remains.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // resolved value must be a valid colour string.
        if (!TextUtils.isEmpty(contentListModel.fontColor)) {
            String titleColor = ChangeDataUtil.getValueByKey(map, contentListModel.fontColor);
            viewHolder.tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        //icon
        String iconUrl = ChangeDataUtil.getValueByKey(map, contentListModel.iconurl);
        // The row's icon-type value picks the source. Exactly "1" loads iconUrl as a network
        // image. Any other value, including null for a missing key, treats iconUrl as a name to
        // look up in IndexDictionaries for a drawable resource id.
        if ("1".equals(map.get(StringUtil.getConfigKey(contentListModel.icontype)))) {// 1：网络图片
            ShowImageUtil.getInstance().showImageView(context, iconUrl, viewHolder.ivIcon);
        } else {
            viewHolder.ivIcon.setImageResource(dictionaries.getMapV(iconUrl));
        }
        //阅读数
        String readNum = ChangeDataUtil.getValueByKey(map, contentListModel.readNum);
        viewHolder.tvReadNum.setText(readNum);
        if (!TextUtils.isEmpty(contentListModel.readNumFontColor)) {
            String readNumColor = ChangeDataUtil.getValueByKey(map, contentListModel.readNumFontColor);
            viewHolder.tvReadNum.setTextColor(Color.parseColor(readNumColor));
        }
        // The read-count and comment-count icons always go through ShowImageUtil, with no
        // local-resource branch.
        String readNumUrl = ChangeDataUtil.getValueByKey(map, contentListModel.readNumUrl);
        ShowImageUtil.getInstance().showImageView(context, readNumUrl, viewHolder.readNumIcon);
        //评论数
        String commentNum = ChangeDataUtil.getValueByKey(map, contentListModel.commentNum);
        viewHolder.tvCommentNum.setText(commentNum);
        if (!TextUtils.isEmpty(contentListModel.commentNumFontColor)) {
            String commentNumColor = ChangeDataUtil.getValueByKey(map, contentListModel.commentNumFontColor);
            viewHolder.tvCommentNum.setTextColor(Color.parseColor(commentNumColor));
        }
        String commentNumUrl = ChangeDataUtil.getValueByKey(map, contentListModel.commentNumUrl);
        ShowImageUtil.getInstance().showImageView(context, commentNumUrl, viewHolder.commentNumIcon);
        //来源地址
        String fromAddr = ChangeDataUtil.getValueByKey(map, contentListModel.fromAddr);
        viewHolder.tvFromAddr.setText(fromAddr);
        if (!TextUtils.isEmpty(contentListModel.fromAddrFontColor)) {
            String fromAddrColor = ChangeDataUtil.getValueByKey(map, contentListModel.fromAddrFontColor);
            viewHolder.tvFromAddr.setTextColor(Color.parseColor(fromAddrColor));
        }
        //时间
        String time = ChangeDataUtil.getValueByKey(map, contentListModel.time);
        viewHolder.tvTime.setText(time);
        if (!TextUtils.isEmpty(contentListModel.timeFontColor)) {
            String timeColor = ChangeDataUtil.getValueByKey(map, contentListModel.timeFontColor);
            viewHolder.tvTime.setTextColor(Color.parseColor(timeColor));
        }
        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String onClick = StringUtil.getConfigKey(contentListModel.onClick);
                String itemId = StringUtil.getConfigKey(contentListModel.itemId);
                // Nothing happens when the row lacks the action key. An action containing
                // "openRSView" goes to getConfigInfo with the row's id value; any other action
                // goes to setOnclick with that id, null and two empty strings.
                if (map.containsKey(onClick)) {
                    if (map.get(onClick).contains("openRSView")) {
                        actionUtil.getConfigInfo(map.get(onClick), map.get(itemId));
                    } else {
                        actionUtil.setOnclick(map.get(onClick), map.get(itemId), null, "", "");
                    }
                }
            }
        });
    }

    /**
     * Looks up the eight views of from_new_list_item_1 once per holder, so binding does not repeat
     * findViewById.
     */
    class ViewHolderType1 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivIcon;
        private TextView tvReadNum;
        private ImageView readNumIcon;
        private TextView tvCommentNum;
        private ImageView commentNumIcon;
        private TextView tvFromAddr;
        private TextView tvTime;

        public ViewHolderType1(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvReadNum = (TextView) itemView.findViewById(R.id.tv_read_num);
            readNumIcon = (ImageView) itemView.findViewById(R.id.iv_read_num_icon);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            commentNumIcon = (ImageView) itemView.findViewById(R.id.iv_comment_num);
            tvFromAddr = (TextView) itemView.findViewById(R.id.tv_from_addr);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
