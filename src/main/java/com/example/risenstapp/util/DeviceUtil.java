/*
 * Counts a device as a tablet when its screen size bucket is large or xlarge. The mask isolates
 * the size bits of screenLayout, so they compare as ordered constants.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备类型判断
 */
public class DeviceUtil {

    /**
     * 屏幕尺寸为 large 及以上视为平板
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
