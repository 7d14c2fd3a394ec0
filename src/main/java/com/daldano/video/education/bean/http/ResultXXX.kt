/*
 * A serializable section record that holds three NodeVOX lists and a mutable checkList, which
 * callers can replace after construction.
 */
package com.daldano.video.education.bean.http

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class ResultXXX(
    val grade: Int,
    val nodeVOList: List<NodeVOX>,
    val sectionNodeVOList: List<NodeVOX>,
    val edNodeVOList: List<NodeVOX>,
    var checkList: ArrayList<NodeVOX>,
    val sectionId: Int,
    val sectionName: String,
    val nodeName: String,
    val subject: Int,
    val nodeId: Int
) : Serializable, MultiItemEntity {
    /**
     * Every instance returns item type 0, so a multi-type adapter gives all of them one layout.
     */
    override fun getItemType(): Int {
        return 0
    }

}
