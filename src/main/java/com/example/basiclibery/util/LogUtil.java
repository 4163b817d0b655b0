/*
 * Forwards to android.util.Log only while BasicApplication.isLog is true, reading the flag on each
 * call so it can change at runtime.
 */
package com.example.basiclibery.util;

import android.util.Log;

import com.example.basiclibery.BasicApplication;

/**
 * 日志工具：BasicApplication.isLog 为 false 时不输出
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        if (BasicApplication.isLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (BasicApplication.isLog) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BasicApplication.isLog) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
