package com.daldano.video.education.bean

// Reply of the image upload as InfoActivity reads it (code, msg, attachs with fileId as text).

class UploadImageInfo(
    val code: Int,
    val msg: String,
    val attachs: List<AttachsBean>
) {
    class AttachsBean(
        val fileId: String,
        val fileUrl: String
    )
}
