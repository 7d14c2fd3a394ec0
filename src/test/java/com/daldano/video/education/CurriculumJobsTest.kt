/*
 * Robolectric tests that drive the teacher's home tab, the chapter and exercise lists, search, the
 * exercise and knowledge-point detail screens and the lists on the me tab. Each test signs a user
 * in, seeds data through api, then opens screens with open or follow and checks what they show,
 * the intents they start, the stored preferences, dialogs and toasts. seen polls until the wanted
 * texts appear, and click idles the main looper around each click so list rows exist and click
 * handlers have run. The "config" preferences read by prefs are the only state the checks share
 * between screens.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.me.KnodegeDetailsActivity
import com.daldano.video.education.me.KnowledegeListByGradeAndSubjectActivity
import com.daldano.video.education.me.MyExerciseActivity
import com.daldano.video.education.me.MyExerciseListActivity
import com.daldano.video.education.me.MyKnowledegeListActivity
import com.daldano.video.education.me.MySelfKnowledegeListActivity
import com.daldano.video.education.me.OtherKnowdegeLiistSpeakActivity
import com.daldano.video.education.me.PublsihExerciseActivity
import com.daldano.video.education.me.PublsihKnowlegeActivity
import com.daldano.video.education.utils.YHConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Issue 5: home tab, curriculum, exercise and knowledge-point details, search — run by teacher 10455. */
@RunWith(RobolectricTestRunner::class)
class CurriculumJobsTest : AppTest() {
    /**
     * A getter, so each access asks Robolectric for the running test's application rather than
     * holding one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE. The home tab writes the class, grade and subject choices checked
     * below to this file, and a reopened tab reads them back.
     */
    private fun prefs() = app.getSharedPreferences("config", 0)

    /**
     * setup() runs the activity through create, start and resume, and visible() attaches its
     * window so the decor view's texts can be searched. Extras are copied onto the intent only
     * when given.
     */
    private fun <A : Activity> open(cls: Class<A>, extras: Bundle? = null): A =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { extras?.let { putExtras(it) } }).setup().visible().get()

    /**
     * The cast of Class.forName to Class<Activity> is unchecked, so the warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun follow(from: Activity): Activity {
        // nextStartedActivity removes the intent from the shadow's queue, so two follows after two
        // clicks get the screens in the order they were started. It is null, and the next line
        // throws, if nothing was started.
        val intent = shadowOf(from).nextStartedActivity
        // The next screen is built from the very intent the app sent, so it gets the same extras
        // as in the app.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
    }

    /**
     * Texts are trimmed, so checks match exact labels even when the app pads them with spaces or
     * line breaks.
     */
    private fun texts(a: Activity) = visibleTexts(a.window.decorView).map { it.trim() }
    /**
     * Each string must equal a whole trimmed text, not just appear inside one. On timeout the
     * error lists both the wanted strings and what the screen showed.
     */
    private fun seen(a: Activity, vararg t: String) = try {
        awaitUntil { texts(a).containsAll(t.toList()) }
    } catch (e: AssertionError) {
        throw AssertionError("${t.toList()} not all in ${texts(a)}")
    }

    /** Clicks the view [id] (or the row itself) in the list row showing [text]. */
    private fun click(root: View, text: String, id: Int = View.NO_ID) {
        // Idling first runs pending adapter and layout work, so rows bound after a load can be
        // found.
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the first visible TextView whose text is exactly the one given, in depth-first
        // child order.
        var v: View = find(root, text) ?: throw AssertionError("no \"$text\" in ${visibleTexts(root)}")
        // Climbs to the RecyclerView's direct child, which is the row's item view. A text outside
        // any RecyclerView reaches the decor view, whose parent is not a View, and the cast
        // throws.
        while (v.parent !is android.support.v7.widget.RecyclerView) v = v.parent as View
        (if (id == View.NO_ID) v else v.findViewById<View>(id)).performClick()
        // Idling after the click lets posted work from the handler run, such as collapsing a
        // chapter or starting an activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A hidden view (INVISIBLE or GONE) hides its whole subtree, so rows of a collapsed chapter
     * are not found.
     */
    private fun find(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (k in 0 until v.childCount) find(v.getChildAt(k), text)?.let { return it }
        return null
    }


    /**
     * Creates an exercise for the user with the title inside its name, content and text analysis,
     * and returns the new id. The default nodes 1001 and 1004 are the points the details test sees
     * as 集合的含义 and 子集.
     */
    private fun exercise(userId: Int, title: String, nodes: String = "1001,1004") = api("10161003", "difficulty" to 2,
        "userId" to userId, "subject" to 2, "exercises_name" to "<html><body><p>$title</p>\n</body></html>", "grade" to 4,
        "video_analysis" to "seedvideo0001", "text_analysis" to "<p>解析：$title</p>", "content" to "<p>$title</p>",
        "scope" to 1, "knowledge_point_list" to nodes, "ralation" to 14).getInt("exercisesId")

    /**
     * Posts an explanation of node nodeId (1001 unless given) by userId and returns its
     * knowledgePointId. The delete test opens that id to reach a single explanation.
     */
    private fun explanation(userId: Int, text: String, nodeId: Int = 1001) = api("10161007", "nodeId" to nodeId, "userId" to userId,
        "grade" to "9", "video_analysis" to "seedvideo0001", "text_analysis" to "<p>$text</p>", "status" to 1, "ralation" to "")
        .getInt("knowledgePointId")

    /**
     * The three extras that identify a knowledge point, in this order: its id, its name and its
     * chapter. An extra that is missing gives null in the list.
     */
    private fun node(extras: Intent) = listOf(extras.getStringExtra(YHConstants.EDID), extras.getStringExtra(YHConstants.CLASS_NAME),
        extras.getStringExtra("partName"))

    /**
     * Each call builds a new MainActivity, so a second call tests what a reopened tab restores
     * from the preferences.
     */
    private fun home(): MainActivity = open(MainActivity::class.java)

    @Test
    fun homeTabShowsChaptersExercisesAndStoresFirstClass() {
        signIn(10455, "1", "classId" to "")
        // The class's id is compared later with the classId the tab stores. The class name shows
        // that the tab stored this class.
        val cls = api("10161001", "userId" to 10455, "class_name" to "高一(1)班", "area" to "北京", "school_name" to "一中", "subject" to 2)
        val id = exercise(10455, "集合的定义题")
        val main = home()
        // "3节" and "1习题" are counts the tab shows for the chapter and the point, and "难度2级" comes
        // from the exercise's difficulty 2.
        seen(main, "数学", "高一", "1.1 集合的概念", "3节", "集合的含义", "1习题", "2.1 函数的概念", "集合的定义题", "难度2级")
        // The class is stored after the tab's own load, so the test waits instead of reading at
        // once.
        awaitUntil { prefs().getString("className", null) == "高一(1)班" }
        assertEquals("${cls.getInt("classId")}", prefs().getString("classId", null))
        val root = main.window.decorView
        // img_ups toggles a chapter. The first click collapses it and hides its point, and the
        // second opens it again so the point's row can be clicked.
        click(root, "1.1 集合的概念", R.id.img_ups)
        assertFalse(texts(main).contains("集合的含义"))
        click(root, "1.1 集合的概念", R.id.img_ups)
        click(root, "集合的含义", R.id.rl_wraper)
        // Popping this intent leaves only the exercise's intent queued for the final check.
        val knowledge = shadowOf(main).nextStartedActivity
        assertEquals(KnodegeDetailsActivity::class.java.name, knowledge.component!!.className)
        assertEquals(listOf("1001", "集合的含义", "1.1 集合的概念"), node(knowledge))
        click(root, "集合的定义题", R.id.rl_wraper)
        assertEquals("$id", shadowOf(main).nextStartedActivity.getStringExtra(YHConstants.EDID))
    }

    @Test
    fun gradeAndSubjectDialogsReloadChaptersAndShowNoData() {
        signIn(10455, "1")
        val main = home()
        seen(main, "1.1 集合的概念")
        // ll_grade opens a dialog, and the pick is made in the latest dialog's own view tree, not
        // the activity's.
        main.findViewById<View>(R.id.ll_grade).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "高二", R.id.rl_wraper)
        seen(main, "高二", "1.1 等差数列")
        // Choosing 高二 stores 11 as logingrade and the name as gradeName.
        assertEquals(11, prefs().getInt("logingrade", 0))
        assertEquals("高二", prefs().getString("gradeName", null))
        // Reopened, the tab starts from the stored choice that its labels show.
        seen(home(), "高二", "1.1 等差数列")
        main.findViewById<View>(R.id.ll_subject).performClick()
        // No chapters exist for 语文, so the tab must switch to its no-data image.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "语文", R.id.rl_wraper)
        awaitUntil { main.findViewById<View>(R.id.imgnodata).visibility == View.VISIBLE }
        // The content scroll view is hidden, not left showing the 高二 chapters from before.
        assertEquals(View.GONE, main.findViewById<View>(R.id.nestedview).visibility)
        assertEquals("语文", prefs().getString("subject", null))
        assertTrue(texts(main).contains("语文"))
        // A fresh tab started from the stored 语文 shows no data too.
        val again = home()
        awaitUntil { again.findViewById<View>(R.id.imgnodata).visibility == View.VISIBLE }
    }

    @Test
    fun moreKnowledgePointsAndMoreExercisesOpenTheirLists() {
        signIn(10455, "1")
        val id = exercise(10455, "子集练习")
        val main = home()
        seen(main, "1.1 集合的概念")
        // txt_all opens the knowledge-point list with type "3", and txt_alls below opens the
        // exercise list with type "4". Each follow pops the matching intent in order.
        main.findViewById<View>(R.id.txt_all).performClick()
        val points = follow(main) as MyKnowledegeListActivity
        assertEquals("3", points.intent.getStringExtra("type"))
        // The list shows every chapter with its points, not just the first chapter the home tab
        // shows.
        seen(points, "1.1 集合的概念", "1.2 集合间的基本关系", "子集", "1习题")
        main.findViewById<View>(R.id.txt_alls).performClick()
        val exercises = follow(main) as MyExerciseListActivity
        assertEquals("4", exercises.intent.getStringExtra("type"))
        seen(exercises, "子集练习", "难度2级")
        click(exercises.window.decorView, "子集练习", R.id.rl_wraper)
        assertEquals("$id", shadowOf(exercises).nextStartedActivity.getStringExtra(YHConstants.EDID))
    }

    @Test
    fun searchFindsExercisesAndKnowledgePoints() {
        signIn(10455, "1")
        val id = exercise(10455, "集合的定义题")
        val main = home()
        // The title view inside the ht_content header is what opens the search screen.
        main.findViewById<View>(R.id.ht_content).findViewById<View>(R.id.tv_title).performClick()
        val search = follow(main) as SearchExerciseActivity
        val field = search.findViewById<EditText>(R.id.et_name)
        field.setText("集合")
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key, which is what starts the
        // search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        seen(search, "集合的定义题", "难度2级")
        click(search.window.decorView, "集合的定义题", R.id.rl_wraper)
        assertEquals("$id", shadowOf(search).nextStartedActivity.getStringExtra(YHConstants.EDID))
        // iv_search opens a popup window. Its iv_search_exercise item switches the results to
        // knowledge points, as the checks after it show.
        search.findViewById<View>(R.id.iv_search).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.iv_search_exercise).performClick()
        seen(search, "知识点", "1.1 集合的概念", "3节")
        // A matched chapter starts collapsed, so its points stay hidden until img_ups opens it.
        assertFalse(texts(search).contains("集合的含义"))
        click(search.window.decorView, "1.1 集合的概念", R.id.img_ups)
        click(search.window.decorView, "集合的表示方法", R.id.rl_wraper)
        // The point's intent carries node 1003 with its name and chapter, like the one from the
        // home tab.
        assertEquals(listOf("1003", "集合的表示方法", "1.1 集合的概念"), node(shadowOf(search).nextStartedActivity))
    }

    @Test
    fun searchWithoutMatchesShowsNoDataImage() {
        signIn(10455, "1")
        val search = open(SearchExerciseActivity::class.java)
        search.findViewById<EditText>(R.id.et_name).setText("不存在")
        search.findViewById<EditText>(R.id.et_name).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitUntil { search.findViewById<View>(R.id.imgnodata).visibility == View.VISIBLE }
        // Nothing matches, so the knowledge area stays hidden along with the list.
        assertEquals(View.GONE, search.findViewById<View>(R.id.rl_knowledge).visibility)
        // "定义题" matches an exercise but no knowledge point: the knowledge search shows no data,
        // not the exercise rows of the search before.
        exercise(10455, "集合的定义题")
        search.findViewById<EditText>(R.id.et_name).setText("定义题")
        search.findViewById<EditText>(R.id.et_name).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        seen(search, "集合的定义题")
        search.findViewById<View>(R.id.iv_search).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.iv_search_exercise).performClick()
        awaitUntil { search.findViewById<View>(R.id.imgnodata).visibility == View.VISIBLE }
        assertFalse(texts(search).contains("集合的定义题"))
    }

    @Test
    fun exerciseDetailsShowQuestionAnalysisAndLinkedPoints() {
        signIn(10455, "1")
        val id = exercise(10455, "集合的定义题")
        // The details screen needs only the exercise id in EDID.
        val details = open(ExerciseDetailsActivity::class.java, Bundle().apply { putString(YHConstants.EDID, "$id") })
        // The linked points 集合的含义 and 子集 come from the default nodes 1001 and 1004 given in
        // exercise.
        seen(details, "习题讲解", "集合的定义题", "解析：集合的定义题", "集合的含义", "子集")
        // Clicking img_ups in a linked point's row opens that point's details.
        click(details.window.decorView, "子集", R.id.img_ups)
        val knowledge = follow(details) as KnodegeDetailsActivity
        seen(knowledge, "子集")
        // btCommit opens the publish screen, which is filled with the exercise's title.
        details.findViewById<View>(R.id.btCommit).performClick()
        val publish = follow(details) as PublsihExerciseActivity
        assertTrue(texts(publish).any { it.contains("集合的定义题") })
    }

    @Test
    fun deletingAnExerciseFromDetailsReloadsTheHomeTab() {
        signIn(10455, "1")
        exercise(10455, "集合的定义题")
        val main = home()
        seen(main, "集合的定义题")
        click(main.window.decorView, "集合的定义题", R.id.rl_wraper)
        // The home tab starts the details for a result. The screen is built from that intent, so
        // the request can later be answered with receiveResult.
        val opened = shadowOf(main).nextStartedActivityForResult
        val details = Robolectric.buildActivity(ExerciseDetailsActivity::class.java, opened.intent).setup().visible().get()
        seen(details, "集合的定义题")
        // right_text opens a confirm dialog, and call_service_tv in it confirms the delete.
        details.findViewById<View>(R.id.right_text).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.call_service_tv).performClick()
        awaitUntil { details.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // A delete finishes with result code 111, and handing that code back to the home tab makes
        // it reload without the exercise.
        assertEquals(111, shadowOf(details).resultCode)
        shadowOf(main).receiveResult(opened.intent, 111, null)
        awaitUntil { !texts(main).contains("集合的定义题") }
    }

    @Test
    fun knowledgeDetailsShowExplanationAuthorAndOtherExplanations() {
        signIn(10455, "1")
        // Two explanations of node 1001, one by another user and one by the signed-in teacher.
        explanation(10456, "李老师的讲解")
        explanation(10455, "王老师的讲解")
        val details = open(KnodegeDetailsActivity::class.java, Bundle().apply {
            putString(YHConstants.EDID, "1001"); putString(YHConstants.CLASS_NAME, "集合的含义"); putString("partName", "1.1 集合的概念")
        })
        // The details show the signed-in teacher's explanation, and the count of other
        // explanations is 1.
        seen(details, "集合的含义", "王老师", "王老师的讲解", "本知识点其他讲解(1)")
        details.findViewById<View>(R.id.txtCounts).performClick()
        val others = follow(details) as OtherKnowdegeLiistSpeakActivity
        seen(others, "李老师")
        click(others.window.decorView, "李老师", R.id.rl_wraper)
        val other = follow(others) as KnodegeDetailsActivity
        seen(other, "集合的含义", "李老师", "李老师的讲解")
        // Opened from the list of others, the details hide the link to other explanations.
        assertEquals(View.GONE, other.findViewById<View>(R.id.txtCounts).visibility)
        details.findViewById<View>(R.id.btCommit).performClick()
        val publish = follow(details) as PublsihKnowlegeActivity
        // Opened from a point's details, the publish screen hides choose and is filled with the
        // chapter and the point.
        assertEquals(View.GONE, publish.findViewById<View>(R.id.choose).visibility)
        assertTrue(texts(publish).containsAll(listOf("1.1 集合的概念", "集合的含义")))
    }

    @Test
    fun knowledgePointWithoutExplanationSaysSoAndRefusesDeleting() {
        signIn(10455, "1")
        val details = open(KnodegeDetailsActivity::class.java, Bundle().apply {
            // Node 1002 has no explanations at all.
            putString(YHConstants.EDID, "1002"); putString(YHConstants.CLASS_NAME, "元素与集合的关系"); putString("partName", "1.1 集合的概念")
        })
        awaitUntil { ShadowToast.getTextOfLatestToast() == "暂无讲解" }
        assertTrue(texts(details).containsAll(listOf("元素与集合的关系", "本知识点其他讲解(0)")))
        details.findViewById<View>(R.id.right_text).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.call_service_tv).performClick()
        // With no explanation of its own, the delete is refused with the same toast a foreign one
        // gets.
        assertEquals("非当前用户发布，不能删除", ShadowToast.getTextOfLatestToast())
        details.findViewById<View>(R.id.btCommit).performClick()
        // The publish button still opens the next screen, filled with the chapter and the point.
        assertTrue(texts(follow(details)).containsAll(listOf("1.1 集合的概念", "元素与集合的关系")))
    }

    @Test
    fun onlyTheAuthorMayDeleteAnExplanation() {
        signIn(10455, "1")
        val others = explanation(10456, "李老师的讲解")
        val mine = explanation(10455, "王老师的讲解")
        // TYPE "2" opens one explanation by its knowledgePointId instead of a node's by node id.
        fun openPoint(id: Int) = open(KnodegeDetailsActivity::class.java, Bundle().apply {
            putString(YHConstants.EDID, "$id"); putString(YHConstants.TYPE, "2"); putString(YHConstants.CLASS_NAME, "集合的含义")
            putString("partName", "1.1 集合的概念")
        })
        val foreign = openPoint(others)
        seen(foreign, "李老师的讲解")
        foreign.findViewById<View>(R.id.right_text).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.call_service_tv).performClick()
        assertEquals("非当前用户发布，不能删除", ShadowToast.getTextOfLatestToast())
        // A refused delete leaves the screen open and sets no result.
        assertFalse(foreign.isFinishing)
        val own = openPoint(mine)
        seen(own, "王老师的讲解")
        own.findViewById<View>(R.id.right_text).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.call_service_tv).performClick()
        awaitUntil { own.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(111, shadowOf(own).resultCode)
        // After the delete, the listing for node 1001 with type "1" holds one entry: the other
        // user's explanation is left.
        assertEquals(1, api("10161038", "nodeId" to "1001", "type" to "1").getJSONArray("result").length())
    }

    @Test
    fun myExerciseBankFromMeTabOpensDetails() {
        signIn(10455, "1")
        val id = exercise(10455, "集合的定义题")
        val main = home()
        // rl_four switches to the me tab. Idling lets its views attach before ll_my_exercise is
        // looked up.
        main.findViewById<View>(R.id.rl_four).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.ll_my_exercise).performClick()
        val bank = follow(main) as MyExerciseActivity
        seen(bank, "我的习题库", "集合的定义题", "难度2级")
        click(bank.window.decorView, "集合的定义题", R.id.rl_wraper)
        assertEquals("$id", shadowOf(bank).nextStartedActivity.getStringExtra(YHConstants.EDID))
    }

    @Test
    fun myKnowledgePointsFromMeTabOpenDetails() {
        signIn(10455, "1")
        // An explanation of node 1004 puts 子集 on the teacher's own list.
        explanation(10455, "王老师的讲解", 1004)
        val main = home()
        main.findViewById<View>(R.id.rl_four).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.ll_my_knowlist).performClick()
        val list = follow(main) as MySelfKnowledegeListActivity
        seen(list, "个人知识点列表", "子集")
        // With no id the row itself is clicked.
        click(list.window.decorView, "子集")
        val details = follow(list) as KnodegeDetailsActivity
        // The intent names node 1004 and its chapter 1.2, not the 1.1 chapter that the other tests
        // use.
        assertEquals(listOf("1004", "子集", "1.2 集合间的基本关系"), node(details.intent))
        seen(details, "子集", "王老师的讲解")
    }

    @Test
    fun knowledgePointsByGradeAndSubjectLoadsChapters() {
        signIn(10455, "1")
        val cls = KnowledegeListByGradeAndSubjectActivity::class.java
        // resolveActivity finds the screen only if it is declared in the manifest. Otherwise it
        // returns null and the !! fails the test.
        assertEquals(cls.name, app.packageManager.resolveActivity(Intent(app, cls), 0)!!.activityInfo.name)
        val screen = open(cls)
        assertTrue(texts(screen).contains("高一"))
        // Waits for the screen's "YH" log line "values: 1", which shows that its chapter load ran.
        awaitUntil { ShadowLog.getLogsForTag("YH").any { it.msg == "values: 1" } }
    }
}
