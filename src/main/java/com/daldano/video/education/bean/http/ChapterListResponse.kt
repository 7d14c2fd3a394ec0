/*
 * Holds a code, a message and a list of ResultXXX entries.
 */
package com.daldano.video.education.bean.http

data class ChapterListResponse(
    val code: Int,
    val msg: String,
    val result: List<ResultXXX>
)
