/*
 * Activity that only inflates activity_examine_homework; initData and initView are both empty, so
 * it binds no data.
 */
package com.daldano.video.education.classe

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

class ExamineHomeworkActivity : EBaseActivity() {


    override fun getContentViewId(): Int {
        return R.layout.activity_examine_homework
    }

    override fun initData() {
    }

    override fun initView() {
    }

}
