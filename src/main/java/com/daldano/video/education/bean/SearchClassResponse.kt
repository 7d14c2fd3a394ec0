/*
 * Response wrapper holding a status code, a message and a list of ClassInfo entries.
 */
package com.daldano.video.education.bean

data class SearchClassResponse(
    val code: Int,
    val msg: String,
    val result: List<ClassInfo>
)
