/*
 * Builds a popup that lists one tappable text row per PopBean and shows it at the bottom of the
 * activity. The constructor creates the whole view tree and the PopupWindow at once, so the list
 * is fixed for each instance, and getInstance always returns a new object. A tap passes this
 * PopUtil and the tapped bean to the listener, so the callback can call dismiss(); the popup does
 * not close itself on a tap.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.model.PopBean;

import java.util.List;

/**
 * 底部弹出的选择列表，点击某项通过 OnDatePopClickListener 回调
 */
public class PopUtil {
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * The listener is read when a row is tapped, not captured at construction, so setListener
     * works after getInstance or even after show(). With no listener set, taps do nothing.
     */
    private OnDatePopClickListener listener;

    public interface OnDatePopClickListener {
        void onClick(PopUtil util, PopBean popBean);
    }

    private PopUtil(Activity activity, int width, int height, List<PopBean> list) {
        this.activity = activity;
        WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (final PopBean popBean : list) {
            TextView item = new TextView(activity);
            item.setText(popBean.name);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.BLACK);
            item.setHeight(windowsManagerUtil.dip2px(48));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(PopUtil.this, popBean);
                    }
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Focusable set to true lets the popup take key and touch focus, so the back key closes
        // it. Width and height are passed through unchanged.
        popupWindow = new PopupWindow(layout, width, height, true);
        // The transparent background together with outside-touchable lets a tap outside the list
        // close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public static PopUtil getInstance(Activity activity, int width, int height, List<PopBean> list) {
        return new PopUtil(activity, width, height, list);
    }

    public void setListener(OnDatePopClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The popup is anchored to the decor view with BOTTOM gravity and no offset, so it sits
        // flush against the bottom of the window. The activity's window must already be attached
        // when show() is called.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
