package com.example.risenstapp.util;

/**
 * 全局常量与状态
 */
public class Constants {
    //身份证识别页面回传点击事件的key
    public static final String KEY_ACTION = "key_action";
    //文字识别是否已取得token
    public static boolean hasGotToken = false;
    //是否已登录（由外部链接唤起时判断）
    public static boolean isLogin = false;
    //WPS是否保存过文件
    public static boolean isWpsSave = false;
}
