/*
 * Pairs a numeric file identifier with that file's URL string.
 */
package com.daldano.video.education.bean.http

data class Attach(
    val fileId: Int,
    val fileUrl: String
)
