// Stand-in for the haibin calendarview library (com.haibin.calendarview), written from this app's calls.
package com.haibin.calendarview;

import java.io.Serializable;

/** One calendar day; month is 1-based (January = 1). */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;

    public Calendar() {
    }

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
