/*
 * Same user and class fields as High but without exercise data, and createDate is typed Any.
 */
package com.daldano.video.education.bean.http

data class HighX(
    val classId: Int,
    val classPersonnelId: Int,
    val createDate: Any,
    val done: Int,
    val headUrl: String,
    val level: Int,
    val nickname: String,
    val subject: Int,
    val type: Int,
    val userId: Int,
    val username: String
)
