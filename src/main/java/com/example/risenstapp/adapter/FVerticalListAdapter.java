/*
 * Binds a list of string maps to fixed-width cells that each show an icon and a title, using field
 * names from a ComponentsModel resolved through StringUtil.getConfigKey. Each cell is one quarter
 * of the window wide. Its icon is either loaded from a URL or mapped to a local drawable,
 * depending on the row's icon-type field. A tap opens the row's onClick target through a new
 * ActionUtil, so the context must be an Activity.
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
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 功能:纵向列表的适配器
 */
public class FVerticalListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ComponentsModel components;
    private List<Map<String,String>> listData;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;

    public FVerticalListAdapter(Context context, ComponentsModel components, List<Map<String, String>> listData ) {
        this.context = context;
        this.components = components;
        this.listData = listData;
        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so getLayoutParams below returns
        // RecyclerView.LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Map<String,String> map = listData.get(position);

        /**优先对宽度进行处理*/
        RecyclerView.LayoutParams layoutPa = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Integer division, e.g. a 1080 px window gives 270 px cells, so four fill the window
        // width.
        layoutPa.width = windowsManagerUtil.getWindowsWidth() / 4;
        viewHolder.itemView.setLayoutParams(layoutPa);

        String tvtitle = StringUtil.getConfigKey(components.title);
        // The title text is set only when the row has the configured field.
        if (map.containsKey(tvtitle)) {
            viewHolder.tvTitle.setText(map.get(tvtitle));
        }
        String icon = StringUtil.getConfigKey(components.iconUrl);
        String icontype = StringUtil.getConfigKey(components.iconType);

        if (map.containsKey(icon)) {
            /**如果图片类型（icontype）为1加载动态图，否则使用本地图片*/
            if ("1".equals(map.get(icontype))) {
                ShowImageUtil.getInstance().showImageView(context, map.get(icon), viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(dictionaries.getMapV(map.get(icon)));
            }
        }
        //图表点击跳转
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String onclick = StringUtil.getConfigKey(components.onClick);
                // jwt holds the title field name; its row value goes to getConfigInfo for
                // "openRSView" targets and is used as the title otherwise.
                String jwt = StringUtil.getConfigKey(components.title);
                if (map.containsKey(onclick)) {
                    if (map.get(onclick).contains("openRSView")) {
                        new ActionUtil((Activity) context).getConfigInfo(map.get(onclick), map.get(jwt));
                    } else {
                        new ActionUtil((Activity) context).setOnclick(map.get(onclick), map.get(jwt), null, "", "");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Finds the icon and title views once, when the holder is created.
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
