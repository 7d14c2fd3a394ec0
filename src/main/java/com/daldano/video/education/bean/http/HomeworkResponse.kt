/*
 * Response envelope with a status code, a message, an assignHomework integer and a list of
 * ResultXXXXXXX items.
 */
package com.daldano.video.education.bean.http

data class HomeworkResponse(
    val code: Int,
    val assignHomework: Int,
    val msg: String,
    val result: List<ResultXXXXXXX>
)
