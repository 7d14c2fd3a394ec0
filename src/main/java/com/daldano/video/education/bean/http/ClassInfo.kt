/*
 * Holds one class record: its id and name, school, area, creation date, subject code, the user's
 * id, names and head URL, and two apply counts.
 */
package com.daldano.video.education.bean.http

data class ClassInfo(
    val area: String,
    val classId: Int,
    val className: String,
    val createDate: String,
    val headUrl: String,
    val nickname: String,
    val sApplyCount: Int,
    val schoolName: String,
    val tApplyCount: Int,
    val userId: Int,
    val subject: Int,
    val username: String
)
