/*
 * Describes one student request with its user, class and school details; status is the only
 * reassignable field.
 */
package com.daldano.video.education.bean.http

data class StudentRequestResult(
    val applyId: Int,
    val classId: Int,
    val createDate: String,
    val headUrl: String,
    val nickname: String,
    val remark: String,
    val schoolName: String,
    val className: String,
    val username: String,
    val subject: Int,
    var status: Int,
    val type: Int,
    val userId: Int
)
