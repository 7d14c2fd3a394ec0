/*
 * Builds a class home header as a vertical LinearLayout that inflates its own layout. Once
 * setBaseActivity hands it an EBaseActivity, it wires its child views and sends two requests
 * through that activity: one fills a horizontal list of homework templates per subject, the other
 * fills a vertical list of today's notices. That activity is the shared state for everything here.
 * It supplies the layout managers, the class and user ids, the login role and navigation, so
 * nothing loads until setBaseActivity is called. Taps open other activities, and the change-class
 * tap is passed to the listener given to setListeners.
 */
package com.daldano.video.education.view

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ClassHistoryNotityResponse
import com.daldano.video.education.bean.http.HomeworkResponse
import com.daldano.video.education.bean.http.ResultX
import com.daldano.video.education.bean.http.ResultXXXXXXX
import com.daldano.video.education.classe.ClassHistoryNotifyActivity
import com.daldano.video.education.classe.ManagerClassActivity
import com.daldano.video.education.classe.PublishHomeWorkActivity
import com.daldano.video.education.classe.PublishNotifyActivity
import com.daldano.video.education.classe.ViewStudentHomeWorkActivity
import com.daldano.video.education.fragment.ClassFragmentTwee
import com.daldano.video.education.teach.StudentDoHomeWorkActivity
import com.daldano.video.education.utils.TimeUtils
import com.daldano.video.education.utils.YHConstants
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ClassHomeHeaderView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var lvHomeWork: RecyclerView? = null
    internal var lvSysNotify: RecyclerView? = null
    var activity: EBaseActivity? = null
    /**
     * Assigned only by setListeners, and read only when the change-class row is tapped, so
     * setListeners must run before that tap or the lateinit read throws.
     */
    private lateinit var listners: ClassFragmentTwee.MenuClick

    init {
        initView()
    }

    /**
     * Lets code build the view with no XML attributes; it delegates with a null AttributeSet, so
     * the init block still inflates the layout.
     */
    constructor(context: Context) : this(context, null)

    private fun initView() {
        // Inflates with this view as the parent, so the findViewById calls in initChildView search
        // the inflated children of this header.
        View.inflate(context, R.layout.activity_class_home, this)
        setOrientation(LinearLayout.VERTICAL)
    }

    /**
     * The activity is stored before initChildView runs because every step there, from layout
     * managers to requests, reads it.
     */
    fun setBaseActivity(activity: EBaseActivity) {
        this.activity = activity
        initChildView(this)
    }

    fun initChildView(view: View?) {
        // A null view is rejected up front with NullPointerException; nothing is wired in that
        // case.
        when (view) {
            null -> throw NullPointerException()
        }
        //初始化课后作业模板适配器
        lvHomeWork = view?.findViewById(R.id.rl_knowledge)
        // The layout manager is set before getHomeWorkTemplete, so the adapter it later attaches
        // has a manager to lay out its rows.
        lvHomeWork?.layoutManager = activity?.baseLayoutManagerHorizontal
        getHomeWorkTemplete()
        //初始化系统通知
        lvSysNotify = view?.findViewById(R.id.rl_exercise)
        lvSysNotify?.layoutManager = activity?.baseLayoutManagers
        view?.findViewById<AppCompatTextView>(R.id.txt_alls)?.setOnClickListener {
            activity?.goOtherActivity(ClassHistoryNotifyActivity::class.java, null)
        }
        // Until this point a null activity only makes the safe calls above do nothing; from here
        // on it raises NullPointerException.
        if (activity == null) throw  NullPointerException()
        // Students never see the publish icon, so the listener set below can only be triggered by
        // non-student users.
        if (activity!!.isLoginStudents()) view.findViewById<AppCompatImageView>(R.id.img_publish).visibility = View.GONE
        view?.findViewById<AppCompatImageView>(R.id.img_publish)?.setOnClickListener {
            activity?.goOtherActivity(PublishNotifyActivity::class.java, null)
        }
        view.findViewById<AppCompatImageView>(R.id.refresh)?.setOnClickListener {
        }

        view?.findViewById<AppCompatTextView>(R.id.txt_all_homeworks)?.setOnClickListener {
            activity?.goOtherActivity(ViewStudentHomeWorkActivity::class.java, null)
        }

        view?.findViewById<LinearLayout>(R.id.llchange_class)?.setOnClickListener {
            listners.rightClick()
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_title)?.setOnClickListener {
            activity?.goOtherActivity(ManagerClassActivity::class.java, null)
        }
        initMenus()
        getTodayNotify()
    }


    fun setListeners(listener: ClassFragmentTwee.MenuClick) {
        this.listners = listener
    }

    private fun initMenus() {
    }

    /**
     * 获取今日通知
     */
    private fun getTodayNotify() {
        // With an empty or missing class id no request is sent and the notice list keeps no
        // adapter.
        if (TextUtils.isEmpty(activity?.getClassId())) return
        val map = HashMap<String, Any?>()
        map.put(YHConstants.CLASS_ID, activity?.getClassId())
        activity?.upJson("10161021", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(result: String) {
                var response = Gson().fromJson(result, ClassHistoryNotityResponse::class.java)
                // An adapter is attached only when the response holds at least one notice; an
                // empty result leaves the list as it was.
                when (response.result.size > 0) {
                    true -> {
                        lvSysNotify?.adapter = object : CommonAdapter<ResultX>(activity, R.layout.item_class_hitory_notify, response.result) {
                            override fun convert(holder: ViewHolder?, t: ResultX, position: Int) {
                                covert(holder, t, position)
                            }
                        }
                    }
                    false -> {

                    }


                }
            }

            override fun fail(result: String) {

            }
        })
    }

    private fun getHomeWorkTemplete() {
        // Same guard as for notices: with no class id the homework list is never filled.
        if (TextUtils.isEmpty(activity?.getClassId())) return
        var map = HashMap<String?, Any?>()
        map.put(YHConstants.CLASS_ID, activity?.getClassId())
        map.put(YHConstants.USER_ID, activity?.getLoginUserId())
        map.put(YHConstants.DATE, activity?.getCurrentDate())
        activity?.upJson("10161034", map, object : EBaseActivity.onRequestListenre {


            override fun sucess(result: String) {
                var values = Gson().fromJson(result, HomeworkResponse::class.java)
                when (values.result.size > 0) {
                    true -> lvHomeWork?.adapter = object : CommonAdapter<ResultXXXXXXX>(activity, R.layout.item_class_homework_templete, values.result) {
                        override fun convert(holder: ViewHolder?, t: ResultXXXXXXX, position: Int) {
                            var liexercise = holder?.getView<LinearLayout>(R.id.ll_exercise)
                            var imgs = holder?.getView<AppCompatImageView>(R.id.img_ups)
                            holder?.setText(R.id.s_name, activity?.initSubject(t.subject))
                            // With zero exercises the count block is hidden and the no-homework
                            // image is shown in its place; otherwise the count block is shown.
                            when (t.exercisesCount > 0) {
                                true -> {
                                    liexercise?.visibility = View.VISIBLE
                                    imgs?.visibility = View.GONE
                                    // Each count is turned into text with a suffix appended, for
                                    // example nodeCount 4 gives "4知识点" and finishCount 12 gives
                                    // "12人已完成".
                                    holder?.setText(R.id.txt_knowdges_count, t?.nodeCount.toString() + "知识点")
                                    holder?.setText(R.id.txt_ercises_count, t?.exercisesCount.toString() + "习题")
                                    holder?.setText(R.id.txt_finished_count, t?.finishCount.toString() + "人已完成")
                                }
                                else -> {
                                    liexercise?.visibility = View.GONE
                                    imgs?.visibility = View.VISIBLE
                                    imgs?.setImageResource(R.mipmap.no_homework)
                                }
                            }
                            var bg = holder?.getView<LinearLayout>(R.id.ll_tops)
                            var lp = bg?.layoutParams
                            // For students the tile background is left as inflated; for other
                            // users it is replaced and the same layout params are set again.
                            when (activity?.isLoginStudents()!!) {
                                true -> {
                                }
                                false -> {
                                    when (activity?.getUserSubject() == t.subject) {
                                        true -> bg?.setBackgroundResource(com.daldano.video.education.R.mipmap.subject_other)
                                        else -> {
                                            bg?.setBackgroundResource(com.daldano.video.education.R.mipmap.subject_other)
                                        }
                                    }
                                    bg?.layoutParams = lp //如果获得课后过业模板宽高变化用setLayoutParams
                                }
                            }
                            holder?.getView<LinearLayout>(R.id.ll_tops)?.setOnClickListener {
                                // Tap routing depends on role. A student opens
                                // StudentDoHomeWorkActivity with the tile's subject under
                                // YHConstants.TYPE. Other users pass through the subject check
                                // below.
                                when (activity?.isLoginStudents()!!) {
                                    true -> {
                                        var bundle = Bundle()
                                        bundle.putInt(YHConstants.TYPE, t.subject)
                                        activity?.goOtherActivity(StudentDoHomeWorkActivity::class.java, bundle)
                                    }
                                    // The stored class subject is read as a string, "-1" if
                                    // absent, and parsed as an Int, so a stored value that is not
                                    // numeric makes this tap throw NumberFormatException. Example:
                                    // stored "3" and a tile with subject 3 opens
                                    // ViewStudentHomeWorkActivity when assignHomework is 2, or
                                    // PublishHomeWorkActivity when it is 0. A tile with subject 5
                                    // only shows the toast.
                                    false -> when (activity?.getString("classSubject", "-1")!!.toInt() == t.subject) {
                                        true -> when (values.assignHomework > 0) {
                                            true -> activity?.goOtherActivity(ViewStudentHomeWorkActivity::class.java, null)
                                            else -> {
                                                activity?.goOtherActivity(PublishHomeWorkActivity::class.java, null)
                                            }
                                        }
                                        else -> activity?.toastShort("只能发布当前科目的作业")
                                    }
                                }
                            }


                        }
                    }
                    else -> {

                    }
                }
            }

            override fun fail(result: String) {
            }


        })
    }

    /**
     * Binds one notice row for the adapter in getTodayNotify; a null holder is rejected with
     * NullPointerException before any text is set.
     */
    fun covert(holder: ViewHolder?, t: ResultX, position: Int) {
        when (holder) {
            null -> throw  NullPointerException()
        }
        holder.setText(R.id.txt_title, t.title)
        // The subject name from initSubject gets "老师" appended, for example a subject named 数学
        // shows "数学老师".
        holder.setText(R.id.txt_name, activity?.initSubject(t.subject) + "老师")
        holder.setText(R.id.txt_time, TimeUtils.getNotifyTime(t.createDate))
        holder.getView<RelativeLayout>(R.id.rlbg)!!.setOnClickListener {
            var bundle = Bundle()
            // The notice body and the whole notice item are both put in the bundle under separate
            // keys, so PublishNotifyActivity opens with this notice's data.
            bundle.putSerializable(YHConstants.CONTENT, t.content)
            bundle.putSerializable(YHConstants.BUNDLE_PUT_KEY, t)
            activity?.goOtherActivity(PublishNotifyActivity::class.java, bundle)
        }
    }

}
