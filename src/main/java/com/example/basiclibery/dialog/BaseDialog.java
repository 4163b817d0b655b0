/*
 * Dialog base whose two constructors differ only in the theme passed to Dialog; both keep the
 * listener so subclasses can hand any result object to refreshPriorityUI.
 */
package com.example.basiclibery.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类：选择或输入完成后通过 PriorityListener 把结果交回调用方
 */
public class BaseDialog extends Dialog {

    public interface PriorityListener {
        void refreshPriorityUI(Object obj);
    }

    protected PriorityListener listener;

    public BaseDialog(Context context, PriorityListener listener) {
        super(context);
        this.listener = listener;
    }

    public BaseDialog(Context context, int themeResId, PriorityListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }
}
