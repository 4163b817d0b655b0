/*
 * A static check; trim() treats every character up to U+0020 as blank.
 */
package com.example.risenstapp.view.timeselector.Utils;

/**
 * 字符串判空
 */
public class TextUtil {

    /** null 或只有空白时为 true */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
