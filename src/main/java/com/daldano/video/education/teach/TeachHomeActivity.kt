/*
 * Screen that only gives EBaseActivity the activity_teach_home layout; its view and data hooks are
 * empty.
 */
package com.daldano.video.education.teach

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

class TeachHomeActivity : EBaseActivity(){

    override fun getContentViewId(): Int {
        return R.layout.activity_teach_home
    }

    override fun initView() {
    }

    override fun initData() {
    }

}
