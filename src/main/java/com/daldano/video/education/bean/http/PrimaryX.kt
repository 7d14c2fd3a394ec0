/*
 * Exercise entry record with exactly MiddleXX's fields and no added behavior.
 */
package com.daldano.video.education.bean.http

data class PrimaryX(
    val classId: Int,
    val createDate: String,
    val exercisesId: Int,
    val exercisesLevel: Int,
    val exercisesType: Int,
    val homeworkId: Int,
    val userId: Int
)
