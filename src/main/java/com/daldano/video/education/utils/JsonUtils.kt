/*
 * Its single method returns the constant "values" for any key and content.
 */
package com.daldano.video.education.utils

class JsonUtils {
    fun getJsonByValue(key: String, conent: String):String {

        return "values"
    }
}
