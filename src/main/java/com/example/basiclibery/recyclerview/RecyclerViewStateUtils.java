/*
 * Finds the LoadingFooter through the RecyclerView's adapter, which must be a
 * HeaderAndFooterRecyclerViewAdapter, and then creates it, changes its state or reads it; for any
 * other adapter or footer type the methods do nothing or return Normal.
 */
package com.example.basiclibery.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 读写 RecyclerView 底部 LoadingFooter 的状态
 */
public class RecyclerViewStateUtils {

    /**
     * 设置 footer 状态；列表数据不足一页时不加 footer（没有下一页可加载）
     *
     * @param pageSize 每页条数
     * @param listener 点击 footer 时调用，可为 null
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener listener) {
        // A finishing activity is skipped because a new footer would be built with it as Context.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Inner count is total minus footers; with pageSize 10 and 7 items the call returns
        // without touching any footer, an existing one included.
        if (adapter.getItemCount() - adapter.getFooterViewsCount() < pageSize) {
            return;
        }
        View footerView = adapter.getFooterView();
        // An existing LoadingFooter is updated in place; a footer of another type is left as it is
        // and nothing is added.
        if (footerView instanceof LoadingFooter) {
            ((LoadingFooter) footerView).setState(state);
            footerView.setOnClickListener(listener);
        } else if (footerView == null) {
            LoadingFooter footer = new LoadingFooter(instance);
            footer.setState(state);
            footer.setOnClickListener(listener);
            adapter.addFooterView(footer);
            // Scrolls to the last position, which is now the new footer, so its state is visible.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** 设置已有 footer 的状态 */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // Unlike the five-argument form, applies no page-size check and never creates a footer.
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footerView instanceof LoadingFooter) {
                ((LoadingFooter) footerView).setState(state);
            }
        }
    }

    /** footer 的状态，没有 footer 时为 Normal */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footerView instanceof LoadingFooter) {
                return ((LoadingFooter) footerView).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
