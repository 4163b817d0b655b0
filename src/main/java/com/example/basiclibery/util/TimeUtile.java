/*
 * Formats the current time and reformats time strings, each call building a new SimpleDateFormat
 * with the default locale.
 */
package com.example.basiclibery.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtile {

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前年份，如 "2024"
     */
    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 按 pattern 截取时间字符串，如 ("2024-05-01 10:00", "yyyy-MM") 得 "2024-05"；
     * 不能按 pattern 解析时原样返回
     */
    public static String getsimpleDateForString(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // Parsing reads from the start of the text and ignores what the pattern does not
            // cover; formatting then rebuilds only the pattern's fields.
            return format.format(format.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
