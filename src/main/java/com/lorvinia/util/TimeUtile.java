package com.lorvinia.util;

/**
 * 聊天库中的时间工具即 basiclibery 的 TimeUtile（同一个类，两个模块各用一名）
 */
public class TimeUtile extends com.example.basiclibery.util.TimeUtile {
}
