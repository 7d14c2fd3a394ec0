/*
 * Immutable holder pairing a numeric code and message with exercise data.
 */
package com.daldano.video.education.bean.http

data class ExerciseDetailsListResponse(
    val code: Int,
    val count: Int,
    val edExercises: EdExercises,
    val result: List<EdExercises>,
    val msg: String
)
