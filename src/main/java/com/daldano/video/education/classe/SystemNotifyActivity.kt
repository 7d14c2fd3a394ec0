/*
 * Gives a BaseListActivity of String items its screen title in initData, which is the only setup
 * this activity performs there.
 */
package com.daldano.video.education.classe

import com.daldano.video.education.base.BaseListActivity
import com.zhy.adapter.recyclerview.base.ViewHolder

class SystemNotifyActivity : BaseListActivity<String>() {


    override fun initData() {
        setTitle("系统通知")
    }

    override fun getItemLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun covert(holder: ViewHolder?, t: String, position: Int) {
        TODO("Not yet implemented")
    }
}
