/*
 * Immutable record of a class: id, name, school, area, creation date and user id.
 */
package com.daldano.video.education.bean

data class ClassInfo(
    val area: String,
    val classId: Int,
    val className: String,
    val createDate: String,
    val schoolName: String,
    val userId: Int
)
