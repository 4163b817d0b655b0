/*
 * Static accessors for the lock settings, all kept in the private SharedPreferences file
 * "lockInfo": the gesture-lock flag, the fingerprint-lock flag and the gesture pattern string.
 * They read as false and "" until something is saved.
 */
package com.lorvinia.gesturelock.unlock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势锁、指纹锁的开关和手势图案，存于 SharedPreferences "lockInfo"
 */
public class ShareUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lockInfo", Context.MODE_PRIVATE);
    }

    public static boolean getIsLock(Context context) {
        return prefs(context).getBoolean("isLock", false);
    }

    public static void setIsLock(Context context, boolean isLock) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the change.
        prefs(context).edit().putBoolean("isLock", isLock).apply();
    }

    public static boolean getIsFingerprintLock(Context context) {
        return prefs(context).getBoolean("isFingerprintLock", false);
    }

    public static void setIsFingerprintLock(Context context, boolean isLock) {
        prefs(context).edit().putBoolean("isFingerprintLock", isLock).apply();
    }

    static String getPattern(Context context) {
        return prefs(context).getString("pattern", "");
    }

    static void setPattern(Context context, String pattern) {
        prefs(context).edit().putString("pattern", pattern).apply();
    }
}
