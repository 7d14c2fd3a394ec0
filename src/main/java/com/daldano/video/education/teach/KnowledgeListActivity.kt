/*
 * Screen that only gives EBaseActivity the activity_knowlege_list layout; both its view and data
 * hooks are empty.
 */
package com.daldano.video.education.teach

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity

/**
 *remark : 知识点列表
 */
class KnowledgeListActivity : EBaseActivity(){

    override fun getContentViewId(): Int {return R.layout.activity_knowlege_list}

    override fun initView() {
    }

    override fun initData() {
    }

}
