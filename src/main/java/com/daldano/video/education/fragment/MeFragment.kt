/*
 * Builds the profile tab. initChildView lets the host activity set up its shared views, fills the
 * users spinner and wires each menu row to open its activity. It then requests the logged-in
 * user's profile to show the nickname, avatar and meId. Picking a spinner entry runs setUser,
 * which makes that entry's id the active education user. Most calls go through hostActivity with
 * safe calls, so they are skipped when it is null.
 */
package com.daldano.video.education.fragment

import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daldano.video.education.R
import com.daldano.video.education.SettingActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.base.EBaseFragment
import com.daldano.video.education.bean.http.UserBeanResponse
import com.daldano.video.education.me.InfoActivity
import com.daldano.video.education.me.MyExerciseActivity
import com.daldano.video.education.me.MySelfKnowledegeListActivity
import com.daldano.video.education.me.PublsihExerciseActivity
import com.daldano.video.education.me.PublsihKnowlegeActivity
import com.daldano.video.education.utils.SpinnerDataUtils
import com.daldano.video.education.utils.YHConstants

class MeFragment : EBaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_me_e

    /**
     * lateinit: both spinners are assigned in initChildView, and reading them earlier throws.
     */
    lateinit var users: AppCompatSpinner
    lateinit var classes: AppCompatSpinner

    protected override fun initChildView(view: View?) {
        hostActivity?.startMainViews(view!!)

        users = view!!.findViewById<AppCompatSpinner>(R.id.publics)
        classes = view.findViewById<AppCompatSpinner>(R.id.publics_class)
        // Each selection is routed to setUser. onNothingSelected is empty, so the last chosen uid
        // stays in effect.
        SpinnerDataUtils.setSpinerAdaper(1, YHConstants.users, context!!, users, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                setUser(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        // The safe call skips wiring a row whose id is absent from the layout, instead of failing.
        view.findViewById<LinearLayout>(R.id.ll_my_exercise_publish)?.setOnClickListener {
            goActivity(PublsihExerciseActivity::class.java, null)
        }

        view.findViewById<LinearLayout>(R.id.ll_my_knowlist_publish)?.setOnClickListener {
            goActivity(PublsihKnowlegeActivity::class.java, null)
        }
        view.findViewById<LinearLayout>(R.id.ll_my_knowlist)?.setOnClickListener {
            goActivity(MySelfKnowledegeListActivity::class.java, null)
        }
        view.findViewById<LinearLayout>(R.id.setting)?.setOnClickListener {
            goActivity(SettingActivity::class.java, null)
        }
        view.findViewById<LinearLayout>(R.id.ll_my_exercise)?.setOnClickListener {
            goActivity(MyExerciseActivity::class.java, null)
        }

        val userName = view.findViewById<TextView>(R.id.txUserName)

        view.findViewById<RelativeLayout>(R.id.rlhead)?.setOnClickListener {
            goActivity(InfoActivity::class.java, null)
        }
        // The callback keeps references to view and userName. fail does nothing, so the name,
        // avatar and meId keep their layout defaults.
        hostActivity?.getUserInfo(hostActivity?.getLoginUserId().toString(), object : EBaseActivity.UserInfoResultListener {
            override fun onSuccess(bean: UserBeanResponse) {
                userName.text = bean.user.nickname
                hostActivity?.loadImgView(bean.user.headUrl, view.findViewById(R.id.imgUserHead))

                view.findViewById<TextView>(R.id.txtSinture).setText(bean.user.meId)
            }

            override fun fail() {
            }
        })


    }

    private fun setUser(position: Int) {
        val uid = hostActivity?.initUsers(position)
        // !! throws if initUsers gives null or the host is missing, and parseInt throws on a
        // non-numeric id. For example, uid "12" sets eudactionUserId to 12.
        hostActivity?.eudactionUserId = Integer.parseInt(uid!!)
        hostActivity?.logD("uid: " + hostActivity?.eudactionUserId)
        // The same id is also saved as a string under "uid", after the in-memory field is set.
        hostActivity?.setString("uid", uid)
    }

}
