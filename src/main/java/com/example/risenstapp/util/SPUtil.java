/*
 * Removes every entry from the app's private "share_data" preferences in one synchronous commit,
 * so the file is already empty when clear returns.
 */
package com.example.risenstapp.util;

import android.content.Context;

/**
 * SharedPreferences 工具
 */
public class SPUtil {
    public static final String FILE_NAME = "share_data";

    /**
     * 清除保存的数据，退出登录时使用
     */
    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
