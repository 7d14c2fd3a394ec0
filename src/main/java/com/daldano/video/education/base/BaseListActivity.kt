/*
 * Base screen for a single RecyclerView list. Subclasses supply an item layout and a binding
 * method. setDatasValues wraps the given list in a CommonAdapter whose convert forwards each row
 * to covert.
 */
package com.daldano.video.education.base

import android.support.v7.widget.RecyclerView
import com.daldano.video.education.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

abstract class BaseListActivity<T>() : EBaseActivity() {

    protected lateinit var baseRlView: RecyclerView
    protected lateinit var baseAdapter: CommonAdapter<T>
    protected lateinit var datas: List<T>
    override fun getContentViewId(): Int {
        return R.layout.activity_base_list
    }

    protected abstract fun getItemLayoutId(): Int

    protected abstract fun covert(holder: ViewHolder?, bean: T, position: Int)

    protected fun getBaseDatas(): List<T> {
        return datas
    }

    override fun initView() {
        baseRlView = findViewById(R.id.rlbase)
        baseRlView.layoutManager = baseLayoutManagers
    }

    /**
     * Call only after initView has found the RecyclerView; each call builds a fresh adapter, and
     * getBaseDatas throws until the first call assigns datas.
     */
    fun setDatasValues(list: List<T>) {
        this.datas = list;
        baseAdapter = object : CommonAdapter<T>(mActivity, getItemLayoutId(), getBaseDatas()) {

            override fun convert(holder: ViewHolder?, t: T, position: Int) {
                covert(holder!!, t, position)
            }

        }
        baseRlView.adapter = baseAdapter;
    }
}
