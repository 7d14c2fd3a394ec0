/*
 * Covers the me tab, the profile screens, the rich-text editor and the knowledge and exercise
 * publish flows against the test server. Every activity is built through open, which records it so
 * the @After hook can unregister it from EventBus. follow consumes the next started intent, checks
 * its class and builds that screen from it. Results that screens would send back, such as the
 * editor's HTML under code 2222 or a picker's selection, are fed in with receiveResult.
 * chooseVideo posts the SuccessVideoInfo event the publish screens react to. Data is seeded with
 * api calls and read back through later screens, and answering points YHConstants.BASE_URL_DEBUG
 * at a fixed-reply server for the length of a block.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.chinalwb.are.AREditText
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.EdExercises
import com.daldano.video.education.me.EditorArticle
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.me.InfoActivity
import com.daldano.video.education.me.KnodegeDetailsActivity
import com.daldano.video.education.me.MyExerciseActivity
import com.daldano.video.education.me.MyExerciseListActivity
import com.daldano.video.education.me.MyKnowledegeListActivity
import com.daldano.video.education.me.MySelfActivity
import com.daldano.video.education.me.MySelfKnowledegeListActivity
import com.daldano.video.education.me.PublsihExerciseActivity
import com.daldano.video.education.me.PublsihKnowlegeActivity
import com.daldano.video.education.utils.PrefUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.view.UrlDrawable
import com.ft.recorder.app.choose.TCVideoChooseActivity
import com.ft.recorder.app.notify.SuccessVideoInfo
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import java.io.File
import java.util.Base64
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 8: the me tab, the profile, the rich-text editor and the two publish screens. */
@RunWith(RobolectricTestRunner::class)
class MeJobsTest : AppTest() {
    private val opened = ArrayList<Activity>()

    /** The publish screens never unregister from EventBus; keep one test's screens out of the next. */
    @After
    fun unregister() {
        // The isRegistered guard skips screens that never registered, so only subscribers are
        // unregistered.
        opened.forEach { if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it) }
    }

    /**
     * Without an intent, a plain explicit one for cls is used; the built activity is recorded
     * before it is returned.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get().also { opened += it }

    /**
     * Consumes the started intent rather than peeking, so successive calls take the started
     * screens in order.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return open(cls, next)
    }

    /**
     * Depth-first list of a view and all its descendants, with the view itself first.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    private fun Activity.texts() = visibleTexts(window.decorView)
    /**
     * True only when every given string appears inside some visible text; partial matches count.
     */
    private fun Activity.shows(vararg s: String) = s.all { t -> texts().any { it.contains(t) } }
    private fun Activity.rowOf(text: String): View {
        // Takes the first shown TextView whose whole text equals text, then climbs the parents to
        // the nearest rl_wraper row. Without such an ancestor, the cast throws once the climb
        // passes the root.
        var v: View = views(window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }
        while (v.id != R.id.rl_wraper) v = v.parent as View
        return v
    }
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Idles the main looper after setSelection so the screen can handle the new position before
     * the next step.
     */
    private fun Activity.select(id: Int, position: Int) {
        findViewById<AppCompatSpinner>(id).setSelection(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun commitShows(a: Activity, message: String) { a.click(R.id.btCommit); assertEquals(message, toast()) }

    /** Answers the activity the screen started for a result, e.g. the editor's HTML. */
    private fun answer(a: Activity, id: Int, code: Int, data: Intent) {
        a.click(id)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, code, data)
    }
    /**
     * 2222 is the result code the editor returns on save, as the editor test asserts, with the
     * HTML carried in extra "type".
     */
    private fun editorHtml(a: Activity, id: Int, html: String) = answer(a, id, 2222, Intent().putExtra("type", html))

    /**
     * Creates the directory if needed and writes, or overwrites, the file with the given bytes.
     */
    private fun file(dir: File, name: String, bytes: ByteArray) = File(dir.apply { mkdirs() }, name).apply { writeBytes(bytes) }
    private fun png(dir: File, name: String) = file(dir, name,
        Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="))

    /** The chooser's answer (TCVideoChooseActivity → CropActivity), then the cover and VOD uploads. */
    private fun chooseVideo(a: Activity, uploaded: Boolean = true) {
        // iv_backsc must open the video chooser; its result is never awaited, and the event posted
        // below plays its part.
        a.click(R.id.iv_backsc)
        assertEquals(TCVideoChooseActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val dir = a.cacheDir
        // The clip is 2048 bytes of counting values and the cover a PNG, both in the cache
        // directory; the event carries the clip path, its name and the cover path.
        EventBus.getDefault().post(SuccessVideoInfo(file(dir, "clip.mp4", ByteArray(2048) { it.toByte() }).path, "clip.mp4", png(dir, "cover.png").path))
        // With uploaded false the caller expects the upload to fail, so no video id is awaited.
        if (uploaded) awaitUntil { videoIdOf(a).isNotEmpty() }
    }
    /** Points the app at a server that gives every request [reply], one the stand-in never sends, while [block] runs. */
    private fun answering(reply: String, block: () -> Unit) {
        val fake = replying(reply)
        // Keeps the debug base URL and restores it in finally, so later steps reach the regular
        // server even if block throws.
        val base = YHConstants.BASE_URL_DEBUG
        YHConstants.BASE_URL_DEBUG = "http://127.0.0.1:${fake.address.port}/"
        try { block() } finally { YHConstants.BASE_URL_DEBUG = base; fake.stop(0) }
    }
    /**
     * Sixty scrolls of dy pixels each; for example 60 × 40 = 2400 pixels, far enough to recycle
     * the visible rows.
     */
    private fun scrollThrough(list: RecyclerView, dy: Int) = repeat(60) { list.scrollBy(0, dy) }
    /**
     * Reads the screen's private videoIds field through reflection; it stays empty until the
     * upload has answered.
     */
    private fun videoIdOf(a: Activity) = a.javaClass.getDeclaredField("videoIds").apply { isAccessible = true }.get(a) as String

    /**
     * Seeds an exercise for user 10455 under knowledge point 1001 and returns the exercisesId from
     * the reply.
     */
    private fun exercise(name: String) =
        api("10161003", "userId" to 10455, "exercises_name" to name, "content" to name, "knowledge_point_list" to "1001", "subject" to 2, "difficulty" to 2)
            .getInt("exercisesId")

    /**
     * The id is passed as a string extra under YHConstants.EDID.
     */
    private fun exerciseDetails(id: Int) = open(ExerciseDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ExerciseDetailsActivity::class.java).putExtra(YHConstants.EDID, "$id"))
    /**
     * Opens node 1001 with the class and part names the details screen shows.
     */
    private fun nodeDetails() = open(KnodegeDetailsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), KnodegeDetailsActivity::class.java)
        .putExtra(YHConstants.EDID, "1001").putExtra(YHConstants.CLASS_NAME, "集合的含义").putExtra("partName", "1.1 集合的概念"))

    @Test
    fun meTabShowsTheUserAndOpensItsRows() {
        signIn(10455, "1")
        val main = open(MainActivity::class.java)
        main.click(R.id.rl_four)
        // The name arrives after the tab opens. Until the view exists, the safe call yields null,
        // whose text form is "null", so the wait simply continues.
        awaitUntil { main.findViewById<TextView?>(R.id.txUserName)?.text.toString() == "王老师" }
        assertEquals("10455", main.findViewById<TextView>(R.id.txtSinture).text.toString())
        // Each row must start its own screen, and follow also builds that screen from the intent.
        mapOf(R.id.ll_my_exercise_publish to PublsihExerciseActivity::class.java, R.id.ll_my_knowlist_publish to PublsihKnowlegeActivity::class.java,
            R.id.ll_my_knowlist to MySelfKnowledegeListActivity::class.java, R.id.setting to SettingActivity::class.java,
            R.id.ll_my_exercise to MyExerciseActivity::class.java, R.id.rlhead to InfoActivity::class.java).forEach { (row, screen) ->
            main.click(row)
            follow(main, screen)
        }
    }

    @Test
    fun profileSavesNicknameAndAvatar() {
        signIn(10455, "1")
        val info = open(InfoActivity::class.java)
        val name = info.findViewById<EditText>(R.id.txtname)
        awaitUntil { name.text.toString() == "王老师" }
        name.setText("王明老师")
        info.click(R.id.right_image) // 确定
        awaitUntil { toast() == "修改成功" }
        // Clearing toasts keeps this first success message from satisfying the avatar wait below.
        ShadowToast.reset()

        // An image is placed in the public pictures directory before the picker opens, so the
        // picker has an item at position 0.
        png(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "head.png")
        info.click(R.id.imgUserHead)
        val pick = shadowOf(info).nextStartedActivityForResult
        val picker = open(ImageGridActivity::class.java, pick.intent)
        val grid = picker.findViewById<GridView>(ImageGridActivity.ID_GRID)
        grid.performItemClick(null, 0, 0)
        picker.click(ImageGridActivity.ID_CONFIRM)
        // The picker's own result code and intent are handed back to the profile, which then
        // uploads the avatar.
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        awaitUntil { toast() == "修改成功" }

        // A fresh MainActivity and MySelfActivity must both show the new name, and Main also the
        // avatar, so the change was saved beyond the profile screen.
        val main = open(MainActivity::class.java).apply { click(R.id.rl_four) }
        awaitUntil { main.findViewById<TextView?>(R.id.txUserName)?.text.toString() == "王明老师" }
        awaitUntil { main.findViewById<ImageView>(R.id.imgUserHead).drawable != null }
        val self = open(MySelfActivity::class.java)
        awaitUntil { self.findViewById<EditText>(R.id.txtname).text.toString() == "王明老师" }
        assertEquals("10455", self.findViewById<TextView>(R.id.txtid).text.toString())
    }

    @Test
    fun editorReturnsStyledTextWithAnUploadedImage() {
        signIn(10455, "1")
        val publish = open(PublsihKnowlegeActivity::class.java)
        publish.click(R.id.iv_pic)
        val request = shadowOf(publish).nextStartedActivityForResult.intent
        val editor = open(EditorArticle::class.java, request)
        val rich = editor.findViewById<AREditText>(R.id.arEditText)
        // B turns bold on, a word is typed, B turns it off and plain text follows, so the expected
        // HTML has only the first word inside <b>.
        editor.rowOfTool("B").performClick()
        rich.append("加粗")
        editor.rowOfTool("B").performClick()
        rich.append("正文")
        // llinput opens the image picker for the editor.
        editor.click(R.id.llinput)
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, pick.intent.component!!.className)
        val image = ImageItem().apply { path = png(editor.cacheDir, "pic.png").path }
        // The chosen item comes back under "extra_result_items", the key the editor reads for
        // picked images.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("extra_result_items", arrayListOf(image)))
        awaitUntil { rich.html.contains("<img") }
        // The image is uploaded before it is inserted, so its src begins with the server's base
        // address.
        assertTrue(rich.html, rich.html.startsWith("<html><body><p><b>加粗</b>正文<img src=\"${server.base()}"))

        editor.click(R.id.right_image) // 保存
        assertEquals(2222, shadowOf(editor).resultCode)
        // The editor's saved result goes back to the publish screen on the original request.
        shadowOf(publish).receiveResult(request, 2222, shadowOf(editor).resultIntent)
        val shown = publish.findViewById<TextView>(R.id.eidtorview).text as Spanned
        assertTrue(shown.toString(), shown.toString().contains("加粗正文"))
        // Exactly one ImageSpan must be shown, and its source is the uploaded address.
        val url = shown.getSpans(0, shown.length, ImageSpan::class.java).single().source
        assertTrue(url, url.startsWith(server.base()))

        // An uploaded GIF whose address carries width and height shows as an animation.
        var gif = ""
        // Calls uploadImg directly; on success the listener receives the uploaded path.
        publish.uploadImg(file(publish.cacheDir, "anim.gif", Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==")).path,
            object : EBaseActivity.UploadImgListener {
                override fun success(id: Int, imgPath: String) { gif = imgPath }
                override fun fail(fail: String) {}
            })
        awaitUntil { gif.isNotEmpty() }
        // Appends width=1 and height=1 as query parameters to the uploaded address.
        shadowOf(publish).receiveResult(request, 2222, Intent().putExtra("type", "<p><img src=\"$gif?width=1&height=1\"></p>"))
        val span = (publish.findViewById<TextView>(R.id.eidtorview).text as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java).single() }
        // UrlDrawable fills its inner drawable once loading ends, and for this upload it must be a
        // GifDrawable.
        awaitUntil { (span.drawable as UrlDrawable).drawable != null }
        assertTrue((span.drawable as UrlDrawable).drawable is GifDrawable)
    }

    /**
     * Toolbar buttons are found by their label text.
     */
    private fun Activity.rowOfTool(label: String) = views(findViewById(R.id.areToolbar)).first { it is TextView && it.text == label }

    @Test
    fun publishKnowledgeExplanationShowsOnTheNode() {
        signIn(10455, "1")
        // Two exercises under point 1001 give the exercise list something to tick.
        exercise("集合题一"); exercise("集合题二")
        val publish = open(PublsihKnowlegeActivity::class.java)
        publish.click(R.id.choose)
        val nodes = follow(publish, MyKnowledegeListActivity::class.java)
        awaitUntil { nodes.shows("集合的含义") }
        nodes.rowOf("集合的含义").performClick()
        // The node list's own result code and intent are passed back to the publish screen.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, shadowOf(nodes).resultCode, shadowOf(nodes).resultIntent)
        assertTrue(publish.shows("1.1 集合的概念", "集合的含义"))
        editorHtml(publish, R.id.iv_pic, "<html><body><p>集合是一些对象的总体</p>\n</body></html>")
        chooseVideo(publish)

        publish.click(R.id.iv_picc)
        val list = follow(publish, MyExerciseListActivity::class.java)
        awaitUntil { list.shows("集合题二") }
        // Ticks the box in both rows before confirming.
        listOf("集合题一", "集合题二").forEach { list.rowOf(it).findViewById<CheckBox>(R.id.checkbox).performClick() }
        list.click(R.id.right_image) // 确定
        awaitUntil { publish.shows("集合题一", "集合题二") }
        // img_ups on a row removes that exercise from the chosen list.
        publish.rowOf("集合题二").findViewById<View>(R.id.img_ups).performClick()
        awaitUntil { !publish.shows("集合题二") }
        publish.select(R.id.publics, 1)
        publish.select(R.id.class_spinner, 1) // 高二
        publish.click(R.id.btCommit)
        awaitUntil { toast() == "发布成功" && publish.isFinishing }
        // Reads the explanation back by node 1001; the chosen grade position must be stored as 11.
        assertEquals(11, api("10161038", "nodeId" to 1001).getJSONArray("result").getJSONObject(0).getInt("grade"))

        val mine = open(MySelfKnowledegeListActivity::class.java)
        awaitUntil { mine.shows("集合的含义") }
        (mine.findViewById<View>(R.id.txt_title).parent as View).performClick()
        // The row's parent was clicked, so details must open for that node.
        val details = follow(mine, KnodegeDetailsActivity::class.java)
        awaitUntil { details.shows("集合的含义", "王老师", "集合是一些对象的总体") }

        // In selection mode the ticked point is what confirm posts.
        val choose = open(MySelfKnowledegeListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MySelfKnowledegeListActivity::class.java).putExtra("type", "2"))
        // With type "2" the list is in selection mode, which shows the cb_check boxes.
        awaitUntil { choose.shows("集合的含义") }
        choose.findViewById<CheckBox>(R.id.cb_check).performClick()
        choose.click(R.id.right_image) // 确定
        // checkList holds only the ticked node.
        assertEquals(listOf(1001), choose.checkList.map { it.nodeId })
    }

    @Test
    fun editModePublishesForTheShownNode() {
        signIn(10455, "1")
        // Seeds an earlier explanation on node 1001 by user 10456, with status 1.
        api("10161007", "nodeId" to 1001, "userId" to 10456, "text_analysis" to "<p>旧讲解</p>", "status" to 1)
        val details = nodeDetails()
        awaitUntil { details.shows("旧讲解") }
        details.click(R.id.btCommit)
        val publish = follow(details, PublsihKnowlegeActivity::class.java)
        // Opened from details, the publish screen hides choose because the node is already fixed.
        assertEquals(View.GONE, publish.findViewById<View>(R.id.choose).visibility)
        assertTrue(publish.shows("集合的含义"))
        editorHtml(publish, R.id.iv_pic, "<p>新讲解</p>")
        chooseVideo(publish)
        publish.select(R.id.publics, 3)
        publish.click(R.id.btCommit)
        awaitUntil { toast() == "发布成功" }

        val again = nodeDetails()
        // The new text shows with its author, and the earlier explanation is counted as one other.
        awaitUntil { again.shows("新讲解", "王老师", "本知识点其他讲解(1)") }
    }

    @Test
    fun knowledgePublishChecksStopWithTheirMessages() {
        signIn(10455, "1")
        val publish = open(PublsihKnowlegeActivity::class.java)
        // Commit checks run in order: text explanation, then video, then knowledge point, then
        // visibility range.
        commitShows(publish, "请先设置图文详解")
        editorHtml(publish, R.id.iv_pic, "<p>讲解</p>")
        commitShows(publish, "请先设置视频详解")
        // A 10001003 reply without a video id fails the upload with its message.
        answering("{\"code\":0,\"msg\":\"成功\"}") {
            chooseVideo(publish, uploaded = false)
            awaitUntil { toast() == "视频Auth失败" }
        }
        // After the failed upload, the video check still blocks the commit.
        commitShows(publish, "请先设置视频详解")
        chooseVideo(publish)
        commitShows(publish, "请先设置知识点")
        // Returns a node under code 4444 so the node check passes and the visibility check comes
        // next.
        answer(publish, R.id.choose, 4444, Intent().putExtra("exercise_ name", "1.1 集合的概念").putExtra("node_ name", "子集").putExtra("node_ id", 1004))
        commitShows(publish, "请先设置可见范围")
        // No refused commit may close the screen.
        assertEquals(false, publish.isFinishing)
    }

    @Test
    fun publishExerciseShowsInMyBankAndDetails() {
        signIn(10455, "1")
        val publish = open(PublsihExerciseActivity::class.java)
        editorHtml(publish, R.id.iv_name, "<html><body><p>1+1=?</p>\n</body></html>")
        editorHtml(publish, R.id.iv_pic, "<p>等于2</p>")
        // Grade, difficulty and subject spinners are set by position before the node is chosen.
        publish.select(R.id.sp_grade, 3)
        publish.select(R.id.sp_double, 2)
        publish.select(R.id.sp_subject, 1)
        publish.click(R.id.iv_picc)
        val nodes = follow(publish, MyKnowledegeListActivity::class.java)
        awaitUntil { nodes.shows("子集") }
        // A tap on a row ticks its box, as a tap on the box does.
        nodes.rowOf("集合的含义").performClick()
        nodes.rowOf("子集").findViewById<CheckBox>(R.id.cb_check).performClick()
        nodes.click(R.id.right_image) // 确定
        awaitUntil { publish.shows("集合的含义", "子集") }
        // A complete form publishes, and the screen finishing marks success.
        publish.click(R.id.btCommit)
        awaitUntil { publish.isFinishing }

        val bank = open(MyExerciseActivity::class.java)
        awaitUntil { bank.shows("1+1=?") }
        // A tap on the row opens that exercise's details.
        bank.rowOf("1+1=?").performClick()
        val details = follow(bank, ExerciseDetailsActivity::class.java)
        awaitUntil { details.shows("1+1=?", "等于2", "集合的含义", "子集") }
    }

    @Test
    fun exercisePublishChecksStopWithTheirMessages() {
        signIn(10455, "1")
        val publish = open(PublsihExerciseActivity::class.java)
        // Exercise checks run in order: explanation, title, difficulty, grade, then linked
        // knowledge point.
        commitShows(publish, "请先设置图文详解")
        editorHtml(publish, R.id.iv_pic, "<p>等于2</p>")
        commitShows(publish, "请先设置题木")
        editorHtml(publish, R.id.iv_name, "<p>1+1=?</p>")
        commitShows(publish, "请先设置难易")
        publish.select(R.id.sp_double, 1)
        commitShows(publish, "请先设置年级")
        publish.select(R.id.sp_grade, 1)
        commitShows(publish, "请先关联知识点")
    }

    @Test
    fun addExplanationUploadsTheVideoFirst() {
        signIn(10455, "1")
        val id = exercise("<p>2+2=?</p>")
        // Without its details (here: an exercise that is gone) the commit button does nothing.
        val gone = exerciseDetails(id + 1000)
        // The commit click must start nothing.
        gone.click(R.id.btCommit)
        assertEquals(null, shadowOf(gone).nextStartedActivity)
        val details = exerciseDetails(id)
        awaitUntil { details.shows("2+2=?") }
        details.click(R.id.btCommit)
        val publish = follow(details, PublsihExerciseActivity::class.java)
        assertTrue(publish.shows("2+2=?"))
        // In this mode iv_name is hidden, since the title comes from the existing exercise.
        assertEquals(View.GONE, publish.findViewById<View>(R.id.iv_name).visibility)
        commitShows(publish, "请先设置图文详解")
        editorHtml(publish, R.id.iv_pic, "<p>等于4</p>")
        commitShows(publish, "请先设置视频详解")
        chooseVideo(publish)
        publish.click(R.id.btCommit)
        awaitUntil { publish.isFinishing }

        val again = exerciseDetails(id)
        awaitUntil { again.shows("等于4") }
        // Reads the private detail field; its video_analysis must equal the id the publish screen
        // uploaded.
        val shown = again.javaClass.getDeclaredField("detail").apply { isAccessible = true }.get(again) as EdExercises
        assertEquals(videoIdOf(publish), shown.video_analysis)
    }

    @Test
    fun knowledgeListShowsSectionsWithoutNodes() {
        signIn(10455, "1")
        // Section 1 carries two nodes, while sections 2 to 12 carry none, twelve sections in all.
        val nodes = """"nodeVOList":[{"nodeId":1,"nodeName":"甲","exercisesCount":1,"sort":1},{"nodeId":2,"nodeName":"乙","exercisesCount":0,"sort":2}]"""
        val sections = listOf("""{"sectionId":1,"sectionName":"第1节",$nodes}""") + (2..12).map { """{"sectionId":$it,"sectionName":"第${it}节"}""" }
        answering("""{"code":0,"msg":"成功","result":[${sections.joinToString(",")}]}""") {
            val list = open(MyKnowledegeListActivity::class.java)
            // Of the twelve section names, only "第10节" contains "0节".
            awaitUntil { list.shows("第1节", "甲", "第2节", "0节") }
            // Rows reused for sections without nodes no longer show the first section's nodes.
            scrollThrough(list.findViewById(R.id.rlbase), 40)
            assertTrue(list.shows("第12节"))
            // After scrolling, neither the first section nor its node may appear in any shown row.
            assertTrue(!list.shows("第1节") && !list.shows("甲"))
        }
    }

    @Test
    fun tickedExercisesStayTickedWhenRowsAreReused() {
        signIn(10455, "1")
        (1..16).forEach { exercise("第${it}题") }
        // Both list screens are opened with type "1" and get the same check.
        listOf(MyExerciseActivity::class.java, MyExerciseListActivity::class.java).forEach { cls ->
            val a = open(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", "1"))
            val list = a.findViewById<RecyclerView>(R.id.rlbase)
            awaitUntil { list.childCount > 0 }
            // Ticks the box in the first row.
            list.getChildAt(0).findViewById<CheckBox>(R.id.checkbox).performClick()
            fun ticked() = views(list).filter { it is CheckBox && it.isChecked && it.isShown }.size
            scrollThrough(list, 40)
            // Far down, no shown box may be ticked, so reused rows do not carry the tick; back at
            // the top, exactly the one ticked row shows it again.
            assertEquals(cls.name, 0, ticked())
            scrollThrough(list, -40)
            assertEquals(cls.name, 1, ticked())
        }
    }

    @Test
    fun storedObjectsAndStringsKeepTheirKeys() {
        val app = RuntimeEnvironment.getApplication()
        PrefUtils.putObjectToShare(app, "a", "一")
        PrefUtils.putObjectToShare(app, "b", "二")
        // Two values under different keys: reading "a" must return its own value, not the one
        // stored last.
        assertEquals("一", PrefUtils.getObjectFromShare(app, "a", String::class.java))
        PrefUtils.setString(app, "token", "t")
        PrefUtils.removeString(app, "token")
        // removeString deletes the key, so the null default comes back.
        assertEquals(null, PrefUtils.getString(app, "token", null))
    }
}
