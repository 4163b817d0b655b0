/*
 * Variant of AutoTextView that gives the parent's hooks a 12sp text size and its own text color,
 * and calls next() once when it is built.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 滚动公告的副标题：字小、灰色，随主标题一起切换
 */
public class SubAutoTextView extends AutoTextView {

    public SubAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        next();
    }

    @Override
    protected float textSizeSp() {
        return 12;
    }

    @Override
    protected int textColor() {
        return Color.parseColor("#999999");
    }
}
