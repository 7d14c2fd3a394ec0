/*
 * Exercise holder whose result is a single EdExercises rather than a list.
 */
package com.daldano.video.education.bean.http

data class ExerciseDetailsResponseOther(
    val code: Int,
    val count: Int,
    val edExercises: EdExercises,
    val result: EdExercises,
    val msg: String
)
