/*
 * Screen that only gives EBaseActivity the activity_exercise_detail layout; its view and data
 * setup hooks are left empty.
 */
package com.daldano.video.education.teach

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

/**
 *remark :查看上课题目
 */
class ExerciseDetailActivity:EBaseActivity(){

    override fun getContentViewId(): Int {
        return R.layout.activity_exercise_detail
    }

    override fun initView() {
    }

    override fun initData() {
    }



}
