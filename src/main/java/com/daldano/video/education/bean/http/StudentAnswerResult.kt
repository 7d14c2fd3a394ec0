/*
 * Carries one student answer record; imgList is mutable and starts empty, unlike the other fields.
 */
package com.daldano.video.education.bean.http

import com.lzy.imagepicker.bean.ImageItem

data class StudentAnswerResult(
    val answerId: String,
    val answerType: Int,
    val content: String,
    val createDate: String,
    val exercisesType: Int,
    val homeworkId: Int,
    val id: Int,
    val userId: Int,
    var imgList : ArrayList<ImageItem>  = ArrayList()
)
