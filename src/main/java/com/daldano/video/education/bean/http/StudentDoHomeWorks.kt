/*
 * Wraps a status code, message and list of ResultXXXXXXXX entries.
 */
package com.daldano.video.education.bean.http

data class StudentDoHomeWorks(
    val code: Int,
    val msg: String,
    val result: List<ResultXXXXXXXX>
)
