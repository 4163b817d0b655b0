/*
 * A full-width RelativeLayout holding the inflated content of any layout resource, for use as a
 * plain footer.
 */
package com.example.basiclibery.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 用给定布局做 RecyclerView 的 footer
 */
public class SampleFooter extends RelativeLayout {

    public SampleFooter(Context context, int layoutRes) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with this as root attaches the layout's views as its children directly.
        View.inflate(context, layoutRes, this);
    }
}
