/*
 * Response that holds three lists, high, middle and primary, all typed as High, plus studentCount
 * and doneCount totals, a code and a message.
 */
package com.daldano.video.education.bean.http

data class ManagerStudentListResponse(
    val code: Int,
    val high: List<High>,
    val middle: List<High>,
    val msg: String,
    val primary: List<High>,
    val studentCount: Int,
    val doneCount: Int
)
