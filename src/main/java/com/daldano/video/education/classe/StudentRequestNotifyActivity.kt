/*
 * Lists join requests for the current class and lets the user approve or reject each one. The TYPE
 * extra, read in initData, picks the title and is sent as the type in the list query. Rows with
 * status 1 show the approve and reject buttons; other rows hide them and show a status label.
 * Approving goes straight to agree with level 3 when requestType is "1", and otherwise goes
 * through a dialog whose choice sets the level; rejecting calls agree directly with level 0. On
 * success, agree writes the new status into the row at that position, redraws that row and posts a
 * StudentRequest event on EventBus.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.StudentRequestResponse
import com.daldano.video.education.bean.http.StudentRequestResult
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus

class StudentRequestNotifyActivity : BaseListActivity<StudentRequestResult>() {
    /**
     * Starts empty; initData sets it from the intent, and the click handlers read it later, so
     * initData must run before any click.
     */
    var requestType: String = ""
    /**
     * This empty class is used only as the EventBus event type posted after a decision succeeds.
     */
    class StudentRequest
    override fun initData() {
        // The !! throws if the activity was started without the TYPE extra.
        requestType = intent?.getStringExtra(YHConstants.TYPE)!!

        if ("1".equals(requestType)) {
            setTitle("教师申请")
        } else {
            setTitle("学生申请")
        }
        val map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId()
        map[YHConstants.TYPE] = requestType

        upJson("10161026", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val response = Gson().fromJson(content, StudentRequestResponse::class.java)
                // The list is filled only when the result is non-empty.
                if (response.result.size > 0) {
                    setDatasValues(response.result)
                }
            }

            override fun fail(content: String) {

            }
        })
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_student_request
    }

    override fun covert(holder: ViewHolder?, t: StudentRequestResult, position: Int) {
        val img = holder?.getView<AppCompatImageView>(R.id.img_photo)
        loadImgView(t.headUrl, img!!)
        holder?.setText(R.id.txt_name, "" + t.nickname)
        holder?.setText(R.id.txtRemark, "备注: " + t.remark)
        // Joins the two names with a dot, so "Class 2" and "North" show as "Class 2.North".
        holder?.setText(R.id.txt_class, t.className + "." + t.schoolName)

        // Status 1 is the undecided state, and only undecided rows get the approve and reject
        // buttons.
        if (t.status == 1) {
            holder!!.setVisible(R.id.btCommit, true)
            holder.setVisible(R.id.bt_confruce, true)
            holder.setVisible(R.id.status, false)
            val commit: AppCompatButton? = holder?.getView<AppCompatButton>(R.id.btCommit)
            commit!!.setOnClickListener {
                // The position captured at bind time is what agree later uses to update this row.
                agreeStudentJoinClas(3, t.applyId, position)
            }
            val noAgree = holder?.getView<AppCompatButton>(R.id.bt_confruce)
            noAgree!!.setOnClickListener {
                // Rejecting skips the dialog and always sends level 0.
                agree(2, t.applyId, 0, position)
            }
        } else {
            holder!!.setVisible(R.id.btCommit, false)
            holder.setVisible(R.id.bt_confruce, false)
            holder.setVisible(R.id.status,true)
            if(t.status == 2) {
                holder.setText(R.id.status,"已拒绝")
            }
            if(t.status == 3) {
                holder.setText(R.id.status,"已通过")
            }
        }
    }

    fun agreeStudentJoinClas(status: Int, applyId: Int, position: Int) {
        // For type "1", approving skips the dialog and sends level 3.
        if ("1".equals(requestType)) {
            agree(status, applyId, 3, position)
            return
        }
        // The dialog callbacks map to levels: update sends 1, delete sends 2 and onMenuClick sends
        // 3.
        DialogUtils.publishHomeworkSetting(mActivity, object : DialogUtils.OnbankListener {
            override fun update() {
                agree(status, applyId, 1, position)
            }

            override fun delete() {
                agree(status, applyId, 2, position)
            }

            override fun onMenuClick(type: Int) {
                agree(status, applyId, 3, position)
            }
        })
    }

    fun agree(status: Int, applyId: Int, level: Int, position: Int) {
        val map = HashMap<String, Any>()
        map["apply_id"] = applyId
        map["status"] = status
        map[YHConstants.LEVEL] = level
        upJson("10161030", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                // status 3: approved, 2: rejected
                if (status == 3) {
                    getBaseDatas()[position].status = 3
                    // Rebinding only this row makes covert hide the buttons and show the new
                    // label.
                    baseAdapter.notifyItemChanged(position)
                } else if (status == 2) {
                    getBaseDatas()[position].status = 2
                    baseAdapter.notifyItemChanged(position)
                }
                // Posted after every successful response, including a status other than 2 or 3,
                // which leaves the row unchanged.
                EventBus.getDefault().post(StudentRequest())

            }

            override fun fail(content: String) {

            }
        })
    }
}
