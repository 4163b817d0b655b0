// Stand-in for the Tencent MTA web-view hook: records nothing and handles no URL.
package com.tencent.stat.hybrid;

import android.webkit.WebSettings;
import android.webkit.WebView;

public final class StatHybridHandler {

    public static void initWebSettings(WebSettings settings) {
    }

    public static boolean handleWebViewUrl(WebView view, String url) {
        return false;
    }

    private StatHybridHandler() {
    }
}
