/*
 * Shows string-map rows in a RecyclerView where each cell is forced to a quarter of the window
 * width, so four cells fit across. A HorizontalListViewModel names the row keys for the title, the
 * icon, the icon type and the click action. Every row uses horizontal_list_item. Binding sets the
 * width, the title and the icon, then attaches a click handler that passes the row's action string
 * and title value to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.HorizontalListViewModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 *横向列表：列表（带icon），每项宽度为屏幕1/4
 */
public class HorizontalListAdapter extends RecyclerView.Adapter {
    private Context context;
    private HorizontalListViewModel horizontalListModel;
    private List<Map<String, String>> horizontalListData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;

    public HorizontalListAdapter(Context context, HorizontalListViewModel horizontalListModel,
                                 List<Map<String, String>> horizontalListData) {
        super();
        this.context = context;
        this.horizontalListModel = horizontalListModel;
        this.horizontalListData = horizontalListData;
        // The context must be an Activity, or this cast throws ClassCastException.
        actionUtil = new ActionUtil((Activity) context);
        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The map is raw, so values are cast to String or CharSequence where they are used; a
        // non-String value under one of those keys throws ClassCastException.
        final Map map = horizontalListData.get(position);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // The width is set on every bind; a window 1080 wide gives 1080 / 4 = 270 per cell.
        params.width = windowsManagerUtil.getWindowsWidth() / 4;
        viewHolder.itemView.setLayoutParams(params);
        //标题
        String title = StringUtil.getConfigKey(horizontalListModel.title);
        // A missing title key leaves the recycled TextView's text unchanged.
        if (map.containsKey(title)) {
            viewHolder.tvTitle.setText((CharSequence) map.get(title));
        }
        //icon
        String icon_url = StringUtil.getConfigKey(horizontalListModel.iconUrl);
        String icon_type = StringUtil.getConfigKey(horizontalListModel.iconType);
        if (map.containsKey(icon_url)) {
            // A value of exactly "1" loads the icon from the network; any other value, including
            // null, looks the icon name up in IndexDictionaries for a drawable resource id.
            if ("1".equals(map.get(icon_type))) {// 1：网络图片
                ShowImageUtil.getInstance().showImageView(context, (String) map.get(icon_url), viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(dictionaries.getMapV((String) map.get(icon_url)));
            }
        }
        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String onClick = StringUtil.getConfigKey(horizontalListModel.onClick);
                String title = StringUtil.getConfigKey(horizontalListModel.title);
                if (map.containsKey(onClick)) {
                    if (((String) map.get(onClick)).contains("openRSView")) {
                        actionUtil.getConfigInfo((String) map.get(onClick), (String) map.get(title));
                    } else {
                        actionUtil.setOnclick((String) map.get(onClick), (String) map.get(title), null, "", "");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (horizontalListData == null)
            return 0;
        return horizontalListData.size();
    }

    /**
     * Finds the icon and title of horizontal_list_item once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
