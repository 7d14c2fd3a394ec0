/*
 * Response envelope that wraps one ResultXXXXX object together with a status code and message.
 */
package com.daldano.video.education.bean.http

data class ManagerClassTeacherListResponse(
    val code: Int,
    val msg: String,
    val result: ResultXXXXX
)
