/*
 * A serializable record of ids, title, content and creation date, where subject defaults to 1 when
 * omitted.
 */
package com.daldano.video.education.bean.http

import java.io.Serializable

data class ResultX(
    val classId: Int,
    val content: String,
    val createDate: String,
    val id: Int,
    val title: String,
    val userId: Int,
    val subject: Int = 1,
    val teachername: String = "数学老师：张三"
) : Serializable
