package com.daldano.video.education

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import com.sun.net.httpserver.HttpServer
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL

/**
 * Base of the app's tests: starts the server stand-in once on a free loopback port and points the
 * app's server setting ("yh.server") at it before any app class reads its URLs; each test starts
 * from the server's seed data.
 */
abstract class AppTest {
    companion object {
        val server: StubServer = StubServer.start(0).also { System.setProperty("yh.server", it.base()) }
    }

    @Before
    fun resetServer() {
        server.reset()
    }

    /** No reply of this test may land in the next test's set-up, before it has an application. */
    @After
    fun settleRequests() = awaitReplies()
}

/** Runs the main looper until no request is under way, including those that replies send. */
fun awaitReplies() {
    val dispatcher = com.lzy.okgo.OkGo.getInstance().okHttpClient.dispatcher()
    do {
        awaitUntil { dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0)
}

/** Runs the main looper until [condition] holds, while the server answers on its own threads. */
fun awaitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
        Thread.sleep(20)
    }
}

/** Every visible text under [view], in layout order. */
fun visibleTexts(view: View): List<String> {
    if (view.visibility != View.VISIBLE) return emptyList()
    val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
    if (view !is ViewGroup) return own
    return own + (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
}

/**
 * The stored login that EBaseActivity.goMainView and the role dialog leave behind, for tests of the
 * screens behind the login: user id, "loginType" and the role "logintype" ("1" teacher, "2" student,
 * "3" parent), plus any further string prefs (e.g. "classId").
 */
fun signIn(userId: Int, role: String, vararg prefs: Pair<String, String>) {
    val edit = org.robolectric.RuntimeEnvironment.getApplication()
        .getSharedPreferences("config", android.content.Context.MODE_PRIVATE).edit()
        .putInt("loginuserid", userId).putString("loginType", "1").putString("logintype", role)
    prefs.forEach { edit.putString(it.first, it.second) }
    edit.commit()
}

/** One call to the server stand-in's education API with the fields the app sends, for data from earlier use. */
fun api(code: String, vararg kv: Pair<String, Any>): JSONObject {
    val c = URL("${AppTest.server.base()}/test.api-server.example/api/$code").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.outputStream.use { it.write(JSONObject(kv.toMap()).toString().toByteArray()) }
    val r = JSONObject(c.inputStream.bufferedReader().readText())
    assertEquals(r.toString(), 0, r.getInt("code"))
    return r
}

/** A started server on a free loopback port that gives every request [reply], one the stand-in never sends. */
fun replying(reply: String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write(reply.toByteArray()) } }
    start()
}
