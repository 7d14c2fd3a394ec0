/*
 * Holds a code, a message and a list of ResultX entries.
 */
package com.daldano.video.education.bean.http

data class ClassHistoryNotityResponse(
    val code: Int,
    val msg: String,
    val result: List<ResultX>
)
