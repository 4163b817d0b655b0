/*
 * Spreads a fixed gap across the columns of a grid list. Each child's column is its adapter
 * position modulo spanCount, and the left and right insets are split so every column gives up the
 * same total width. Children with no adapter position are skipped. When hasHeaderOrFooter is set,
 * children with a negative view type are skipped too.
 */
package com.lorvinia.djim.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：spanCount 列，格间 spacing 像素，includeEdge 时四周也留边；
 * hasHeaderOrFooter 时列表包在 HeaderAndFooterRecyclerViewAdapter 里，页脚等整行的格子不加间距。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasHeaderOrFooter;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeaderOrFooter) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasHeaderOrFooter = hasHeaderOrFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        if (hasHeaderOrFooter && parent.getAdapter().getItemViewType(position) < 0) {
            return;
        }
        // Assumes every item spans one column, and integer division rounds the insets down. With
        // spanCount 3 and spacing 30, includeEdge gives column 0 left 30 right 10, column 1 20/20
        // and column 2 10/30, so each column gives up 40 px.
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the same grid gives column 0 0/20, column 1 10/10 and column 2 20/0,
            // each giving up 20 px. Only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
