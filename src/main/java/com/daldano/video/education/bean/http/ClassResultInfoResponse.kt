/*
 * Holds one ClassInfo and a reassignable list of ClassInfo, with a code and message.
 */
package com.daldano.video.education.bean.http

data class ClassResultInfoResponse(
    val classInfo: ClassInfo,
    var result: List<ClassInfo>,
    val code: Int,
    val msg: String
)
