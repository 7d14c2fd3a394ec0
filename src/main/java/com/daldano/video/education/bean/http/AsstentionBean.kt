/*
 * Holds a reply made of a status code, a message and an integer result.
 */
package com.daldano.video.education.bean.http

data class AsstentionBean(val code: Int, val msg: String, val result: Int)
