/*
 * Lists nearby places for choosing a location and marks the one selected row. Each row shows a
 * point of interest's title and a province, city and district address, or only a plain title when
 * the entry has no PoiItem. Tapping any row moves the selection and redraws the list. Only rows
 * with a PoiItem are reported to the listener, and the current choice can be read through
 * getCurPosition.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.djim.model.LocationAddress;

import java.util.List;

/**
 * 位置信息adapter
 */

public class LoactionAddressAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LocationAddress> locationAddressList;
    /**
     * Index of the selected row. It starts at 0, so the first row is marked before any tap.
     */
    public int curPosition;
    public OnItemClickLitener onItemClickLitener;

    public LoactionAddressAdapter(Context context, List<LocationAddress> locationAddressList) {
        this.context = context;
        this.locationAddressList = locationAddressList;
    }

    private void setSelectedItem(int position) {
        curPosition = position;
        // A full redraw rebinds the previously marked row so that it loses its check.
        notifyDataSetChanged();
    }

    public int getCurPosition() {
        return curPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_loaction_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final LocationAddress area = locationAddressList.get(position);
        final PoiItem poiItem = area.poiItem;
        // Entries without a PoiItem show only their title, and the detail line is hidden.
        if (poiItem == null) {
            viewHolder.tvAddrName.setText(area.title);
            viewHolder.tvAddrDetail.setVisibility(View.GONE);
        } else {
            viewHolder.tvAddrName.setText(poiItem.getTitle());
            viewHolder.tvAddrDetail.setVisibility(View.VISIBLE);
            // The snippet is left out when it equals the district name, so the district is not
            // printed twice. A district "X" with snippet "X" shows province + city + "X" rather
            // than ending in "XX".
            if (poiItem.getAdName().equals(poiItem.getSnippet())) {
                viewHolder.tvAddrDetail.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName());
            } else {
                viewHolder.tvAddrDetail.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            }
        }
        // Visibility is set in both branches because holders are recycled.
        if (position == curPosition) {
            viewHolder.ivChecked.setVisibility(View.VISIBLE);

        }else{viewHolder.ivChecked.setVisibility(View.GONE);}

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(position);

                // Rows without a PoiItem still become selected, but the listener is not told.
                if (poiItem != null && onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return locationAddressList == null ? 0 : locationAddressList.size();
    }


    /**
     * 添加item点击监听器
     */
    public void addItemClickListener(OnItemClickLitener listener) {
        this.onItemClickLitener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddrName;
        private TextView tvAddrDetail;
        private ImageView ivChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAddrName = itemView.findViewById(R.id.tv_addr_name);
            tvAddrDetail = itemView.findViewById(R.id.tv_addr_detail);
            ivChecked = itemView.findViewById(R.id.iv_check);
        }
    }
}
