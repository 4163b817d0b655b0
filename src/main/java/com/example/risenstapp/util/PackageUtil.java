/*
 * Checks whether any installed activity can handle an intent, so callers can test before calling
 * startActivity and avoid ActivityNotFoundException.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.content.Intent;

/**
 * 应用包工具
 */
public class PackageUtil {

    /**
     * 是否有界面能响应该 Intent
     */
    public static boolean queryIntentActivity(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
