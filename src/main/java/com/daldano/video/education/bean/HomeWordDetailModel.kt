/*
 * Response wrapper holding a status code, a message and a list of WorkDetail entries.
 */
package com.daldano.video.education.bean

data class HomeWordDetailModel(
    val code: Int,
    val msg: String,
    val result: List<WorkDetail>
)
