/*
 * Fills a grade spinner and a subject spinner, then requests a chapter list for the logged-in user
 * and logs only how many chapters came back. The request sends fixed grade and subject values and
 * does not read the spinner selections.
 */
package com.daldano.video.education.me

import android.support.v7.widget.AppCompatSpinner

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ChapterListResponse
import com.daldano.video.education.utils.SpinnerDataUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils

class KnowledegeListByGradeAndSubjectActivity : EBaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_grade_subject;
    }

    override fun initView() {
        val spGrade: AppCompatSpinner = findViewById(R.id.sp_grade)
        val spSybject: AppCompatSpinner = findViewById(R.id.sp_subject)
        // Three grade labels fill the grade spinner and the subject names the subject spinner.
        val values: List<String> = listOf("高一", "高二", "高三")
        SpinnerDataUtils.setSpinerAdaper(1, values, mActivity, spGrade)
        SpinnerDataUtils.setSpinerAdaper(1, YHConstants.subjects, mActivity, spSybject)
    }

    override fun initData() {
        val params = HashMap<String, Any>()
        params[YHConstants.USER_ID] = getLoginUserId()
        // Grade "7" and subject "1" are sent as constant strings, whatever the spinners show.
        params[YHConstants.GRADE] = "7"
        params[YHConstants.SUBJECT] = "1"
        upJson("10161029", params, object : onRequestListenre {
            override fun sucess(content: String) {
                val chapterListResponse = jsonToObj(content, ChapterListResponse::class.java)
                // The parsed response is used only for this log line; for example, a result of 12
                // chapters logs "values: 12".
                YLogUtils.logD("values: " + chapterListResponse.result.size)
            }

            override fun fail(content: String) {
            }
        })
    }
}
