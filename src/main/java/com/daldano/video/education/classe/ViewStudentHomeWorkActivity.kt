/*
 * Shows which students of the current class have done their homework on a day picked from a
 * calendar, split into three ability groups. initView binds the views, moves the calendar to
 * today, stores that day in `time` and sends the first request; every later calendar selection
 * overwrites `time` and sends it again. Each reply sets a done/total counter and rebuilds a
 * two-level list: one row per group, each with a grid of students. Tapping a student opens a
 * detail screen that receives the shared `time`, so it always matches the last requested day.
 */
package com.daldano.video.education.classe

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.High
import com.daldano.video.education.bean.http.ManagerStudentListResponse
import com.daldano.video.education.utils.YHConstants
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 查看学生作业
 */
class ViewStudentHomeWorkActivity : EBaseActivity() {

    /**
     * These four views are assigned in initView and read inside the request callback, so initView
     * must run before any reply arrives.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var ll_view_homework: LinearLayout
    lateinit var seeexercise: AppCompatTextView
    lateinit var no_homework: AppCompatTextView
    override fun getContentViewId(): Int = R.layout.activity_view_student_homework

    override fun initView() {
        setTitle("查看作业")
        recyclerView = findViewById(R.id.recyclerView)
        ll_view_homework = findViewById(R.id.ll_view_homework)
        seeexercise = findViewById(R.id.seeexercise)
        no_homework = findViewById(R.id.no_homework)
        recyclerView.layoutManager = baseLayoutManagers

        val mCalendarView = findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView)
        // The exercise screen gets the field `subject`, which this class never reassigns from "1";
        // the homework request reads its subject separately.
        findViewById<AppCompatTextView>(R.id.seeexercise).setOnClickListener {
            var bundle = Bundle()
            bundle.putString(YHConstants.BUNDLE_PUT_KEY, subject)
            goOtherActivity(ViewStudentExerciseActivity::class.java, bundle)
        }
        // The first date is built without zero padding, so month 3 and day 5 end in "-3-5".
        mCalendarView.scrollToCurrent()
        time = "${mCalendarView.curYear}-${mCalendarView.curMonth}-${mCalendarView.curDay}"
        viewStudentHomeWork(time)
        mCalendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                logD("" + calendar?.year.toString() + calendar?.month.toString() + calendar?.day.toString())
                // With a null calendar each part prints as "null", giving "null-null-null" as the
                // date sent.
                val times = "" + calendar?.year.toString() + "-" + calendar?.month.toString() + "-" + calendar?.day.toString()
                time = times
                viewStudentHomeWork(times)
            }

        })
    }

    var subject: String = "1"
    var time: String = ""

    override fun initData() {

    }

    /**
     * Sends the class id, a subject stored under "classSubject" (default "2") and the given date,
     * then redraws all homework views from the reply. A reply that cannot be parsed leaves the
     * screen unchanged.
     */
    private fun viewStudentHomeWork(times: String) {
        val map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId()
        map[YHConstants.SUBJECT] = getString("classSubject", "2")
        map[YHConstants.DATE] = times
        upJson("10161035", map, object : onRequestListenre {
            override fun sucess(content: String) {
                val response = jsonToObj(content, ManagerStudentListResponse::class.java)
                response ?: return

                // Only when all three groups are empty are the list and the exercise button hidden
                // and the empty message shown; the counter and adapter below are still refreshed
                // either way.
                if (response.high.size <= 0 && response.middle.size <= 0 && response.primary.size <= 0) {
                    ll_view_homework.visibility = View.GONE
                    seeexercise.visibility = View.GONE
                    no_homework.visibility = View.VISIBLE
                } else {
                    ll_view_homework.visibility = View.VISIBLE
                    seeexercise.visibility = View.VISIBLE
                    no_homework.visibility = View.GONE
                }

                // Counter text is done over total, so 12 of 30 reads "12/30".
                findViewById<AppCompatTextView>(R.id.txtOne).setText("${response.doneCount}/${response.studentCount}")
                // The group rows appear in this order, lowest group first: primary, then middle,
                // then high.
                val typeDatas = listOf(
                        ManagerClassActivity.StudentsType(sName = "后进组", datas = response.primary),
                        ManagerClassActivity.StudentsType(sName = "中等组", datas = response.middle),
                        ManagerClassActivity.StudentsType(sName = "尖子组", datas = response.high))

                recyclerView.adapter = object : CommonAdapter<ManagerClassActivity.StudentsType>(mActivity, R.layout.item_classes_student, typeDatas) {
                    override fun convert(holder: ViewHolder?, t: ManagerClassActivity.StudentsType, position: Int) {
                        holder?.setText(R.id.t_s_size, "" + t.sName)
                        val chaterRv = holder?.getView<RecyclerView>(R.id.chater_rv)
                        // The arrow toggles the group's grid between shown and hidden; any state
                        // other than GONE counts as shown, so the first tap hides it.
                        holder?.getView<AppCompatImageView>(R.id.img_ups)?.apply {
                            setOnClickListener {
                                if (chaterRv?.visibility == View.GONE) {
                                    chaterRv?.visibility = View.VISIBLE
                                } else {
                                    chaterRv?.visibility = View.GONE
                                }
                            }
                        }
                        // A new grid layout manager is set on every bind, so a recycled row never
                        // keeps the previous group's manager.
                        chaterRv?.layoutManager = getBaseGridManagers()
                        chaterRv?.apply {
                            adapter = object : CommonAdapter<High>(mActivity, R.layout.item_classes_sutdents_node_item, t.datas) {
                                override fun convert(holder: ViewHolder?, t: High, position: Int) {
                                    // setText returns the same holder, so img_u is the status icon
                                    // in this student's cell.
                                    val imgUp = holder?.setText(R.id.t_names, "" + t.nickname)?.getView<AppCompatImageView>(R.id.img_u)

                                    val imgView = holder?.getView<AppCompatImageView>(R.id.img_ups)
                                    loadImgView(t.headUrl, imgView!!)
                                    // A done value of 0 marks the student unfinished with a
                                    // highlighted background; any other value counts as finished
                                    // and clears the background with resource 0.
                                    if (t.done == 0) {
                                        holder?.getView<LinearLayout>(R.id.ll_wrap)?.setBackgroundResource(R.drawable.shape_bt_done)
                                        imgUp?.setImageResource(R.mipmap.unfinishss)

                                    } else {
                                        holder?.getView<LinearLayout>(R.id.ll_wrap)?.setBackgroundResource(0)
                                        imgUp?.setImageResource(R.mipmap.finisheds)
                                    }
                                    // The listener captures this item's user id, name and avatar,
                                    // so each cell opens its own student's detail.
                                    holder?.getView<View>(R.id.ll_wrap)!!.setOnClickListener {
                                        viewStudentHomeWorkDetail(t.userId, t.nickname, t.headUrl)
                                    }

                                }

                            }
                        }
                    }

                }
            }

            // A failure is shown as a toast; the views keep the previous state.
            override fun fail(content: String) {
                toastShort(content)
            }
        })
    }

    /**
     * 查看作业详情
     */
    internal fun viewStudentHomeWorkDetail(userId: Int, nickname: String?, headUrl: String?) {
        var mBundle = Bundle().apply {
            putInt("userId", userId)
            // Sends the field `time`: the current day from initView, or the day last picked in
            // onCalendarSelect.
            putString("time", time)
            putString("nickname", nickname)
            putString("headUrl", headUrl)
        }
        // The detail screen is opened through goActivity with request code 100.
        goActivity(ViewStudentHomeWorkDetailActivity::class.java, mBundle, 100)
    }


}
