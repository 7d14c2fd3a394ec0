/*
 * Wraps a single User together with a numeric code and message text.
 */
package com.daldano.video.education.bean.http

data class UserBeanResponse(
    val code: Int,
    val msg: String,
    val user: User
)
