/*
 * Builds a javascript: URL that, when loaded into a WebView, changes every anchor whose target is
 * _blank to _self. Those links then open in the same view.
 */
package com.example.risenstapp.util;

/**
 * 页面加载完成后注入的脚本
 */
public class TagUtils {

    /**
     * 把页面中 target="_blank" 的链接改为在当前页面打开，使其仍由本 WebView 处理
     */
    public static String getJs(String url) {
        return "javascript:(function(){var a=document.getElementsByTagName('a');"
                + "for(var i=0;i<a.length;i++){if(a[i].target=='_blank'){a[i].target='_self';}}})()";
    }
}
