/*
 * Loads a list of StudentRequestResult rows and lets the user send a decision on each one. The
 * list query sends the class id, the logged-in user id, the current date and an exercises_type
 * value taken from the intent's TYPE extra. Each row's two buttons pass status 3 or 2 and the
 * row's applyId to agreeStudentJoinClas. That method opens a dialog whose choice picks a level,
 * and agree then posts apply_id, status and level.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.AppCompatButton
import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.StudentRequestResponse
import com.daldano.video.education.bean.http.StudentRequestResult
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.base.ViewHolder

class StudentDoHomeWorkActivity : BaseListActivity<StudentRequestResult>() {
    override fun initData() {
        // The TYPE extra may be null, and it goes into the map as it is because the map takes Any?
        // values.
        val type = intent?.getStringExtra(YHConstants.TYPE)

        val map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId()
        map[YHConstants.USER_ID] = getLoginUserId()
        map[YHConstants.DATE] = getCurrentDate()
        map["exercises_type"] = type
        upJson("10161018", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val response = Gson().fromJson(content, StudentRequestResponse::class.java)
                // Only a non-empty result replaces the list data; an empty result leaves the
                // adapter holding what it had.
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
        // Adding "" turns userId into the String that setText needs.
        holder!!.setText(R.id.txt_name, "" + t.userId)
        holder.setText(R.id.txtRemark, t.remark)
        val commit: AppCompatButton? = holder?.getView<AppCompatButton>(R.id.btCommit)
        commit!!.setOnClickListener {
            agreeStudentJoinClas(3, t.applyId)
        }
        val noAgree = holder?.getView<AppCompatButton>(R.id.bt_confruce)
        noAgree!!.setOnClickListener {
            agreeStudentJoinClas(2, t.applyId)
        }

    }

    /**
     * The level is not fixed here; it comes from the dialog choice, so status and level are chosen
     * separately.
     */
    fun agreeStudentJoinClas(status: Int, applyId: Int) {
        // The dialog callbacks map to levels: update sends 1, while delete and onMenuClick both
        // send 2, whatever menu type arrives.
        DialogUtils.publishHomeworkSetting(mActivity, object : DialogUtils.OnbankListener {
            override fun update() {
                agree(status, applyId, 1)
            }

            override fun delete() {
                agree(status, applyId, 2)
            }

            override fun onMenuClick(type: Int) {
                agree(status, applyId, 2)
            }
        })
    }

    /**
     * All three values are sent as one request under the apply_id, status and LEVEL keys.
     */
    fun agree(status: Int, applyId: Int, level: Int) {
        val map = HashMap<String, Any>()
        map["apply_id"] = applyId
        map["status"] = status
        map[YHConstants.LEVEL] = level
        upJson("10161030", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {

            }

            override fun fail(content: String) {

            }
        })
    }
}
