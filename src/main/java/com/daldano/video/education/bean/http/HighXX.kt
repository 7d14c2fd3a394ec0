/*
 * Immutable value holder tying an exercisesId and homeworkId to a class, a user, a level, a type
 * and a creation date string.
 */
package com.daldano.video.education.bean.http

data class HighXX(
    val classId: Int,
    val createDate: String,
    val exercisesId: Int,
    val exercisesLevel: Int,
    val exercisesType: Int,
    val homeworkId: Int,
    val userId: Int
)
