/*
 * Names one section by id and name, tags it with grade and subject, and carries its NodeVOXX list.
 */
package com.daldano.video.education.bean.http

data class SectionNodeVO(
    val grade: Int,
    val nodeVOList: List<NodeVOXX>,
    val sectionId: Int,
    val sectionName: String,
    val subject: Int
)
