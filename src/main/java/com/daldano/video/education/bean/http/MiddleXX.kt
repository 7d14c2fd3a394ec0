/*
 * Immutable record tying a user, class and homework to one exercise entry.
 */
package com.daldano.video.education.bean.http

data class MiddleXX(
    val classId: Int,
    val createDate: String,
    val exercisesId: Int,//题目id
    val exercisesLevel: Int,
    val exercisesType: Int,
    val homeworkId: Int,//作业id
    val userId: Int
)
