// Stand-in for the haibin calendarview library (com.haibin.calendarview), written from this app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

/** A month calendar over android.widget.CalendarView, reporting picked days as Calendar (1-based month). */
public class CalendarView extends android.widget.CalendarView {

    /** Told when the user picks a day (onCalendarOutOfRange is never called by this stand-in). */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        setDate(System.currentTimeMillis(), false, true);
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
        if (listener == null) {
            setOnDateChangeListener(null);
            return;
        }
        setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
                // The platform view only offers days inside its range, so out-of-range never fires.
                selectListener.onCalendarSelect(new Calendar(year, month + 1, dayOfMonth), true);
            }
        });
    }
}
