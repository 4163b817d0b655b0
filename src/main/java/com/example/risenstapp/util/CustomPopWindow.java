/*
 * Wraps a PopupWindow that is configured through a fluent builder. The builder collects layout id,
 * size, focusability and dismiss listener, and create() inflates the layout and builds the window
 * in one step. The outer constructor is private, so every instance comes from create() and already
 * holds its window. showAtLocation returns this, so it can be chained after create().
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 以 Builder 方式创建的 PopupWindow
 */
public class CustomPopWindow {
    private PopupWindow mPopupWindow;

    private CustomPopWindow() {
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public static class PopupWindowBuilder {
        private Context mContext;
        private int mResLayoutId;
        /**
         * Width and height go straight into the PopupWindow constructor and stay 0 unless size()
         * is called. Layout constants such as WRAP_CONTENT are accepted as they are.
         */
        private int mWidth;
        private int mHeight;
        private boolean mFocusable;
        private PopupWindow.OnDismissListener mOnDismissListener;

        public PopupWindowBuilder(Context context) {
            this.mContext = context;
        }

        public PopupWindowBuilder setView(int resLayoutId) {
            this.mResLayoutId = resLayoutId;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public CustomPopWindow create() {
            CustomPopWindow customPopWindow = new CustomPopWindow();
            // Inflating with a null parent drops the layout root's own layout params, so the
            // window size comes only from mWidth and mHeight.
            View contentView = LayoutInflater.from(mContext).inflate(mResLayoutId, null);
            PopupWindow popupWindow = new PopupWindow(contentView, mWidth, mHeight, mFocusable);
            // A transparent but non-null background is set together with
            // setOutsideTouchable(true), so a touch outside the window dismisses it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(mOnDismissListener);
            customPopWindow.mPopupWindow = popupWindow;
            return customPopWindow;
        }
    }
}
