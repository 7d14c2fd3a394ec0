/*
 * Image upload response carrying a status code, a message and a list of Attach items.
 */
package com.daldano.video.education.bean.http

data class ResponseUploadImg(
    val attachs: List<Attach>,
    val code: Int,
    val msg: String
)
