package com.daldano.video.education.base

import com.google.gson.Gson

open class CommonConfig {
    fun toJson(): String {
        // Gson serialises the fields of the runtime subclass, not just CommonConfig.
        val json = Gson().toJson(this)
        return json
    }




    companion object {
        fun <T> fromJson(json: String, clazz: Class<T>): T {
            val obj = Gson().fromJson(json, clazz)
            return obj

        }
    }


}
