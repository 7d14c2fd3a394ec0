/*
 * Wraps a status code, message and list of student request results.
 */
package com.daldano.video.education.bean.http

data class StudentRequestResponse(
    val code: Int,
    val msg: String,
    val result: List<StudentRequestResult>
)
