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

    private fun frame(color: Int) = android.graphics.Bitmap.createBitmap(320, 180, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    @Test
    fun explore4() {
        signIn(10455, "1")
        val movies = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES).apply { mkdirs() }
        val video = java.io.File(movies, "lesson.mp4").apply { writeBytes(ByteArray(64)) }
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        listOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt(), 0xFF0000FF.toInt()).forEachIndexed { i, c ->
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.path, i * 1000000L, frame(c)) }
        val pub = Robolectric.buildActivity(com.daldano.video.education.me.PublsihExerciseActivity::class.java).setup().visible().get()
        pub.findViewById<View>(R.id.iv_backsc).performClick()
        val ci = shadowOf(pub).nextStartedActivity
        println("chooser intent $ci")
        val ch = Robolectric.buildActivity(com.ft.recorder.app.choose.TCVideoChooseActivity::class.java, ci).setup().visible().get()
        println("chooser " + visibleTexts(ch.window.decorView))
        val lv = ch.findViewById<android.widget.ListView>(R.id.video_list)
        lv.performItemClick(lv.getChildAt(0), 0, 0)
        val cropI = shadowOf(ch).nextStartedActivity
        println("crop intent $cropI ${cropI.extras}")
        val crop = Robolectric.buildActivity(com.ft.recorder.app.crop.CropActivity::class.java, cropI).setup().visible().get()
        val rv = crop.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view)
        awaitUntil { rv.adapter!!.itemCount == 3 }
        shadowOf(Looper.getMainLooper()).idle()
        val cv = crop.findViewById<android.widget.ImageView>(R.id.cv_crop_image)
        fun shown() = (cv.drawable as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(5, 5).toUInt().toString(16)
        println("rv children ${rv.childCount} shown ${shown()} cv ${cv.width}x${cv.height}")
        rv.getChildAt(2).findViewById<View>(R.id.imgCrop).performClick()
        println("after tap shown ${shown()}")
        crop.findViewById<View>(R.id.tv_crop_ok).performClick()
        println("crop finishing ${crop.isFinishing} chooser finishing ${ch.isFinishing} toast ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
        val dir = java.io.File(android.os.Environment.getExternalStorageDirectory(), "sundays")
        val f = dir.listFiles()!!.single()
        val o = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(f.path, o)
        println("saved $f ${f.length()} ${o.outWidth}x${o.outHeight}")
        println("pub prefs " + pub.getSharedPreferences("config", 0).all + " img " + pub.findViewById<android.widget.ImageView>(R.id.img_play).drawable)
        val tc = Robolectric.buildActivity(TestCalender::class.java).setup().visible().get()
        val cal = tc.findViewById<android.widget.CalendarView>(R.id.calendarView)
        fun walk(v: View, d: Int) { println(" ".repeat(d) + v.javaClass.name + " ${v.width}x${v.height} vis ${v.visibility}"); if (v is android.view.ViewGroup) for (k in 0 until v.childCount) walk(v.getChildAt(k), d + 1) }
        org.robolectric.shadows.ShadowLog.clear()
        touch(cal, MotionEvent.ACTION_DOWN, 160f, 250f); touch(cal, MotionEvent.ACTION_UP, 160f, 250f)
        shadowOf(Looper.getMainLooper()).idle()
        println("logs " + org.robolectric.shadows.ShadowLog.getLogsForTag("YH").map { it.msg } + " date " + java.util.Date(cal.date))
        awaitUntil { pub.findViewById<android.widget.ImageView>(R.id.img_play).drawable != null }
        println("img " + pub.findViewById<android.widget.ImageView>(R.id.img_play).drawable)
    }
}
