/*
 * Carries four Int values as plain fields, with no totals or ratios computed from them.
 */
package com.daldano.video.education.bean.http

data class ExerciseProgress(
    val exercisesCount: Int,
    val finishCount: Int,
    val nodeCount: Int,
    val subject: Int
)
