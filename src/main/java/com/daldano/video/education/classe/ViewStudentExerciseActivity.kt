/*
 * Shows, for one class, the exercise picture on a day picked in a calendar. initView binds two
 * lists, loads today's data and reloads whenever another day is selected. viewStudentHomeWork
 * sends the class id, the stored subject and the date through upJson. On success it fills the
 * upper list with sections and their nodes, and the lower list with three student groups and their
 * exercises. Each row has an arrow that shows or hides its own nested list. Tapping an exercise
 * opens its details screen.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.High
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.ResultXXX
import com.daldano.video.education.bean.http.ViewStudentExerciseResponse
import com.daldano.video.education.classe.ManagerClassActivity.StudentsType
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.utils.YHConstants
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ViewStudentExerciseActivity :EBaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_view_student_ercises
    }

    /**
     * Assigns the two lateinit lists before any request is sent. The response callbacks write to
     * both lists, so they must already be set when it arrives.
     */
    override fun initView() {
        setTitle("查看作业题")
        recyclerView = findViewById(R.id.recyclerView)
        recyclerViews = findViewById(R.id.recyclerViews)
        recyclerView.layoutManager = baseLayoutManagers
        recyclerViews.layoutManager = baseLayoutManagers
        recyclerView.isNestedScrollingEnabled = false
        recyclerViews.isNestedScrollingEnabled = false

        val calendarView: CalendarView = findViewById(R.id.calendarView)
        calendarView.scrollToCurrent()
        // Loads the current day once at startup. The select listener below handles later picks.
        // Month and day are not zero-padded, so single-digit values appear as one digit.
        viewStudentHomeWork("${calendarView.curYear}-${calendarView.curMonth}-${calendarView.curDay}")
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {

                logD("${calendar?.year}${calendar?.month}${calendar?.day}")
                // A null calendar still yields a string, because Kotlin templates print each null
                // part as the text "null".
                val date = "${calendar?.year}-${calendar?.month}-${calendar?.day}"
                viewStudentHomeWork(date)
            }
        })
    }

    override fun initData() {

    }

    /* 根据日期获取相关的作业情况，日期格式为 年-月-日 */
    var subject: String = "2"
    /**
     * Every call replaces both adapters with fresh ones built from the response, so the screen
     * always shows only the last successful reply.
     */
    private fun viewStudentHomeWork(time: String) {
        val params = HashMap<String, Any?>()
        params[YHConstants.CLASS_ID] = getClassId()
        // The subject is read from the stored "classSubject" value, with "2" when nothing is
        // stored.
        params[YHConstants.SUBJECT] = getString("classSubject", "2")
        params[YHConstants.DATE] = time
        // The first argument is the request code passed to upJson. The listener receives the raw
        // response text.
        upJson("10161033", params, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val data = jsonToObj(content, ViewStudentExerciseResponse::class.java)
                // If parsing gives null, the method returns and both lists keep what they showed
                // before. A failed request behaves the same, since fail does nothing.
                if (data == null) {
                    return
                }
                setKnowListAdapter(data.sectionNodeVOList)

                // The row order is fixed: primary, then middle, then high, each shown under its
                // group label.
                val datas = listOf(
                        StudentsType("后进组", data.primary),
                        StudentsType("中等组", data.middle),
                        StudentsType("尖子组", data.high))
                recyclerViews.adapter = object : CommonAdapter<StudentsType>(mActivity, R.layout.item_classes_student, datas) {
                    override fun convert(holder: ViewHolder?, t: StudentsType, position: Int) {
                        holder?.setText(R.id.t_s_size, "" + t.sName)
                        val rv: RecyclerView? = holder?.getView(R.id.chater_rv)

                        // Flips the nested list between GONE and VISIBLE. Its starting state comes
                        // from the item layout.
                        holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener {
                            if (rv?.visibility == View.GONE) {
                                rv?.visibility = View.VISIBLE
                            } else {
                                rv?.visibility = View.GONE
                            }
                        }
                        rv?.layoutManager = baseLayoutManagers
                        // Inside this adapter, t is the exercise being bound and shadows the group
                        // t of the outer adapter.
                        rv?.adapter = object : CommonAdapter<High>(mActivity, R.layout.item_chatper_node_item, t.datas) {
                            override fun convert(holder: ViewHolder?, t: High, position: Int) {
                                holder?.setText(R.id.txt_title, getStringBuAreString(t.exercisesName))
                                holder?.setText(R.id.txt_node_size, "难度" + t.exercisesLevel + "级")
                                holder?.getView<RelativeLayout>(R.id.rl_wraper)?.setOnClickListener {
                                    val bundle = getBaseBundle()
                                    // The exercise id is passed as a string under the EDID key, in
                                    // the bundle from getBaseBundle.
                                    bundle.putString(YHConstants.EDID, "${t.exercisesId}")
                                    goOtherActivity(ExerciseDetailsActivity::class.java, bundle)
                                }
                            }
                        }
                    }
                }
            }

            override fun fail(content: String) {

            }
        })
    }

    /**
     * Binds one row per section, each with a nested list of its nodes.
     */
    fun setKnowListAdapter(datas: List<ResultXXX>) {
            recyclerView.adapter = object : CommonAdapter<ResultXXX>(mActivity, R.layout.item_chapter_rv_list, datas) {
                override fun convert(holder: ViewHolder?, t: ResultXXX, position: Int) {
                    holder?.setText(R.id.txt_title, t.sectionName)
                    when {
                        // The label is the node count, for example three nodes gives "3节"; an
                        // empty list gives "0节".
                        t.nodeVOList.size>0 -> holder?.setText(R.id.txt_node_size, "${t.nodeVOList.size}节")
                        else -> holder?.setText(R.id.txt_node_size, "0节")
                    }
                    val rv: RecyclerView? = holder?.getView(R.id.chater_rv)
                    holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener {
                        if (rv?.visibility == View.GONE) {
                            rv?.visibility = View.VISIBLE
                        } else {
                            rv?.visibility = View.GONE
                        }
                    }
                    rv?.layoutManager = baseLayoutManagers
                    // The nested adapter is set only when the section has at least one node.
                    if (t.nodeVOList != null && t.nodeVOList.size > 0) {
                        rv?.adapter = object : CommonAdapter<NodeVOX>(mActivity, R.layout.item_chatper_node_item, t.nodeVOList) {
                            override fun convert(holder: ViewHolder?, t: NodeVOX, position: Int) {
                                holder?.setText(R.id.txt_title, t.nodeName)
                                holder?.setText(R.id.txt_node_size, "${t.exercisesCount}习题")
                                holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener {
                                }
                            }
                        }
                    }

                }
            }

    }


    /**
     * Both lists are assigned in initView; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var recyclerViews: RecyclerView

}
