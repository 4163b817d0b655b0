// Stand-in for the Tencent MTA statistics service: accepts the calls and records nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public final class StatService {

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }

    private StatService() {
    }
}
