/*
 * Holds permission name strings for the Baidu and Xiaomi push integrations as constants, so code
 * can refer to them without repeating the literals.
 */
package com.example.risnestapp_wxdj;

public final class Manifest {
    public static final class permission {

        /**
         * This permission protects your Baidu Push notification information.
         * 用于保护您的百度推送信息的权限。
         */
        public static final String risnestapp_wxdj = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.example.risnestapp_wxdj";
        /**
         * 小米权限
         */
        public static final String MIPUSH_RECEIVE="com.example.risnestapp_wxdj.permission.MIPUSH_RECEIVE";
    }
}
