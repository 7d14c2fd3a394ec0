/*
 * A screen built on EBaseActivity whose content view is the activity_student_answer layout,
 * returned from getContentViewId.
 */
package com.daldano.video.education.student

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

class StudentAnswerExerciseActivity : EBaseActivity() {
    override fun getContentViewId() = R.layout.activity_student_answer

    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }


}
