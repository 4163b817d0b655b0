/*
 * Tracks the last visible position while scrolling and, when scrolling stops with that position at
 * the final item, calls the overridable onLoadNextPage.
 */
package com.example.basiclibery.recyclerview.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 滑动到最后一项并停下时调用 onLoadNextPage，用于加载下一页
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Stays 0 until the first onScrolled call and keeps its old value for other layout managers.
     */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager 是 LinearLayoutManager 的子类
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest is used.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = positions[0];
            for (int p : positions) {
                max = Math.max(max, p);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Requiring visible children prevents a trigger on an empty list, where 0 >= -1 would
        // otherwise hold.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: 20 items and last visible 19 gives 19 >= 19, so the callback fires; it fires
        // again each time scrolling stops at the bottom.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage();
        }
    }

    /** 到达列表底部 */
    public void onLoadNextPage() {
    }
}
