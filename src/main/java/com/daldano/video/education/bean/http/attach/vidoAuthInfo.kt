/*
 * Carries an upload reply's code and msg, plus the request id, upload address, upload auth and
 * video id.
 */
package com.daldano.video.education.bean.http.attach

data class vidoAuthInfo(
        val RequestId: String,
        val UploadAddress: String,
        val UploadAuth: String,
        val VideoId: String,
        val code: Int,
        val msg: String
)
