/*
 * Multi-item quick adapter over a list of ResultXXX, which the constructor hands straight to the
 * base adapter.
 */
package com.daldano.video.education.search

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daldano.video.education.bean.http.ResultXXX

class SearchAdapter(value: List<ResultXXX>) : BaseMultiItemQuickAdapter<ResultXXX, BaseViewHolder>(value) {
    override fun convert(helper: BaseViewHolder?, item: ResultXXX?) {
    }
}
