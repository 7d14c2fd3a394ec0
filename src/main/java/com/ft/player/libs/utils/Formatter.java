/*
 * Static helpers that turn a time length into a colon-separated clock string and a fraction into a
 * whole percent. The three time methods share one layout: the hours field appears only when it is
 * non-zero, while minutes and seconds always take two digits.
 */
package com.ft.player.libs.utils;

import java.text.DecimalFormat;

/**
 * 格式化时间
 */
public class Formatter {

    public static String formatTime(int ms) {
        // Integer division drops the sub-second part. For example, 3725999 ms gives 3725 s, which
        // is hours 1, minutes 2 and seconds 5, formatted as 01:02:05.
        int seconds = (ms / 1000) % 60;
        int minutes = ((ms / 1000) / 60) % 60;
        int hours = ((ms / 1000) / 60) / 60;
        String str = "";
        // Hours above 99 print in full, and zero hours are left out, so 65000 ms gives 01:05.
        if (hours > 9) {
            str += hours + ":";
        } else if (hours > 0) {
            str += "0" + hours + ":";
        }
        if (minutes > 9) {
            str += minutes + ":";
        } else if (minutes > 0) {
            str += "0" + minutes + ":";
        } else {
            str += "00:";
        }
        if (seconds > 9) {
            str += seconds;
        } else if (seconds > 0) {
            str += "0" + seconds;
        } else {
            str += "00";
        }
        return str;
    }

    /**
     * Same layout as formatTime, but the input is already in seconds, so 59 gives 00:59.
     */
    public static String formatTimes(int times) {
        int seconds = (times) % 60;
        int minutes = ((times) / 60) % 60;
        int hours = ((times) / 60) / 60;
        String str = "";
        if (hours > 9) {
            str += hours + ":";
        } else if (hours > 0) {
            str += "0" + hours + ":";
        }
        if (minutes > 9) {
            str += minutes + ":";
        } else if (minutes > 0) {
            str += "0" + minutes + ":";
        } else {
            str += "00:";
        }
        if (seconds > 9) {
            str += seconds;
        } else if (seconds > 0) {
            str += "0" + seconds;
        } else {
            str += "00";
        }
        return str;
    }

    //小时：分钟：秒
    public static String formatTimes(double times) {
        // The # pattern rounds half to even with no grouping, so 59.5 becomes 60 and prints 01:00,
        // while 58.5 becomes 58.
        DecimalFormat format = new DecimalFormat("#");

        int s = Integer.parseInt(format.format(times));
        int seconds = (s) % 60;
        int minutes = ((s) / 60) % 60;
        int hours = ((s) / 60) / 60;
        String str = "";
        if (hours > 9) {
            str += hours + ":";
        } else if (hours > 0) {
            str += "0" + hours + ":";
        }
        if (minutes > 9) {
            str += minutes + ":";
        } else if (minutes > 0) {
            str += "0" + minutes + ":";
        } else {
            str += "00:";
        }
        if (seconds > 9) {
            str += seconds;
        } else if (seconds > 0) {
            str += "0" + seconds;
        } else {
            str += "00";
        }
        return str;

    }


    public static String getPersont(float v) {
        // The percent pattern multiplies by 100 and rounds to a whole number, so 0.5f gives 50%.
        DecimalFormat decimalFormat = new DecimalFormat("0%");
        return decimalFormat.format(v);
    }


}
