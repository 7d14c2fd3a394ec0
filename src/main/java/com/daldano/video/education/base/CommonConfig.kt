/*
 * Lets a config subclass write its fields out as JSON with Gson and build an instance back from
 * JSON.
 */
package com.daldano.video.education.base

import com.google.gson.Gson

open class CommonConfig {
    fun toJson(): String {
        return Gson().toJson(this)
    }




    companion object {
        fun <T> fromJson(json: String, clazz: Class<T>): T {
            return Gson().fromJson(json, clazz)

        }
    }


}
