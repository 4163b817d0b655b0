/*
 * Gives footer positions of the wrapping adapter mSpanSize spans and every inner item one span;
 * passing the grid's span count makes each footer take a full row.
 */
package com.example.basiclibery.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager 中让 footer 占满一行
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isFooter(position) ? mSpanSize : 1;
    }
}
