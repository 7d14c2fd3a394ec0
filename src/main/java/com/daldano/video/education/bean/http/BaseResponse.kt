/*
 * An open, Serializable base that carries a mutable code and message.
 */
package com.daldano.video.education.bean.http

import java.io.Serializable

open class BaseResponse(var code: Int, var msg: String):Serializable
