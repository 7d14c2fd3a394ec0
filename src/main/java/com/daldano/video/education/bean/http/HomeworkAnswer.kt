/*
 * Typed as Any, edStudentAnswerRecord must be cast by callers before its contents can be used.
 */
package com.daldano.video.education.bean.http

data class HomeworkAnswer(
    val edExercises: EdExercisesX,
    val edStudentAnswerRecord: Any,
    val homeworkId: Int,
    val userId: Int
)
