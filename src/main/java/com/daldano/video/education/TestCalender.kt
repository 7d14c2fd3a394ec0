/*
 * Test screen that shows a calendar scrolled to today, expands the surrounding calendar layout,
 * and logs each date the user selects.
 */
package com.daldano.video.education

import com.daldano.video.education.base.EBaseActivity
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView

class TestCalender : EBaseActivity(){
    override fun getContentViewId(): Int {
        return R.layout.calender
    }


    override fun initView() {
        val calendarView : CalendarView = findViewById(R.id.calendarView);
        val calendarLayout : CalendarLayout = findViewById(R.id.layout);
        calendarView.scrollToCurrent();


        calendarView.setOnCalendarSelectListener(object: CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Year, month and day are joined with no separator, and for a null calendar each
                // part becomes the text null.
                logD("" + calendar?.year.toString() + "" + calendar?.month.toString() + calendar?.day.toString())
            }

        })
        calendarLayout.expand()
    }

    override fun initData() {

    }
}
