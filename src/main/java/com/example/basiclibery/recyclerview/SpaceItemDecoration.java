/*
 * Gives each item an offset of space pixels on one side, chosen once in the constructor.
 */
package com.example.basiclibery.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距：竖直列表留在每项下方，横向列表留在每项右侧
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean isVertical;

    public SpaceItemDecoration(int space, boolean isVertical) {
        this.space = space;
        this.isVertical = isVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item including the last, so the list also ends with one gap; no other
        // side is set here.
        if (isVertical) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
