/*
 * Adds or removes the single footer of a HeaderAndFooterRecyclerViewAdapter through its
 * RecyclerView; other adapters are ignored.
 */
package com.example.basiclibery.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给使用 HeaderAndFooterRecyclerViewAdapter 的 RecyclerView 设置 / 移除 footer
 */
public class RecyclerViewUtils {

    /** 设置 footer（已有 footer 时不重复添加） */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Only adds when there is no footer yet, so a later call with a different view is ignored
        // rather than replacing it.
        if (adapter.getFooterViewsCount() == 0) {
            adapter.addFooterView(view);
        }
    }

    /** 移除 footer */
    public static void removeFooterView(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            // Removes only the first footer; any further footers stay.
            View footerView = adapter.getFooterView();
            if (footerView != null) {
                adapter.removeFooterView(footerView);
            }
        }
    }
}
