/*
 * An EBaseActivity subclass whose view and data setup hooks are left empty.
 */
package com.daldano.video.education

import com.daldano.video.education.base.EBaseActivity

class CustomeSpinner : EBaseActivity() {
    override fun getContentViewId(): Int
        = TODO("Not yet implemented")

    override fun initView() {
    }

    override fun initData() {
    }
}
