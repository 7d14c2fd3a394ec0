/*
 * getTime returns value unchanged, whatever type is passed.
 */
package com.daldano.video.education.utils

object TimerUtils {
   fun getTime(type: Int, value: String): String {

       return value

    }
}
