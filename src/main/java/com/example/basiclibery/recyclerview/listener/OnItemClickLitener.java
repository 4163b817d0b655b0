/*
 * Callback pair an adapter can invoke with the touched view and its position.
 */
package com.example.basiclibery.recyclerview.listener;

import android.view.View;

/**
 * RecyclerView 列表项的点击 / 长按
 */
public interface OnItemClickLitener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
