/*
 * Adds no behaviour to XListView. It only provides the two-argument constructor and an empty
 * listener subinterface of XListView's callback interface.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带下拉刷新 header 的列表，与 XListView 是同一个控件
 */
public class XHeaderListView extends XListView {

    public XHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
