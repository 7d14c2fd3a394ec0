/*
 * Pairs one Detail value with a numeric code and message text.
 */
package com.daldano.video.education.bean.http

data class VideoInfo(
    val code: Int,
    val detail: Detail,
    val msg: String
)
