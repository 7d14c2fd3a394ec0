// Stand-in for the Aliyun VOD player SDK (com.alivc.player.VcPlayerLog), written from this app's calls.
package com.alivc.player;

import android.util.Log;

/** Player log, handed on to android.util.Log. */
public class VcPlayerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
