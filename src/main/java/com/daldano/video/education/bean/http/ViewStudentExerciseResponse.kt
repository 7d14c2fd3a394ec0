/*
 * Groups High items into primary, middle and high lists, next to ResultXXX entries, a code and a
 * message.
 */
package com.daldano.video.education.bean.http

data class ViewStudentExerciseResponse(
    val code: Int,
    val high: List<High>,
    val middle: List<High>,
    val msg: String,
    val primary: List<High>,
    val sectionNodeVOList: List<ResultXXX>
)
