/*
 * Reads screen size and density from the context's display metrics and converts dp to pixels.
 */
package com.example.basiclibery.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class WindowsManagerUtil {
    private Context context;

    public WindowsManagerUtil(Context context) {
        this.context = context;
    }

    private DisplayMetrics getMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getWindowsWidth() {
        return getMetrics().widthPixels;
    }

    public int getWindowsHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * 应用可见区域的高度（屏幕高度减去状态栏）
     */
    public int getAppclitionHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Height of the window's visible frame, which leaves out areas covered by system
        // decorations.
        return rect.height();
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 rounds to nearest: density 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, cast to
        // 21.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }
}
