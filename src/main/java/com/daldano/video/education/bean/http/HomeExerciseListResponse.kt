/*
 * Response envelope that carries a status code, message text and a list of ResultXXXX entries.
 */
package com.daldano.video.education.bean.http

data class HomeExerciseListResponse(
    val code: Int,
    val msg: String,
    val result: List<ResultXXXX>
)
