/*
 * Holds one dynamic entry's read-only fields; the data class derives equals, hashCode and copy
 * from all ten properties.
 */
package com.daldano.video.education.bean.http

data class ClassDynamic(
    val classId: Int,
    val content: String,
    val createDate: String,
    val dynamicId: Int,
    val headUrl: String,
    val nickname: String,
    val subject: Int,
    val type: Int,
    val userId: Int,
    val username: String
)
