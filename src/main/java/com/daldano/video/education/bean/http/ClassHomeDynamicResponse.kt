/*
 * Holds a code, a message and a list of ResultXXXXXX entries.
 */
package com.daldano.video.education.bean.http

data class ClassHomeDynamicResponse(
    val code: Int,
    val msg: String,
    val result: List<ResultXXXXXX>
)
