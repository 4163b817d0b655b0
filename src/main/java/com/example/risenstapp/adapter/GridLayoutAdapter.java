/*
 * Shows button rows, each a string map, in a RecyclerView, driven by an AppButtonListModel that
 * names which row keys hold the title, icon, icon type and click action. initData fixes one view
 * type for the whole list from the model, and only type 1 inflates left_icon_by_text_item. Binding
 * sets margins that depend on position, then calls setTitle, setIcon and setOnClick in turn. A
 * click passes the row's action string and its title value to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 功能列表：表格
 * 参数传递：List<Map<String, String>>形式数据
 */
public class GridLayoutAdapter extends RecyclerView.Adapter {
    private Context context;
    private AppButtonListModel appButtonModel;
    private List<Map<String, String>> appButtonListData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    /**
     * Parsed from appButtonModel.itemType and 0 when that is empty; any value other than
     * LEFT_ICON_BY_TEXT yields blank placeholder rows.
     */
    private int itemViewType;
    private static int LEFT_ICON_BY_TEXT = 1;
    /**
     * Converts dp values to pixels for the item margins.
     */
    private WindowsManagerUtil windowsManagerUtil;

    public GridLayoutAdapter(
            Context context, AppButtonListModel appButtonModel,
            List<Map<String, String>> appButtonListData) {
        super();
        this.context = context;
        this.appButtonModel = appButtonModel;
        this.appButtonListData = appButtonListData;
        initData();
    }

    private void initData() {
        // The context must be an Activity for the ActionUtil cast; Integer.parseInt throws
        // NumberFormatException for a non-numeric itemType.
        actionUtil = new ActionUtil((Activity) context);
        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
        if (!TextUtils.isEmpty(appButtonModel.itemType)) {
            itemViewType = Integer.parseInt(appButtonModel.itemType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // viewType always equals itemViewType, so every row takes the same branch.
        if (viewType == LEFT_ICON_BY_TEXT) {
            View view = LayoutInflater.from(context).inflate(R.layout.left_icon_by_text_item, parent, false);
            return new ViewHolderType1(view);
        }
        // Placeholder holder; onBindViewHolder skips it because it is not a ViewHolderType1.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so position must be valid in the list even for placeholder
        // rows.
        Map<String, String> map = appButtonListData.get(position);
        if (holder instanceof ViewHolderType1) {
            setDataByViewType1(holder, map, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        if (appButtonListData == null)
            return 0;
        return appButtonListData.size();
    }

    private void setDataByViewType1(RecyclerView.ViewHolder holder,
                                    final Map<String, String> map, final int position) {
        ViewHolderType1 viewHolder = (ViewHolderType1) holder;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView
                .getLayoutParams();
        // Margins alternate by position so each pair of cells shares a 5dp gap. Position 0 gives
        // (0+1)%2 = 1, so it gets a 2.5dp right margin; position 1 gives 2%2 = 0, so it gets a
        // 2.5dp left margin. Every cell gets a 5dp bottom margin.
        if ((position + 1) % 2 == 0) {
            layoutParams.setMargins(windowsManagerUtil.dip2px(2.5f), 0, 0,
                    windowsManagerUtil.dip2px(5));
        } else {
            layoutParams.setMargins(0, 0, windowsManagerUtil.dip2px(2.5f),
                    windowsManagerUtil.dip2px(5));
        }
        // The params are set again on every bind because a recycled holder can move between odd
        // and even positions.
        viewHolder.itemView.setLayoutParams(layoutParams);

        setTitle(viewHolder.tvTitle, map);
        setIcon(viewHolder.icon, map);
        setOnClick(viewHolder.itemView, map);
    }

    //设置标题
    private void setTitle(TextView view, Map<String, String> map) {
        // When the row lacks the title key, the TextView is left unchanged and keeps whatever text
        // the recycled holder had.
        String title = StringUtil.getConfigKey(appButtonModel.title);
        if (map.containsKey(title)) {
            view.setText(map.get(title));
        }
    }

    //设置icon
    private void setIcon(ImageView view, Map<String, String> map) {
        String iconUrl = StringUtil.getConfigKey(appButtonModel.iconUrl);
        String iconType = StringUtil.getConfigKey(appButtonModel.iconType);
        // Only rows with the icon key get an image. An icon-type value of exactly "1" loads the
        // value as a network image; anything else, including a missing type, looks the value up in
        // IndexDictionaries for a drawable resource id.
        if (map.containsKey(iconUrl)) {
            if ("1".equals(map.get(iconType))) {// 1：网络图片
                ShowImageUtil.getInstance().showImageView(context,
                        map.get(iconUrl), view);
            } else {
                view.setImageResource(dictionaries.getMapV(map.get(iconUrl)));
            }
        }
    }

    //设置点击事件
    private void setOnClick(View view, final Map<String, String> map) {
        // The keys are resolved when the click happens. The second argument to ActionUtil is the
        // row's title value; "openRSView" actions go to getConfigInfo and all others to
        // setOnclick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String onClick = StringUtil.getConfigKey(appButtonModel.onClick);
                String title = StringUtil.getConfigKey(appButtonModel.title);
                if (map.containsKey(onClick)) {
                    if (map.get(onClick).contains("openRSView")) {
                        actionUtil.getConfigInfo(map.get(onClick), map.get(title));
                    } else {
                        actionUtil.setOnclick(map.get(onClick), map.get(title), null, "", "");
                    }
                }
            }
        });
    }

    /**
     * Holds the icon and title views of left_icon_by_text_item, found once per holder.
     */
    class ViewHolderType1 extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView tvTitle;

        public ViewHolderType1(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
