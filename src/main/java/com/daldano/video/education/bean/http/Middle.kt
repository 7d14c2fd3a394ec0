/*
 * Immutable record linking a user to a class through classPersonnelId, with level, subject, type
 * and a creation date string.
 */
package com.daldano.video.education.bean.http

data class Middle(
    val classId: Int,
    val classPersonnelId: Int,
    val createDate: String,
    val level: Int,
    val subject: Int,
    val type: Int,
    val userId: Int
)
