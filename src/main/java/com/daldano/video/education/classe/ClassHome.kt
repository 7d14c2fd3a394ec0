/*
 * Activity that shows the activity_class_home layout; initView adds no setup of its own.
 */
package com.daldano.video.education.classe

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

class ClassHome: EBaseActivity(){
    override fun getContentViewId(): Int {
        return R.layout.activity_class_home

    }

    override fun initView() {

    }

    override fun initData() {
        TODO("Not yet implemented")
    }
}
