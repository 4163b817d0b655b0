/*
 * Lists place search results in a RecyclerView. Each row shows the PoiItem title, with every
 * occurrence of the current keyword in red, and an address made of the province, city and area
 * names and the snippet. The keyword is read at bind time, so after setKeyWord the caller must
 * refresh the list before rows show it. Row taps go to the listener set by addItemClickListener,
 * along with the bound position.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.djim.model.LocationAddress;

import java.util.List;

/**
 * 地点搜索结果：名称中的关键字标红，点击交给监听器
 */
public class SearchAddressAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LocationAddress> addressList;
    private String keyWord;
    private OnItemClickLitener onItemClickLitener;

    public SearchAddressAdapter(Context context, List<LocationAddress> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    /**
     * A null or empty keyword turns highlighting off.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void addItemClickListener(OnItemClickLitener listener) {
        this.onItemClickLitener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_loaction_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PoiItem poiItem = addressList.get(position).poiItem;
        String title = poiItem.getTitle();
        SpannableString spannable = new SpannableString(title);
        if (!TextUtils.isEmpty(keyWord)) {
            // The scan runs left to right and resumes after each match, so matches never overlap:
            // the keyword "aa" in the title "aaa" marks only characters 0 to 2, end exclusive.
            int start = title.indexOf(keyWord);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = title.indexOf(keyWord, start + keyWord.length());
            }
        }
        viewHolder.tvAddrName.setText(spannable);
        // The parts are joined in this fixed order with no separator between them.
        viewHolder.tvAddrDetail.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        // The check mark in the row layout is always hidden in this list.
        viewHolder.ivChecked.setVisibility(View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    // Reports the position captured when the row was bound, not one looked up at
                    // click time, and does nothing when no listener is set.
                    onItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressList == null ? 0 : addressList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddrName;
        private TextView tvAddrDetail;
        private View ivChecked;

        ViewHolder(View itemView) {
            super(itemView);
            tvAddrName = itemView.findViewById(R.id.tv_addr_name);
            tvAddrDetail = itemView.findViewById(R.id.tv_addr_detail);
            ivChecked = itemView.findViewById(R.id.iv_check);
        }
    }
}
