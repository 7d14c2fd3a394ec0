/*
 * Drives the app's video screens under Robolectric against the shared stub server: the exercise
 * player, its network prompt and full-screen sizes, the plain player screen, the calendar screen,
 * and the publish, chooser and crop flow. Screens are built through open, which records each
 * controller so closeScreens tears them down after every test. Playback time moves with the main
 * looper's virtual clock through idle, while awaitUntil and Thread.sleep cover work that runs on
 * real time. Video files come from videoOnDevice, whose frames and duration are registered with
 * Robolectric's media retriever, and posted captures EventBus output.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.me.PublsihExerciseActivity
import com.daldano.video.education.utils.YHConstants
import com.daldano.yinghuoai.video.TestVideoView
import com.ft.player.libs.FtPlayerView
import com.ft.recorder.app.choose.TCVideoChooseActivity
import com.ft.recorder.app.crop.CropActivity
import com.ft.recorder.app.notify.SuccessVideoInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Video playback in FtPlayerView, choosing a video, cropping its cover, and the two test screens (issue 9). */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest : AppTest() {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Opaque ARGB colours. The hex literals exceed the Int range, so toInt keeps the bit pattern
     * as a negative Int, which is what getPixel returns.
     */
    private val red = 0xFFFF0000.toInt()
    private val blue = 0xFF0000FF.toInt()


    /** The teacher opens an exercise whose explanation is [video] (the seed video by default); the player gets its source. */
    private fun openExercise(video: String = "seedvideo0001"): ActivityController<ExerciseDetailsActivity> {
        // Stores a teacher login (role "1") for user 10455, the same id that creates the exercise
        // below.
        signIn(10455, "1")
        // Creates the exercise through the stub server's API and keeps the id it returns, so each
        // call yields a fresh exercise with the given video.
        val id = api("10161003", "userId" to 10455, "content" to "<p>题目</p>", "text_analysis" to "<p>讲解</p>",
            "video_analysis" to video, "knowledge_point_list" to "1301", "subject" to 2, "grade" to 1).getInt("exercisesId")
        // The screen reads the exercise id as a string extra, hence toString.
        val c = open(ExerciseDetailsActivity::class.java, Intent().putExtra(YHConstants.EDID, id.toString()))
        // Runs the looper until the title view reads "title"; later steps assume the screen has
        // finished loading by then.
        awaitUntil { c.get().findViewById<TextView>(R.id.title).text == "title" }
        return c
    }

    /**
     * Reports a connected Wi-Fi network. Without it the network counts as non-Wi-Fi and start asks
     * first, as the mobile-data test shows.
     */
    private fun onWifi() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    /** On Wi-Fi, opens the exercise and taps start until the first frame hides the cover. */
    private fun playing(): ActivityController<ExerciseDetailsActivity> {
        // Must come before start is tapped, because the tap is where the network is checked.
        onWifi()
        val c = openExercise()
        // Checks the starting state, so the wait below proves the tap changed it.
        assertTrue(shown(c.get(), R.id.thumb))
        c.get().findViewById<View>(R.id.start).performClick()
        awaitUntil { c.get().findViewById<View>(R.id.thumb).visibility == View.GONE }
        return c
    }

    /**
     * Every controller built by open, in the order built, for closeScreens.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Builds and shows a screen; every screen opened is destroyed after the test (players, EventBus). */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().visible().also { opened += it }

    /**
     * Newest first, so a screen started from another closes before it. runCatching lets the rest
     * close even if one teardown throws or the screen is already finished.
     */
    @After
    fun closeScreens() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Advances the main looper's clock by whole seconds and runs what falls due; the player's
     * position follows it, so idle(5) moves 00:00 to 00:05.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Dispatches one synthetic touch straight to the view and recycles the event afterwards.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        // Down time 0 and meta state 0; the event time is now on the uptime clock.
        val e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    /**
     * Timeline traced by the asserts: 5 s of idle gives 00:05, a pause over 3 s keeps 00:05, and 2
     * s after resuming the position reads 00:07.
     */
    @Test
    fun exerciseVideoPlaysPausesResumesHidesControlsAndReplays() {
        val a = playing().get()
        // No mobile-data prompt, since playing() put the device on Wi-Fi.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("00:30", text(a, R.id.total))
        idle(5)
        assertEquals("00:05", text(a, R.id.current))
        // 30000 is the 30 s duration in milliseconds.
        assertEquals(30000, a.findViewById<SeekBar>(R.id.bottom_seek_progress).max)
        // Tapping the video shows the controls; start pauses and resumes.
        a.findViewById<View>(R.id.surface_container).performClick()
        assertTrue(shown(a, R.id.layout_bottom) && shown(a, R.id.start))
        a.findViewById<View>(R.id.start).performClick()
        idle(3)
        assertEquals("00:05", text(a, R.id.current))
        a.findViewById<View>(R.id.start).performClick()
        idle(2)
        assertEquals("00:07", text(a, R.id.current))
        // The controls hide by themselves after 2.5 s.
        awaitUntil { a.findViewById<View>(R.id.layout_bottom).visibility == View.INVISIBLE }
        assertTrue(!shown(a, R.id.start) && !shown(a, R.id.layout_top))
        // The end shows the replay button and keeps the controls; replay starts again from 0.
        idle(30)
        assertEquals("00:30", text(a, R.id.current))
        assertTrue(shown(a, R.id.imgPlayAgain))
        // 2.7 s of real time is longer than the 2.5 s hide delay, then idle(0) runs anything due;
        // at the end the controls must still be showing.
        Thread.sleep(2700)
        idle(0)
        assertTrue(shown(a, R.id.layout_top) && shown(a, R.id.imgPlayAgain))
        a.findViewById<View>(R.id.imgPlayAgain).performClick()
        // Replay resets the position at once, before any time passes.
        assertEquals("00:00", text(a, R.id.current))
        idle(2)
        assertEquals("00:02", text(a, R.id.current))
        assertTrue(!shown(a, R.id.imgPlayAgain))
    }

    @Test
    fun seekBarAndHorizontalDragSeekInMilliseconds() {
        // Starts from 00:05 of the 30 s video.
        val a = playing().get()
        idle(5)
        val bar = a.findViewById<SeekBar>(R.id.bottom_seek_progress)
        val surface = a.findViewById<View>(R.id.surface_container)
        // Half a screen width to the right is half the 30 s: the overlay shows 00:20 while dragging.
        val width = a.resources.displayMetrics.widthPixels.toFloat()
        touch(surface, MotionEvent.ACTION_DOWN, 10f, 100f)
        touch(surface, MotionEvent.ACTION_MOVE, 10f + width / 2, 100f)
        assertTrue(shown(a, R.id.showPostionLayout))
        assertEquals("00:20 / 00:30", text(a, R.id.tv_current) + text(a, R.id.tv_duration))
        // Lifting the finger commits the seek and hides the position overlay.
        touch(surface, MotionEvent.ACTION_UP, 10f + width / 2, 100f)
        assertTrue(!shown(a, R.id.showPostionLayout))
        // The bar's max is the duration in ms, so it takes the sought position in ms, not a percentage.
        assertTrue("${bar.progress}", bar.progress in 20000..20999)
        // One more second reads 00:21, so the seek landed near 20 s.
        idle(1)
        assertEquals("00:21", text(a, R.id.current))
        // Dragging the seek bar to a third of its track seeks to 10 s.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) / 3f
        // Pressed 40 px right of the target, so the move drags back to x and the final position
        // decides the progress.
        touch(bar, MotionEvent.ACTION_DOWN, x + 40, bar.height / 2f)
        touch(bar, MotionEvent.ACTION_MOVE, x, bar.height / 2f)
        touch(bar, MotionEvent.ACTION_UP, x, bar.height / 2f)
        // A 100 ms margin either side of 10000 allows for pixel rounding.
        assertTrue("${bar.progress}", bar.progress in 9900..10100)
        idle(1)
        // A seek to just under 10 s, plus one second, can read 00:10 or 00:11.
        assertTrue(text(a, R.id.current) in setOf("00:10", "00:11"))
    }

    @Test
    fun fullScreenToggleRotatesAndResizesThePlayer() {
        // The controller is kept to deliver the configuration changes below.
        val c = playing()
        val a = c.get()
        val player = a.findViewById<FtPlayerView>(R.id.jcVideoView)
        a.findViewById<View>(R.id.fullscreen).performClick()
        // The click only requests landscape. Robolectric does not rotate, so the next two lines
        // play the system's part.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        // The system turns the screen; the same screen keeps playing at the display's full size.
        RuntimeEnvironment.setQualifiers("+land")
        c.configurationChange(Configuration(a.resources.configuration))
        idle(1)
        // Same instance, so the change did not recreate the screen, and the cover stays hidden.
        assertTrue(c.get() === a && !shown(a, R.id.thumb))
        val dm = a.resources.displayMetrics
        assertEquals(dm.widthPixels to dm.heightPixels, player.layoutParams.width to player.layoutParams.height)
        a.findViewById<View>(R.id.fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+port")
        c.configurationChange(Configuration(a.resources.configuration))
        idle(1)
        val w = a.resources.displayMetrics.widthPixels
        // Back in portrait the player is full width at 16:9 with integer division: a width of 720
        // gives a height of 405.
        assertEquals(w to w * 9 / 16, player.layoutParams.width to player.layoutParams.height)
    }

    /** A portrait video (720x1280 in its MP4 track header), uploaded the way the upload client does. */
    private fun portraitVideo(): String {
        // Asks the stub server for an upload slot. The reply carries the upload address, its auth
        // value and the id the video will have.
        val r = api("10001003", "userId" to 10455, "fileName" to "p.mp4", "title" to "竖屏")
        // A version-0 track header box is 92 bytes. Width and height are 16.16 fixed-point values
        // at offsets 84 and 88, so a short written there is the whole-pixel part.
        val tkhd = ByteArray(92)
        // First the box size and type, then 720 wide and 1280 high; every other field stays zero.
        ByteBuffer.wrap(tkhd).putInt(92).put("tkhd".toByteArray()).putShort(84, 720).putShort(88, 1280)
        val c = URL(r.getString("UploadAddress")).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The auth value from the slot reply goes in this header, alongside the body.
        c.setRequestProperty("X-Upload-Auth", r.getString("UploadAuth"))
        c.outputStream.use { it.write(tkhd) }
        // Reading the response code completes the request; 200 means the server accepted the
        // upload.
        assertEquals(200, c.responseCode)
        return r.getString("VideoId")
    }

    @Test
    fun portraitVideoTogglesBetweenFullHeightAndSixteenByNine() {
        // Opens the exercise with the uploaded portrait video; the player is never started here.
        val a = openExercise(portraitVideo()).get()
        val player = a.findViewById<FtPlayerView>(R.id.jcVideoView)
        val dm = a.resources.displayMetrics
        a.findViewById<View>(R.id.fullscreen).performClick()
        // A portrait video does not request landscape. UNSPECIFIED leaves orientation to the
        // system while the player fills the whole display.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.requestedOrientation)
        assertEquals(dm.widthPixels to dm.heightPixels, player.layoutParams.width to player.layoutParams.height)
        // Back in full height returns to the 16:9 player.
        a.findViewById<View>(R.id.back).performClick()
        // 16:9 again in integer pixels; for example, a width of 1080 gives a height of 607.
        assertEquals(dm.widthPixels to dm.widthPixels * 9 / 16, player.layoutParams.width to player.layoutParams.height)
    }

    @Test
    fun startOnMobileDataAsksFirstUnlessPlayingOnMobileIsAllowed() {
        // No onWifi call, so the default network is not Wi-Fi and start must ask.
        val a = openExercise().get()
        a.findViewById<View>(R.id.start).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("当前为非wifi状态,是否继续播放? 你可以在\"我的-设置\"里设置", shadowOf(ask).message.toString())
        // The negative button declines: the cover stays, and with nothing loaded the total stays
        // 00:00.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(2)
        assertTrue(!ask.isShowing && shown(a, R.id.thumb))
        assertEquals("00:00", text(a, R.id.total))
        a.findViewById<View>(R.id.start).performClick()
        // Accepting plays, and the 00:30 total shows the video has loaded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { !shown(a, R.id.thumb) }
        assertEquals("00:30", text(a, R.id.total))
        // After 确定 the next tap pauses without asking again, as on Wi-Fi.
        ShadowAlertDialog.reset()
        a.findViewById<View>(R.id.start).performClick()
        // The position at the pause; two idle seconds must leave it unchanged.
        val paused = text(a, R.id.current)
        idle(2)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(paused, text(a, R.id.current))
        // With the stored permission the start plays at once.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("play_on_mobile", true).commit()
        val b = openExercise().get()
        b.findViewById<View>(R.id.start).performClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        awaitUntil { !shown(b, R.id.thumb) }
    }

    @Test
    fun testVideoViewOpensWithThePlayer() {
        // Opened without an intent or a stored login.
        val a = open(TestVideoView::class.java).get()
        assertTrue(a.findViewById<View>(R.id.jcVideoView) is FtPlayerView)
        assertTrue(shown(a, R.id.thumb) && shown(a, R.id.start))
        assertEquals("00:00", text(a, R.id.total))
        // A tap on the more icon itself reports onMore, as one on its container does.
        val calls = mutableListOf<String>()
        // A dynamic proxy records the name of each listener method called and returns null.
        a.findViewById<FtPlayerView>(R.id.jcVideoView).setMenuListener(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(FtPlayerView.PlayMenuListener::class.java)) { _, m, _ -> calls += m.name; null } as FtPlayerView.PlayMenuListener)
        a.findViewById<View>(R.id.imgMore).performClick()
        // Exactly one entry, so the click is reported once, and only as onMore.
        assertEquals(listOf("onMore"), calls)
    }

    @Test
    fun calendarTestScreenShowsTheCurrentMonthAndLogsAPickedDate() {
        signIn(10455, "1")
        val a = open(TestCalender::class.java).get()
        val calendar = a.findViewById<android.widget.CalendarView>(R.id.calendarView)
        val today = LocalDate.now()
        // The calendar's date, in ms since the epoch and converted in the default zone, must fall
        // on today.
        assertEquals(today, Instant.ofEpochMilli(calendar.date).atZone(ZoneId.systemDefault()).toLocalDate())
        // Clears earlier logs, so only the tap's messages are checked.
        ShadowLog.clear()
        // A day in the third week row of the shown month.
        touch(calendar, MotionEvent.ACTION_DOWN, calendar.width / 2f, calendar.height * 0.58f)
        touch(calendar, MotionEvent.ACTION_UP, calendar.width / 2f, calendar.height * 0.58f)
        // Runs the work the tap left on the looper before the log is read.
        idle(0)
        val logged = ShadowLog.getLogsForTag("YH").map { it.msg }
        // The message must be the year, the month without zero padding and a day from 1 to 31 run
        // together; month 3 and day 14, for example, give "314" after the year.
        assertTrue("$logged", logged.any { Regex("${today.year}${today.monthValue}([1-9]|[12][0-9]|3[01])").matches(it) })
    }

    /** A small video file in the device's Movies folder, with three frames the retriever yields (red, green, blue). */
    private fun videoOnDevice(): File {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // undecodable paths give null, as on a device
        // mkdirs, because the public Movies folder may not exist yet in the test's storage.
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }
        val video = File(movies, "lesson.mp4").apply { writeBytes(MP4) }
        // A 10000 ms duration, read through the retriever's metadata key.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        // Frames at 0, 1 and 2 s. The retriever's times are in microseconds, hence i * 1000000.
        listOf(red, 0xFF00FF00.toInt(), blue).forEachIndexed { i, color ->
            ShadowMediaMetadataRetriever.addFrame(video.path, i * 1000000L, solid(color)) }
        return video
    }

    /**
     * A 640x360 bitmap filled with one colour, so any pixel tells which frame is shown.
     */
    private fun solid(color: Int) = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    /**
     * Pixel (5, 5) of the crop view's bitmap, compared against the frame colours.
     */
    private fun cropShows(a: Activity) =
        (a.findViewById<ImageView>(R.id.cv_crop_image).drawable as BitmapDrawable).bitmap.getPixel(5, 5)

    /**
     * Flow: publish, then chooser, then crop, then back to publish. Robolectric only records
     * started intents, so each next screen is opened by hand from nextStartedActivity.
     */
    @Test
    fun publishScreenChoosesAVideoAndGetsItWithItsCover() {
        signIn(10455, "1")
        val video = videoOnDevice()
        val publish = open(PublsihExerciseActivity::class.java)
        publish.get().findViewById<View>(R.id.iv_backsc).performClick()
        val chooser = open(TCVideoChooseActivity::class.java, shadowOf(publish.get()).nextStartedActivity)
        // The chooser lists the registered file by its name.
        assertTrue("lesson.mp4" in visibleTexts(chooser.get().window.decorView))
        val list = chooser.get().findViewById<ListView>(R.id.video_list)
        list.performItemClick(list.getChildAt(0), 0, 0)
        val cropIntent = shadowOf(chooser.get()).nextStartedActivity
        // The crop intent carries the chosen file's path.
        assertEquals(video.path, cropIntent.getStringExtra(CropActivity.CROP_PATH))
        val crop = open(CropActivity::class.java, cropIntent)
        // Waits until the strip holds all three registered frames.
        awaitUntil { crop.get().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 3 }
        val posted = posted { crop.get().findViewById<View>(R.id.tv_crop_ok).performClick() }
        // Confirming closes both the crop screen and the chooser.
        assertTrue(crop.get().isFinishing && chooser.get().isFinishing)
        // The cropped cover (no video path) and then the chosen video with that cover.
        val cover = File(Environment.getExternalStorageDirectory(), "sundays").listFiles()!!.single().absolutePath
        // containsAll, so neither the order nor any further events are checked.
        assertTrue(posted.map { it.videoPath to it.coverPath }.containsAll(listOf("" to cover, video.path to cover)))
        val p = publish.get()
        // The publish screen shows a cover once the events have reached it.
        awaitUntil { p.findViewById<ImageView>(R.id.img_play).drawable != null }
        // 2 must be stored; the 0 is only the default for a missing key.
        assertEquals(2, p.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("choosevideo", 0))
    }

    class Posted {
        val events = mutableListOf<SuccessVideoInfo>()
        @Subscribe
        fun on(e: SuccessVideoInfo) { events += e }
    }

    /** The SuccessVideoInfo events posted while [action] runs. */
    private fun posted(action: () -> Unit): List<SuccessVideoInfo> {
        val p = Posted()
        EventBus.getDefault().register(p)
        // Registered only while action runs and unregistered in finally, so a failure never leaves
        // it on the shared default bus. Only events delivered while action runs are caught.
        try { action() } finally { EventBus.getDefault().unregister(p) }
        return p.events
    }

    @Test
    fun cropShowsTheTappedFrameAndSavesA1080x635Cover() {
        val video = videoOnDevice()
        val crop = open(CropActivity::class.java, Intent().putExtra(CropActivity.CROP_PATH, video.path))
        val a = crop.get()
        val strip = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Both counts matter: the adapter has the frames, and the RecyclerView has laid out all
        // three rows to tap.
        awaitUntil { strip.adapter!!.itemCount == 3 && strip.childCount == 3 }
        // The first frame, red, is shown before any tap.
        assertEquals(red, cropShows(a))
        // The third row is the blue frame at 2 s.
        strip.getChildAt(2).findViewById<View>(R.id.imgCrop).performClick()
        assertEquals(blue, cropShows(a))
        val posted = posted { a.findViewById<View>(R.id.tv_crop_ok).performClick() }
        val saved = File(Environment.getExternalStorageDirectory(), "sundays").listFiles()!!.single()
        // inJustDecodeBounds reads only the saved file's size into the options.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(saved.path, it) }
        assertEquals(1080 to 635, size.outWidth to size.outHeight)
        // The cover event has an empty video path and the saved file's path.
        assertTrue(posted.any { it.videoPath == "" && it.coverPath == saved.absolutePath })
        assertTrue(a.isFinishing)
    }

    @Test
    fun cropImageModeUnreadableVideoAndBack() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // undecodable paths give null, as on a device
        // Image mode: no frame strip, the image is in the crop view.
        val image = File(app.filesDir, "cover.png")
        // A blue PNG for image mode.
        image.outputStream().use { solid(blue).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // CROP_PATH_IMG instead of CROP_PATH selects image mode.
        val img = open(CropActivity::class.java, Intent().putExtra(CropActivity.CROP_PATH_IMG, image.path)).get()
        assertEquals(View.GONE, img.findViewById<View>(R.id.recycler_view).visibility)
        assertEquals(blue, cropShows(img))
        img.findViewById<View>(R.id.back_ll).performClick()
        assertTrue(img.isFinishing)
        // A video without readable frames gives nothing to crop: "oks" says so and closes.
        val broken = File(app.filesDir, "broken.mp4").apply { writeBytes(ByteArray(16)) }
        val vid = open(CropActivity::class.java, Intent().putExtra(CropActivity.CROP_PATH, broken.path)).get()
        vid.findViewById<View>(R.id.tv_crop_ok).performClick()
        assertEquals("裁剪失败!", ShadowToast.getTextOfLatestToast())
        assertTrue(vid.isFinishing)
    }

    @Test
    fun chooserWithoutVideosSaysSoAndBackCloses() {
        // No video is registered on the device, so the list is empty.
        val a = open(TCVideoChooseActivity::class.java)
        // Exactly these three visible texts, in layout order; the empty list adds none.
        assertEquals(listOf("返回", "选择视频", "没有找到视频"), visibleTexts(a.get().window.decorView))
        a.get().findViewById<View>(R.id.back_ll).performClick()
        assertTrue(a.get().isFinishing)
    }

    companion object {
        /** A minimal MP4 header (ftyp box); Robolectric's retriever reads frames registered for the path, not the bytes. */
        val MP4 = byteArrayOf(0, 0, 0, 20) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "mp41".toByteArray()
    }
}
