/*
 * A serializable exercise record with a Double price, difficulty, scope and both text and video
 * analysis strings.
 */
package com.daldano.video.education.bean.http

import java.io.Serializable

data class ResultXXXX(
    val content: String,
    val createDate: String,
    val difficulty: Int,
    val exercisesId: Int,
    val exercisesName: String,
    val grade: Int,
    val price: Double,
    val scope: Int,
    val text_analysis: String,
    val userId: Int,
    val video_analysis: String
) : Serializable
