/*
 * Carries a homework reply's code and msg, its done and student counts, and three typed entry
 * lists.
 */
package com.daldano.video.education.bean.http

data class ViewStudentHomeWorkResponseX(
    val code: Int,
    val doneCount: Int,
    val high: List<HighX>,
    val middle: List<MiddleX>,
    val msg: String,
    val primary: List<Primary>,
    val studentCount: Int
)
