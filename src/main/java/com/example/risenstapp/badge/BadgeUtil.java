/*
 * Clears the app's launcher icon badge by setting its count to zero, using the method that fits
 * the system from OSUtils. On SYS_MIUI it cancels all of the app's notifications. On SYS_EMUI it
 * calls the launcher's badge content provider with "change_badge". Elsewhere it sends the generic
 * BADGE_COUNT_UPDATE broadcast. Every path needs the class name of the app's launch activity, so
 * nothing happens when the package has no launch intent, and errors in the chosen path are printed
 * and swallowed.
 */
package com.example.risenstapp.badge;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 桌面图标角标: clearBadge 把角标数清零(小米随通知清除,华为经桌面的 change_badge 接口,其他桌面发通用广播)。
 */
public class BadgeUtil {

    public static void clearBadge(Context context) {
        setBadgeCount(context, 0);
    }

    private static void setBadgeCount(Context context, int count) {
        // The launch activity's class name identifies which icon gets the badge; without it there
        // is no target.
        String launcher = getLauncherClassName(context);
        if (launcher == null) {
            return;
        }
        String system = OSUtils.getSystem();
        try {
            // On SYS_MIUI a count of zero clears the badge by cancelling notifications; a nonzero
            // count does nothing on this path.
            if (OSUtils.SYS_MIUI.equals(system)) {
                // 小米的角标跟随通知,清零即清除本应用的通知
                if (count == 0) {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                }
            } else if (OSUtils.SYS_EMUI.equals(system)) {
                // The provider reads the package, the launch class and the new number from this
                // bundle.
                Bundle extra = new Bundle();
                extra.putString("package", context.getPackageName());
                extra.putString("class", launcher);
                extra.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcher);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLauncherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launch intent or the intent has no component.
        return launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName();
    }
}
