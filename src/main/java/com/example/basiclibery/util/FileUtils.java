/*
 * Static helpers for a fixed private picture file, existence checks and time-based file names.
 */
package com.example.basiclibery.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 身份证识别拍照的输出文件
     */
    public static File getSaveFile(Context context) {
        // Same path on every call, so each capture overwrites the previous picture.
        return new File(context.getFilesDir(), "pic.jpg");
    }

    public static boolean isFileExist(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 以当前时间生成不带后缀的文件名
     */
    public static String setFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }
}
