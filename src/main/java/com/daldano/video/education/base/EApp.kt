/*
 * Application entry point that sets up the shared OkGo network client at start and then publishes
 * itself through a static context.
 */
package com.daldano.video.education.base

import android.app.Application
import com.lzy.okgo.OkGo
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient

open class EApp : Application() {

    companion object {

        /**
         * Stays null until onCreate has finished initNet and initBugly, so code run inside those
         * two must not read it.
         */
        var context: Application? = null
    }

    override fun onCreate() {
        super.onCreate()

        initNet()
        initBugly()
        context = this
    }

    fun initNet() {
        var builder = OkHttpClient.Builder()
        val loggerInterceptor = HttpLoggingInterceptor("OkGo")
        loggerInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggerInterceptor.setColorLevel(Level.INFO)
        // Logs the full request and response bodies for every call made through OkGo.
        builder.addInterceptor(loggerInterceptor)
        //超时时间设置，默认60秒
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS)      //全局的读取超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS) //全局的写入超时时间
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS) //全局的连接超时时间
        // Cookies are kept in SharedPreferences, so sessions survive an app restart.
        builder.cookieJar(CookieJarImpl(SPCookieStore(this)))
        val headers = HttpHeaders()
        // Failed requests are retried up to three times, and the common headers start out empty.
        OkGo.getInstance().init(this) //必须调用初始化
            .setOkHttpClient(builder.build()) //建议设置OkHttpClient，不设置会使用默认的
            .setCacheTime(-1L)
            .setRetryCount(3)
            .addCommonHeaders(headers)
    }

    private fun initBugly() {
    }
}
