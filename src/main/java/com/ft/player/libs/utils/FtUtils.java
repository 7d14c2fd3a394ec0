// Small helpers FtPlayerView needs (network type, the stored "play on mobile data" permission,
// time text, screen orientation, action bar), written from how FtPlayerView calls them.
package com.ft.player.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class FtUtils {

    /** SharedPreferences file and key of the "play on mobile data" permission. */
    public static final String PREFS = "config";
    /**
     * getPlayState reads this key with a default of false, so until true is stored in "config",
     * playing on mobile data counts as not allowed.
     */
    public static final String KEY_PLAY_ON_MOBILE = "play_on_mobile";

    /**
     * Returns true only when the active network is a connected Wi-Fi network; no service, no
     * active network, or a mobile network all give false.
     */
    public static boolean isWifiConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the user allowed playing on a non-Wi-Fi network. */
    public static boolean getPlayState(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PLAY_ON_MOBILE, false);
    }

    public static String stringForTime(int ms) {
        return Formatter.formatTime(ms);
    }

    /** SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT. */
    public static int getScreenOrientation(Activity activity) {
        // An explicit landscape or portrait request is returned as it is. Any other request, such
        // as unspecified or sensor-based, falls back to the current configuration, so a device
        // held sideways under a sensor setting reports LANDSCAPE.
        int requested = activity.getRequestedOrientation();
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return requested;
        }
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void hideActionBar(Activity activity) {
        // AppCompat activities are checked through the support action bar and all others through
        // the platform one; a missing bar is skipped in both cases.
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.hide();
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
    }

    /**
     * Mirrors hideActionBar with the same two branches.
     */
    public static void showActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.show();
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
    }
}
