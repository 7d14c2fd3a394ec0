package com.daldano.yinghuoai.video.utils;

// New file: current time for LoginActivity's double-click guard.

public class TimeUtils {

    public static long getCurrTime() {
        return System.currentTimeMillis();
    }
}
