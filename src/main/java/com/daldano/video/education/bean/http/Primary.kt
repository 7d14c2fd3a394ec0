/*
 * Immutable record of a user within a class: ids, names, avatar URL, subject, level, type and done
 * value.
 */
package com.daldano.video.education.bean.http

data class Primary(
    val classId: Int,
    val classPersonnelId: Int,
    val createDate: String,
    val done: Int,
    val headUrl: String,
    val level: Int,
    val nickname: String,
    val subject: Int,
    val type: Int,
    val userId: Int,
    val username: String
)
