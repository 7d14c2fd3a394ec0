package com.daldano.video.education

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.utils.YHConstants
import com.ft.player.libs.FtPlayerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoJobsTest : AppTest() {
    private fun api(code: String, vararg kv: Pair<String, Any>): JSONObject {
        val c = URL("${server.base()}/test.api-server.example/api/$code").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(JSONObject(kv.toMap()).toString().toByteArray()) }
        val r = JSONObject(c.inputStream.bufferedReader().readText())
        assertEquals(r.toString(), 0, r.getInt("code"))
        return r
    }

    private fun openExercise(video: String) = openExerciseC(video).get()
    private fun openExerciseC(video: String): org.robolectric.android.controller.ActivityController<ExerciseDetailsActivity> {
        signIn(10455, "1")
        val id = api("10161003", "userId" to 10455, "content" to "<p>题目</p>", "text_analysis" to "<p>讲解</p>",
            "video_analysis" to video, "knowledge_point_list" to "1301", "subject" to 2, "grade" to 1).getInt("exercisesId")
        val a = Robolectric.buildActivity(ExerciseDetailsActivity::class.java,
            Intent().putExtra(YHConstants.EDID, id.toString())).setup().visible()
        awaitUntil { a.get().findViewById<TextView>(R.id.title).text == "title" }
        return a
    }

    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    @Test
    fun explore3() {
        val vid = api("10001003", "userId" to 10455, "fileName" to "a.mp4", "title" to "t").getString("VideoId")
        val a = openExercise(vid)
        fun v(id: Int) = a.findViewById<View>(id).visibility
        a.findViewById<View>(R.id.start).performClick()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle()
        println("err cover ${v(R.id.thumb)} loading ${v(R.id.loading)} start ${v(R.id.start)} bottom ${v(R.id.layout_bottom)} top ${v(R.id.layout_top)}" + visibleTexts(a.findViewById(R.id.jcVideoView)))
        a.findViewById<View>(R.id.start).performClick()
        println("dialog again ${org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing}")
        val b = Robolectric.buildActivity(com.daldano.yinghuoai.video.TestVideoView::class.java).setup().visible().get()
        println("tvv " + visibleTexts(b.window.decorView) + " cover ${b.findViewById<View>(R.id.thumb).visibility} start ${b.findViewById<View>(R.id.start).visibility}")
    }
}
