/*
 * Writes each message to the error log under the tag YH.
 */
package com.daldano.video.education.utils

import android.util.Log

object YLogUtils {

    //打印日志
    fun logD(
        value: String
    ) {
        Log.e("YH", value)

    }
}
