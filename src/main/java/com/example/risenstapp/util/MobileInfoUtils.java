/*
 * Opens a settings screen where the user can allow the app to start automatically. The lower-cased
 * manufacturer string selects one of two vendor-specific component names. Any other device goes
 * straight to the app's system details page. If the vendor screen is missing or refuses to start,
 * the catch opens the details page instead.
 */
package com.example.risenstapp.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 打开手机的自启动设置: 小米、华为打开各自的自启动管理页面,其他手机(或页面不存在时)打开本应用的详情设置页。
 */
public class MobileInfoUtils {

    public void jumpStartInterface(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a context that is not an activity, such as an application
        // or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lower-casing makes the contains() checks independent of how the build reports its
        // capitalization. A null manufacturer becomes "" and falls through to the details page.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (brand.contains("huawei") || brand.contains("honor")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        } else {
            intent = appDetails(context);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            context.startActivity(appDetails(context));
        }
    }

    private Intent appDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
