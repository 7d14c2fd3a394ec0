package com.daldano.yinghuoai.video.utils;

// Current time for LoginActivity's double-click guard.

public class TimeUtils {

    public static long getCurrTime() {
        return System.currentTimeMillis();
    }
}
