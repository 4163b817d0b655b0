/*
 * Identifies the device system by reading system properties through reflection on
 * android.os.SystemProperties. The checks run in order: the ro.miui.ui.version.name property, then
 * ro.build.version.emui, then "flyme" in Build.DISPLAY, and otherwise SYS_OTHER. getProp returns
 * "" when reflection fails, so a blocked lookup is treated like an absent property and falls
 * through to the next check.
 */
package com.example.risenstapp.badge;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统(ROM): sys_miui 小米, sys_emui 华为, sys_flyme 魅族, sys_other 其他。
 */
public class OSUtils {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            return SYS_MIUI;
        }
        if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            return SYS_EMUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }

    private static String getProp(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
