/*
 * Binds a list of string maps to cells that each show an image and a border label, with field
 * names taken from a ComponentsModel through StringUtil.getConfigKey. The image is loaded from a
 * URL or mapped to a local drawable depending on the row's icon-type field. The label is shown
 * only when both the configuration and the row provide a title. A tap opens the row's onClick
 * target through a new ActionUtil, so the context must be an Activity.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.lorvinia.djim.view.BorderLabelTextView;

import java.util.List;
import java.util.Map;

public class FHorizontalListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ComponentsModel components;
    private List<Map<String,String>> listData;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;

    public FHorizontalListAdapter(Context context, ComponentsModel components, List<Map<String, String>> listData) {
        this.context = context;
        this.components = components;
        this.listData = listData;
        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView supplies the layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_list01, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Map<String,String> map = listData.get(position);
        String iconUrl = StringUtil.getConfigKey(components.iconUrl);
        String iconType = StringUtil.getConfigKey(components.iconType);
        // Rows without the icon field leave the image view as it was bound before.
        if (map.containsKey(iconUrl)) {
//            如果类型为1，则动态图像获取
            if ("1".equals(map.get(iconType))) {
                ShowImageUtil.getInstance().showImageView(context, map.get(iconUrl), viewHolder.img);
            } else { //本地图片获取
                viewHolder.img.setImageResource(dictionaries.getMapV(map.get(iconUrl)));
            }
        }
        // An empty title config hides the label outright; otherwise the label is shown only when
        // the row has that field.
        if (!TextUtils.isEmpty(components.title)) {
            String title = StringUtil.getConfigKey(components.title);
            if (map.containsKey(title)) {
                viewHolder.bltvTitle.setText(map.get(title));
                viewHolder.bltvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bltvTitle.setVisibility(View.GONE);
            }
        } else {
            viewHolder.bltvTitle.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are resolved at tap time. A target containing "openRSView" loads that
                // view's configuration with the title value as its second argument; other targets
                // open directly.
                String onClick = StringUtil.getConfigKey(components.onClick);
                String title = StringUtil.getConfigKey(components.title);
                if (map.containsKey(onClick)) {
                    if (map.get(onClick).contains("openRSView"))
                        new ActionUtil((Activity) context).getConfigInfo(map.get(onClick), map.get(title));
                    else
                        new ActionUtil((Activity) context).setOnclick(map.get(onClick), map.get(title), null, "", "");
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
     * Finds the cell's views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private BorderLabelTextView bltvTitle;
        private ImageView imgPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            imgPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            bltvTitle = (BorderLabelTextView) itemView.findViewById(R.id.bltv_title);
        }
    }
}
