/*
 * Holds two string marker constants for use elsewhere in the program.
 */
package com.example.basiclibery;

public class MyConstants {
    public static final String RISEB_JSAPI = "#Risen_JSAPI##*#";

    // 测试的网页
    public static final String TEST_HTML = "#RISEN_TEST_HTML#";
}
