/*
 * Holds a class name with an S list and an untyped tList.
 */
package com.daldano.video.education.bean.http

data class Result(
    val className: String,
    val sList: List<S>,
    val tList: List<Any>
)
