// Stand-in for KLog (com.socks.library), written from this app's calls: hands on to android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {
    private static final String DEFAULT_TAG = "KLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, msg);
    }
}
