/*
 * Shows a class home screen with three parts: a title holding the stored class name, a
 * pull-to-refresh list of class entries under a header view, and a panel shown when the user has
 * no class. initChildView binds the views and starts two requests. getUserClassId loads the user's
 * class list into datas and picks the current class, while getTodayNotify loads entries for the
 * class id the activity reports and rebuilds the list adapter. The chosen class is kept in
 * activity string storage under the keys classId, className and classSubject. A
 * PublishHomeWorkNotify event reruns both requests, and the fragment is registered for events from
 * initChildView until onDestroy.
 */
package com.daldano.video.education.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.daldano.video.education.R
import com.daldano.video.education.SearchClass
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.base.EBaseFragment
import com.daldano.video.education.bean.http.ClassHomeDynamicResponse
import com.daldano.video.education.bean.http.ClassInfo
import com.daldano.video.education.bean.http.ClassResultInfoResponse
import com.daldano.video.education.bean.http.ResultXXXXXX
import com.daldano.video.education.classe.ManagerClassActivity
import com.daldano.video.education.classe.StudentSeeClassAllNumbersActivity
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.TimeUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.daldano.video.education.view.ClassHomeHeaderView
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassFragmentTwee : EBaseFragment() {

    /**
     * Class treated as current. It stays 0 until getUserClassId either parses the stored id or
     * falls back to the first listed class, and it is passed to the switch dialog.
     */
    private var classId = 0

    var lvSysNotify: RecyclerView? = null

    /**
     * Last class list from getUserClassId. It is null until that request succeeds, and onMenuClick
     * indexes into its result by menu position.
     */
    private var datas: ClassResultInfoResponse? = null

    var swipe: SwipeRefreshLayout? = null

    var txttips: AppCompatTextView? = null

    var tvTitle: AppCompatTextView? = null

    var nodata: LinearLayoutCompat? = null

    override val layoutId: Int get() {
        return R.layout.fragment_class_home
    }

    override fun initChildView(view: View?) {
        lvSysNotify = view?.findViewById<RecyclerView>(R.id.rv)
        activity?.startMainViews(view!!)
        // Paired with the unregister in onDestroy, so events reach this fragment only between
        // those two calls.
        EventBus.getDefault().register(this@ClassFragmentTwee)
        swipe = view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
        txttips = view?.findViewById<AppCompatTextView>(R.id.txttips)
        tvTitle = view?.findViewById<AppCompatTextView>(R.id.tv_title)
        nodata = view?.findViewById<LinearLayoutCompat>(R.id.nodata)
        // The literal holds an escaped backslash-n, so the replace turns it into a real line break
        // before it is shown.
        txttips?.setText("加入班级使用\\n班级通知、通知墙、作业版等".replace("\\n", "\n"))
        // The spinner is shown before the first getTodayNotify, and both its success and fail
        // callbacks clear it.
        swipe!!.isRefreshing = true
        swipe!!.setOnRefreshListener {
            getTodayNotify()
        }

        if (lvSysNotify != null) {
            lvSysNotify?.layoutManager = activity?.baseLayoutManagers
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_title)?.setOnClickListener {
            // The !! requires an attached activity. Students open the member list, and everyone
            // else opens class management.
            val isLogins = activity?.isLoginStudents()!!
            if (isLogins) {
                activity?.goOtherActivity(StudentSeeClassAllNumbersActivity::class.java,  null)
            } else {
                activity?.goOtherActivity(ManagerClassActivity::class.java, null)
            }
        }

        view?.findViewById<LinearLayout>(R.id.llchange_class)?.setOnClickListener {
            changeCourse()
        }

        view?.findViewById<Button>(R.id.search_badge)?.setOnClickListener {
            activity?.goOtherActivity(SearchClass::class.java,  null)
        }

        // The two requests are not ordered against each other. The call below only sets the title
        // from the stored className until getUserClassId supplies a class.
        getTodayNotify()
        getUserClassId()
        updateClassInfomation(null)
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * The fallback string is shown whenever no className has been stored yet.
     */
    private fun updateTitleBarClassNanme() {
        if (tvTitle != null) {
            val className = activity?.getString("className", "未加入班级")
            tvTitle?.setText(className)
        }
    }


    fun changeCourse() {

        // This needs datas from a successful getUserClassId call; before that it does nothing.
        DialogUtils.classHomeChangeClass(activity, classId, "", datas?.result ?: return, object : DialogUtils.OnbankListener {
            override fun update() {
                activity?.goOtherActivity(SearchClass::class.java,  null)
            }

            override fun delete() {
            }

            override fun onMenuClick(type: Int) {
                // type is a position in datas.result; for example, type 1 picks the second class,
                // which is then stored as the current class.
                val dat = datas!!.result[type]
                activity?.setString("classId", dat.classId.toString())
                activity?.setString("className", dat.className.toString())

                YLogUtils.logD("classSubject: " + dat.subject)
                activity?.setString("classSubject", dat.subject.toString())
                activity?.logD("classiD: " + dat.toString())

                // Runs after the new values are stored, so the title shows the new name and
                // getTodayNotify sees the new selection.
                updateClassInfomation(dat)
                getTodayNotify()
            }


        })
    }


    /**
     * Requests the classes for the logged-in user id. A successful reply replaces datas and
     * decides between the class view and the no-data panel.
     */
    internal fun getUserClassId() {
        val map = HashMap<String, Any?>()
        map.put(YHConstants.USER_ID, activity?.getLoginUserId())
        activity?.upJson("10161039", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                datas = activity?.jsonToObj(content, ClassResultInfoResponse::class.java)


                // A missing or empty result counts as no class: the title is disabled and only the
                // empty panel is visible.
                if (datas?.result != null && datas!!.result?.size != 0) {
                    showNodata(false)
                    tvTitle?.setEnabled(true)
                    // An empty stored id leaves classId at 0; otherwise it is parsed, so a stored
                    // "12" gives 12. parseInt throws on non-numeric text.
                    classId = 0
                    classId = if (TextUtils.isEmpty(activity?.getClassId()))
                        classId
                    else
                        Integer.parseInt(activity?.getClassId()!!)

                    // The saved subject comes from the stored class; when that class is no longer
                    // listed, the first listed class is stored as the current one.
                    var current = datas!!.result.firstOrNull { it.classId == classId }
                    if (current == null) {
                        current = datas!!.result[0]
                        classId = current.classId
                        activity?.setString("classId", current.classId.toString())
                        activity?.setString("className", current.className.toString())
                        // Entries are requested again so the list follows the class that was just
                        // stored.
                        getTodayNotify()
                    }
                    updateClassInfomation(current)
                } else {
                    tvTitle?.setText("班级")
                    tvTitle?.setEnabled(false)
                    showNodata(true)
                }
            }

            // Failure only shows the message; datas, classId and the title keep their earlier
            // values.
            override fun fail(content: String) {
                activity?.toastShort(content)
            }


        })
    }


    /**
     * Sets the empty panel and the refresh container to opposite visibilities, so exactly one of
     * them is shown.
     */
    private fun showNodata(noData: Boolean) {
        if (noData) {
            nodata?.setVisibility(View.VISIBLE)
            swipe?.setVisibility(View.GONE)
        } else {
            nodata?.setVisibility(View.GONE)
            swipe?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Delivered on the main thread for each PublishHomeWorkNotify. The title is set from the
     * stored className immediately, before getUserClassId's reply can store a different class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBuss(event: PublishHomeWorkNotify) {

        activity?.logD("homework notify")
        getUserClassId()

        getTodayNotify()

        updateTitleBarClassNanme()
    }


    /**
     * The title always comes from storage. A given class only has its subject stored, so callers
     * must store className before calling this method.
     */
    private fun updateClassInfomation(classInfo: ClassInfo?) {
        val className = activity?.getString("className", "未加入班级")
        tvTitle?.setText(className)

        if (classInfo == null) return

        activity?.setString("classSubject", classInfo.subject.toString())
    }


    private fun showChangeClassDialog() {
        DialogUtils.showLoginTypes(activity, object : DialogUtils.OnbankListener {
            override fun update() {
            }

            override fun delete() {
                TODO("Not yet implemented")
            }

            override fun onMenuClick(type: Int) {
                TODO("Not yet implemented")
            }


        })
    }

    /**
     * Callback handed to the header view; both list builds in getTodayNotify make rightClick rerun
     * getUserClassId.
     */
    interface MenuClick {
        fun rightClick()
    }

    /**
     * Requests entries for the activity's class id. Every reply builds a new adapter and header
     * and replaces the RecyclerView adapter, so each refresh recreates the header.
     */
    private fun getTodayNotify() {
        val map = HashMap<String, Any?>()
        map.put(YHConstants.CLASS_ID, activity?.getClassId())
        upJson("10161032", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                swipe!!.isRefreshing = false

                // Parsed with a fresh Gson instance, and its result list feeds the adapter
                // directly.
                val response = Gson().fromJson(content, ClassHomeDynamicResponse::class.java)
                val commonAdapter = object : CommonAdapter<ResultXXXXXX>(activity, R.layout.item_dynamic, response.result) {
                    override fun convert(holder: ViewHolder?, t: ResultXXXXXX, position: Int) {
                        val viewById = holder?.getView<AppCompatImageView>(R.id.img_ups)
                        activity?.loadImgView(t.headUrl, viewById!!)
                        holder?.setText(R.id.t_names, t.nickname)
                        // Entries of type 2 get one label, and every other type gets the other
                        // label.
                        holder?.setText(R.id.txt_content, if (t.type == 2) "完成了作业" else "发布了作业")
                        holder?.setText(R.id.txt_times, t.createDate)
                    }

                }
                // The wrapper places the header at position 0, ahead of the entries.
                val wrapper = HeaderAndFooterWrapper(commonAdapter)
                // Requires an attached activity because of the !!, and the cast below requires it
                // to be an EBaseActivity.
                val headerView = ClassHomeHeaderView(activity!!.baseContext)
                headerView.setListeners(object : MenuClick {
                    override fun rightClick() {
                        getUserClassId()
                    }
                })
                headerView.setBaseActivity(activity as EBaseActivity)

                wrapper.addHeaderView(headerView)
                lvSysNotify?.setAdapter(wrapper)
                wrapper.notifyDataSetChanged()
            }

            override fun fail(content: String) {
                swipe!!.isRefreshing = false
                // On failure the list is empty, so only the header is shown and convert is never
                // called.
                val commonAdapter = object : CommonAdapter<ResultXXXXXX>(activity, R.layout.item_dynamic, emptyList()) {
                    override fun convert(holder: ViewHolder?, t: ResultXXXXXX, position: Int) {
                        holder?.setText(R.id.t_names, t.nickname)
                        holder?.setText(R.id.txt_content, "测试呢ring")
                        holder?.setText(R.id.txt_times, TimeUtils.getNotifyTime(t.createDate))
                    }

                }
                val wrapper = HeaderAndFooterWrapper(commonAdapter)
                val headerView = ClassHomeHeaderView(activity!!.baseContext)
                headerView.setListeners(object : MenuClick {
                    override fun rightClick() {
                        getUserClassId()
                    }
                })
                headerView.setBaseActivity(activity as EBaseActivity)

                wrapper.addHeaderView(headerView)
                lvSysNotify?.setAdapter(wrapper)
                wrapper.notifyDataSetChanged()
            }


        })


    }


    /**
     * Removes the subscription made in initChildView so that events stop reaching this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Event type that onMainEventBuss subscribes to; it carries no data of its own.
     */
    open class PublishHomeWorkNotify
}
