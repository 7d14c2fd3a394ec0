/*
 * Carries the same fields as Middle plus done, headUrl, nickname and username, so one
 * class-membership entry also holds the user's display data; as a data class it gets generated
 * equality and copy.
 */
package com.daldano.video.education.bean.http

data class MiddleX(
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
