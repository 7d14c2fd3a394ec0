/*
 * Holds a code, a message and a single Result object.
 */
package com.daldano.video.education.bean.http

data class ClassListResponse(
    val code: Int,
    val msg: String,
    val result: Result
)
