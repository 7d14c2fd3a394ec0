/*
 * Shows one class's teachers and students in two grids, filled from a single server request keyed
 * by the current class id, and links to homework publishing and to the student request notice
 * screen. Any reload, whether from the StudentRequest event, a successful level update or a
 * removal, goes through initData and rebuilds both grid adapters. Level change and removal go
 * through a chain of dialogs. deleteStudent offers two choices. One opens the level dialog, whose
 * three callbacks map to levels 1, 2 and 3. The other posts the removal.
 */
package com.daldano.video.education.classe

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.High
import com.daldano.video.education.bean.http.ManagerClassTeacherListResponse
import com.daldano.video.education.bean.http.UserProfile
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.kongzue.dialog.v2.CustomDialog
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentSeeClassAllNumbersActivity : EBaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_manager_classes_student_view

    }

    /**
     * Assigned in initView. initTeachers skips setting an adapter while either field is still
     * null.
     */
    var rlTeachers: RecyclerView? = null
    var rlStudents: RecyclerView? = null


    override fun initView() {
        // Registering here lets onMainEventBuss receive StudentRequest events. Each event received
        // triggers a full reload of both grids.
        EventBus.getDefault().register(this)
        setTitle("班级管理")
        rlTeachers = findViewById(R.id.rlteachers)
        rlStudents = findViewById(R.id.rlstudets)


        // Both grids take a layout manager from getBaseGridManagersThree and have nested scrolling
        // turned off.
        findViewById<RecyclerView>(R.id.rlteachers).layoutManager = getBaseGridManagersThree()
        findViewById<RecyclerView>(R.id.rlteachers).isNestedScrollingEnabled = false
        rlStudents!!.isNestedScrollingEnabled = false
        rlStudents!!.layoutManager = getBaseGridManagersThree()



        findViewById<AppCompatEditText>(R.id.class_names)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goOtherActivity(PublishHomeWorkActivity::class.java, null)
            }
        })
        findViewById<AppCompatTextView>(R.id.txt_alls)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both text links open the same screen and differ only in the TYPE extra: "1" here
                // and "2" for the students link below.
                var bundle = Bundle()
                bundle.putString(YHConstants.TYPE, "1")
                goOtherActivity(StudentRequestNotifyActivity::class.java, bundle)
            }
        })
        findViewById<AppCompatTextView>(R.id.txt_students)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle = Bundle()
                bundle.putString(YHConstants.TYPE, "2")
                goOtherActivity(StudentRequestNotifyActivity::class.java, bundle)
            }
        })
    }


    /**
     * Delivered on the main thread because the reload it starts ends by replacing RecyclerView
     * adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBuss(event: StudentRequestNotifyActivity.StudentRequest) {
        logD("students request")
        initData()
    }


    /**
     * The single reload path for this screen. initTeachers fills the teacher grid and the student
     * grid from one response.
     */
    override fun initData() {
        initTeachers()
    }

    class StudentsType(var sName: String, var datas: List<High>)


    /**
     * The dialog has two tappable texts. et_name leads to the level dialog and et_identity_number
     * posts the removal. Each dismisses this dialog before acting, so the next dialog or request
     * starts with it closed. setCanCancel(true) lets the user close it without choosing.
     */
    private fun deleteStudent(
        classPersonnelId: Int,
        userId: Int
    ) {
        YLogUtils.logD("deletes")
        CustomDialog.show(
            mActivity,
            R.layout.dialog_managerclass_setsutdents_leibie,
            object : CustomDialog.BindView {
                override fun onBind(dialog: CustomDialog, v: View) {

                    val et_name = v.findViewById<AppCompatTextView>(R.id.et_name)
                    val et_identity_number = v.findViewById<AppCompatTextView>(R.id.et_identity_number)
                    et_name.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.doDismiss()
                            showLebieSerting(classPersonnelId, userId)
                        }
                    })

                    et_identity_number.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.doDismiss()
                            delete(classPersonnelId)
                        }
                    })
                }
            }).setCanCancel(true)
    }

    /**
     * The level is fixed by which callback fires, not by the type argument: update sends 1, delete
     * sends 2, and onMenuClick sends 3 for every type.
     */
    fun showLebieSerting(classPersonnelId: Int, userId: Int) {
        DialogUtils.publishHomeworkSetting(mActivity, object : DialogUtils.OnbankListener {
            override fun update() {
                showUpdateLevel(classPersonnelId, userId, 1)
            }

            override fun delete() {
                showUpdateLevel(classPersonnelId, userId, 2)
            }

            override fun onMenuClick(type: Int) {
                showUpdateLevel(classPersonnelId, userId, 3)
            }

        })
    }

    /**
     * Sends the class id, the person's classPersonnelId, the chosen level and the logged-in user's
     * id. On success it reloads both grids and shows the success toast; on failure nothing changes
     * on screen.
     */
    private fun showUpdateLevel(classPersonnelId: Int, userId: Int, level: Int) {
        var map = HashMap<String?, Any?>()
        map.put(YHConstants.CLASS_ID, getClassId())
        map.put(YHConstants.CLASS_PERSONNEL_ID, classPersonnelId)
        map.put("level", level)
        map.put(YHConstants.USER_ID, getLoginUserId())
        upJson(YHConstants.UPDATE_CLASS_PERSON, map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                initData()
                tostRequestSuccess()

            }

            override fun fail(content: String) {

            }

        })
    }


    /**
     * Removal is keyed only by class id and classPersonnelId. On success it reloads and shows a
     * toast the same way the level update does.
     */
    fun delete(classPersonnelId: Int) {
        var map = HashMap<String?, Any?>()
        map.put(YHConstants.CLASS_ID, getClassId())
        map.put(YHConstants.CLASS_PERSONNEL_ID, classPersonnelId)
        upJson(YHConstants.DELETE_CLASS_PERSON, map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                initData()
                tostRequestSuccess()
            }

            override fun fail(content: String) {

            }

        })
    }

    private fun initTeachers() {
        var map = HashMap<String?, Any?>()
        map.put(YHConstants.CLASS_ID, getClassId())

        // One response carries both lists: tList fills the teacher grid and sList fills the
        // student grid.
        upJson("10161002", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {

                val datas = jsonToObj(content, ManagerClassTeacherListResponse::class.java)
                // When tList is null the method returns before either adapter is set. The student
                // grid then keeps whatever it showed before, even if sList was present.
                if (datas == null || datas.result == null || datas.result.tList == null) {
                    YLogUtils.logD(" teachers data is null")
                    return
                }
                if (rlTeachers != null) {
                    // Every reload installs a new adapter instead of updating the old one's data,
                    // so the grid always shows the latest response.
                    rlTeachers!!.adapter = object : CommonAdapter<UserProfile>(mActivity, R.layout.item_classes_teachers, datas.result.tList) {
                        override fun convert(holder: ViewHolder?, t: UserProfile, position: Int) {
                            holder?.setText(R.id.s_name, initSubject(t.subject))
                            holder?.setText(R.id.t_names, t.nickname)
                            loadImgView(
                                    t.headUrl, holder?.getView<AppCompatImageView>(R.id.img_ups)!!)
                        }
                    }
                }
                if (rlStudents != null) {
                    rlStudents!!.adapter = object : CommonAdapter<UserProfile>(mActivity, R.layout.item_classes_sutdents_node_item, datas.result.sList) {
                        override fun convert(holder: ViewHolder?, t: UserProfile, position: Int) {
                            holder?.setText(R.id.t_names, t.nickname)
                            // Student cells hide img_u, and the empty click listener on ll_wrap
                            // makes a tap do nothing.
                            holder?.setVisible(R.id.img_u, false)
                            loadImgView(t.headUrl, holder?.getView<AppCompatImageView>(R.id.img_ups)!!)
                            val ll_wrap = holder?.getView<LinearLayout>(R.id.ll_wrap)
                            ll_wrap!!.setOnClickListener { }
                        }
                    }
                }

            }

            // A failed request is ignored, and the previously installed adapters stay in place.
            override fun fail(content: String) {

            }

        })
    }


}
