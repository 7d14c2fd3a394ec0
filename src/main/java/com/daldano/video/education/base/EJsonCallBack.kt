/*
 * OkGo callback that parses a response body into T with Gson and hands the result to a single
 * abstract onSuccess.
 */
package com.daldano.video.education.base

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.lang.reflect.Type

abstract class EJsonCallBack<T> : AbsCallback<T>() {


    private var clazz: Class<T>? = null
    private var type: Type? = null


    /**
     * These are plain methods, not constructors, so one of them must be called before the request
     * runs; convertResponse returns null when neither type nor clazz is set.
     */
    fun JsonCallback(type: Type) {
        this.type = type
    }

    fun JsonCallback(clazz: Class<T>) {
        this.clazz = clazz
    }


    override fun onSuccess(response: Response<T>) {
        val data: T? = response.body()
        onSuccess(data)
    }

    abstract fun onSuccess(data: T?)

    override fun onStart(request: Request<T, out Request<*, *>>) {
        super.onStart(request)
        request.request
    }

    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response): T? {
        val body = response.body() ?: return null
        var data: T? = null
        val gson = Gson()
        val jsonReader = JsonReader(body.charStream())
        if (type != null) data = gson.fromJson(jsonReader, type!!)
        if (clazz != null) data = gson.fromJson(jsonReader, clazz!!)

        return data
    }

}
