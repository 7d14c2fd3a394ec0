/*
 * Wraps a status code, message and list of student answers.
 */
package com.daldano.video.education.bean.http

data class StudentAnswerQuestionResponse(
    val code: Int,
    val msg: String,
    val result: List<StudentAnswerResult>
)
