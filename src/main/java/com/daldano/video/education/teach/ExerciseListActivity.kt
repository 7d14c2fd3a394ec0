/*
 * Screen that gives EBaseActivity the activity_knowlege_list layout, the same one
 * KnowledgeListActivity uses; initView does nothing.
 */
package com.daldano.video.education.teach

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

/**
 *remark :习题列表
 */
class ExerciseListActivity : EBaseActivity(){
    override fun getContentViewId(): Int {
        return R.layout.activity_knowlege_list
    }

    override fun initView() {
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

}
