/*
 * Holds user identity fields; roleType is declared Any, so any type fits.
 */
package com.daldano.video.education.bean.http

data class T(
    val realName: String,
    val headUrl: String,
    val nickname: String,
    val username: String,
    val roleType: Any,
    val type: Int,
    val subject: Int,
    val userId: Int
)
