/*
 * Record of one homework answer, tying exercise, homework, user and answer ids to its content and
 * images.
 */
package com.daldano.video.education.bean

import java.util.ArrayList

/**
 * imgs alone is var and a mutable ArrayList, so its contents can change after creation, and equals
 * and hashCode follow those changes.
 */
data class WorkDetail(
    val answerId: String,
    val answerType: Int,
    val content: String,
    val createDate: String,
    val exercisesName: String,
    val exercisesType: Int,
    val homeworkId: Int,
    val id: Int,
    var imgs: ArrayList<String>,
    val userId: Int
)
