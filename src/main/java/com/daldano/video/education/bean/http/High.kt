/*
 * Flat immutable record joining user profile fields, class identifiers and exercise and homework
 * identifiers, with value equality and copy() from the data class.
 */
package com.daldano.video.education.bean.http

data class High(
    val classId: Int,
    val classPersonnelId: Int,
    val createDate: String,
    val level: Int,
    val headUrl: String,
    val nickname: String,
    val subject: Int,
    val type: Int,
    val done: Int,
    val username: String,
    val exercisesId: Int,
    val exercisesName: String,
    val exercisesLevel: Int,
    val exercisesType: Int,
    val homeworkId: Int,
    val userId: Int
)
