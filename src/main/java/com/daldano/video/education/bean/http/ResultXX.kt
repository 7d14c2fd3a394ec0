/*
 * Groups a section's id, name, grade and subject with its NodeVO entries.
 */
package com.daldano.video.education.bean.http

data class ResultXX(
    val grade: Int,
    val nodeVOList: List<NodeVO>,
    val sectionId: Int,
    val sectionName: String,
    val subject: Int
)
