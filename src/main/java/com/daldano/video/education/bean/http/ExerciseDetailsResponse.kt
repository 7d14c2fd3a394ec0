/*
 * Exercise holder in which only ponitListResult is a var, so it alone can be reassigned.
 */
package com.daldano.video.education.bean.http

data class ExerciseDetailsResponse(
    val code: Int,
    val count: Int,
    val edExercises: EdExercises,
    val result: List<EdExercises>,
    var ponitListResult:List<NodeVOX>,
    val msg: String
)
