/*
 * Wraps another adapter and appends footer views after its items. Positions below the inner count
 * go to the inner adapter for view types, holder creation and binding, and later positions map to
 * the footer list. An observer on the inner adapter re-sends its change events so the wrapper's
 * RecyclerView stays in step. Footer view types come from a negative range starting at
 * Integer.MIN_VALUE, one per footer index.
 */
package com.example.basiclibery.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 包装一个 RecyclerView.Adapter，在其数据之后加上 footer 视图（加载更多、查看更多等）
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // footer 用一段负数的 viewType，被包装的 adapter 的 viewType 原样使用
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE;

    /**
     * Raw adapter from the constructor, used through an unchecked cast; its item count decides
     * where footers begin.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private ArrayList<View> mFooterViews = new ArrayList<>();

    /**
     * Inner positions are forwarded unchanged, which holds because footers only follow the inner
     * items, so inner position n is outer position n; moves fall back to a full refresh.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        // A full refresh is needed because footer view types are tied to each footer's index in
        // the list.
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        mFooterViews.remove(view);
        notifyDataSetChanged();
    }

    /** 第一个 footer，没有时为 null */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isFooter(int position) {
        return position >= mInnerAdapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer i has view type MIN_VALUE + i, so with 2 footers the types MIN_VALUE and
        // MIN_VALUE + 1 map to indexes 0 and 1; inner view types in that range would be taken as
        // footers.
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            return new ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_VIEW));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // 瀑布流中 footer 占满一行
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        if (position < innerCount) {
            return mInnerAdapter.getItemViewType(position);
        }
        // Example: inner count 10 and 2 footers gives position 10 type MIN_VALUE and position 11
        // type MIN_VALUE + 1.
        return TYPE_FOOTER_VIEW + position - innerCount;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
