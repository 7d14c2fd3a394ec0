/*
 * Robolectric tests for homework: the teacher publishes it from a class card, students answer with
 * text and pictures, and the teacher checks answers by day and looks at the homework's exercises.
 * classWithExercise seeds a class with two approved students and one exercise and signs the
 * teacher in, and studentWithHomework then publishes and signs the student in. Every screen
 * started through launch is recorded in opened and destroyed after the test, and follow checks the
 * started class before launching it. Views are found with views, which collects shown views by id
 * in layout order, and awaitTexts matches substrings. The tall screen qualifier gives lists room
 * to lay out more rows at once.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.daldano.video.education.classe.PublishHomeWorkActivity
import com.daldano.video.education.classe.ViewStudentExerciseActivity
import com.daldano.video.education.classe.ViewStudentHomeWorkActivity
import com.daldano.video.education.classe.ViewStudentHomeWorkDetailActivity
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.me.MyExerciseActivity
import com.daldano.video.education.me.MyKnowledegeListActivity
import com.daldano.video.education.teach.StudentDoHomeWorkActivity
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lzy.imagepicker.ui.ImageGridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.util.Base64

/** Homework: a teacher publishes it, students do it, the teacher checks answers and exercises (issue 7). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeworkJobsTest : AppTest() {
    /**
     * The teacher and student ids are used both for seeding through api and for signing in.
     */
    private val teacher = 10455
    private val student = 10457
    /**
     * Used as both name and content of the seeded exercise, and screens show it as "计算 1+1".
     */
    private val exerciseHtml = "<html><body><p>计算 1+1</p>\n</body></html>"


    /** The teacher's maths class with two approved students (high and primary group) and one exercise; signs the teacher in. */
    private fun classWithExercise(): Pair<String, Int> {
        // Creates the maths class (subject 2). Its id is kept as a string because the sign-in and
        // the later calls take it that way.
        val classId = api("10161001", "userId" to teacher, "area" to "北京", "school_name" to "一中", "class_name" to "高一(1)班",
            "subject" to 2).getInt("classId").toString()
        // Two students apply to join; the applications are read back and approved below.
        for (s in listOf(student, 10458)) api("10161025", "userId" to s, "classId" to classId, "type" to 2, "remark" to "加入", "subject" to 2)
        val applies = api("10161026", "classId" to classId, "type" to "2").getJSONArray("result")
        // level is 1 + 2k: k = 0 gives 1 and k = 1 gives 3, so the two students land in different
        // groups.
        for (k in 0 until applies.length()) api("10161030", "apply_id" to applies.getJSONObject(k).getInt("applyId"), "status" to 3, "level" to 1 + 2 * k)
        // Difficulty 2 is what screens later show as "难度2级". The exercise is linked to node 1001
        // only.
        val exerciseId = api("10161003", "userId" to teacher, "subject" to 2, "grade" to 10, "difficulty" to 2, "scope" to 1,
            "exercises_name" to exerciseHtml, "content" to exerciseHtml, "knowledge_point_list" to "1001", "ralation" to 14,
            "video_analysis" to "", "text_analysis" to "").getInt("exercisesId")
        // The teacher signs in last, with the new class as current class and maths as its subject.
        signIn(teacher, "1", "classId" to classId, "className" to "高一(1)班", "classSubject" to "2")
        return classId to exerciseId
    }

    /**
     * Publishes for node 1001 with exerciseIds as given, which may be a comma-joined list. The
     * result's homeworkIds array holds the new homework.
     */
    private fun publish(classId: String, exerciseId: Any) =
        api("10161047", "userId" to teacher, "classId" to classId, "subject" to "2", "nodeIds" to "1001", "exerciseIds" to "$exerciseId")

    /** Today's homework of one exercise in the teacher's maths class; signs the student in to that class. */
    private fun studentWithHomework() {
        val (classId, exerciseId) = classWithExercise()
        publish(classId, exerciseId)
        signIn(student, "2", "classId" to classId, "classSubject" to "2")
    }

    /**
     * Month and day are written without leading zeros, unlike LocalDate.toString: month 3, day 5
     * give "3" and "5", not "03" and "05".
     */
    private fun today() = LocalDate.now().let { "${it.year}-${it.monthValue}-${it.dayOfMonth}" }

    /** The shown views with this id under [root]. */
    private fun views(root: View, id: Int): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
        (if (root.id == id) listOf(root) else emptyList()) +
            if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), id) } else emptyList()

    private fun texts(a: Activity) = visibleTexts(a.window.decorView)

    /** Waits until every one of [s] shows on the screen (within some visible text). */
    private fun awaitTexts(a: Activity, vararg s: String) = try {
        // Each string may appear inside a longer text, unlike an exact match.
        awaitUntil { s.all { x -> texts(a).any { x in it } } }
    } catch (e: AssertionError) {
        throw AssertionError("${s.toList()} not all in ${texts(a)}")
    }

    /**
     * Controllers of every screen started by launch, in start order.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts a screen as Android would; it is closed after the test (its EventBus subscribers leave with it). */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().visible().get()

    @After
    fun closeScreens() = opened.reversed().forEach { it.destroy() }

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Pops the intent, so each started screen is followed once.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return launch(cls, next)
    }

    /** The teacher's class tab, its homework cards loaded. */
    private fun classTab(): MainActivity {
        val main = launch(MainActivity::class.java)
        // rl_three selects the class tab, and the wait lasts until at least one homework card
        // (ll_tops) is shown.
        main.findViewById<View>(R.id.rl_three).performClick()
        awaitUntil { views(main.window.decorView, R.id.ll_tops).isNotEmpty() }
        return main
    }

    /** The student's homework screen for today's maths, as a card tap opens it, with [pictures] pictures on the device. */
    private fun homeworkToDo(pictures: Int): StudentDoHomeWorkActivity {
        // mkdirs makes sure the public pictures folder exists before files are written into it.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        // Writes files answer1 to answerN with the same bytes, for the picker to list. With 0
        // nothing is written.
        for (n in 1..pictures) File(dir, "answer$n.png").writeBytes(png)
        // type is put as an Int, as the class tab's card sends it.
        val work = launch(StudentDoHomeWorkActivity::class.java, Intent().putExtra("type", 2))
        // The exercise text shows once the homework has loaded.
        awaitTexts(work, "计算 1+1")
        return work
    }

    /** Taps the add cell under [row], ticks the first [n] pictures in the picker and confirms. */
    private fun pickImages(work: StudentDoHomeWorkActivity, n: Int, row: View = work.window.decorView) {
        // The last nodes cell under the row is the add cell.
        views(row, R.id.nodes).last().performClick()
        // Peeked, not popped, so follow can still take the intent, while the request code stays
        // here for receiveResult.
        val pickerIntent = shadowOf(work).peekNextStartedActivityForResult().intent
        val picker = follow(work, ImageGridActivity::class.java)
        val grid = picker.findViewById<GridView>(ImageGridActivity.ID_GRID)
        // Ticks the first n grid cells by position.
        for (k in 0 until n) grid.performItemClick(grid.getChildAt(k), k, k.toLong())
        picker.findViewById<View>(ImageGridActivity.ID_CONFIRM).performClick()
        // Hands the picker's result back to the homework screen as the system would.
        shadowOf(work).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Ticks the first knowledge point in the picker that PublishHomeWorkActivity opens, and confirms. */
    private fun pickKnowledge(publish: PublishHomeWorkActivity) {
        publish.findViewById<View>(R.id.txt_knowledges).performClick()
        val knowledges = follow(publish, MyKnowledegeListActivity::class.java)
        awaitUntil { views(knowledges.window.decorView, R.id.cb_check).isNotEmpty() }
        views(knowledges.window.decorView, R.id.cb_check).first().performClick()
        // right_image confirms the ticked points and returns to the publish screen.
        knowledges.findViewById<View>(R.id.right_image).performClick()
    }

    @Test
    fun teacherPublishesHomeworkFromTheSubjectCard() {
        classWithExercise()
        val main = classTab()
        // The class has one subject card, so single() also checks that no second card shows.
        views(main.window.decorView, R.id.ll_tops).single().performClick()
        val publish = follow(main, PublishHomeWorkActivity::class.java)

        pickKnowledge(publish)
        publish.findViewById<View>(R.id.txt_exercises).performClick()
        val exercises = follow(publish, MyExerciseActivity::class.java)
        awaitUntil { views(exercises.window.decorView, R.id.checkbox).isNotEmpty() }
        views(exercises.window.decorView, R.id.checkbox).single().performClick()
        exercises.findViewById<View>(R.id.right_image).performClick()

        awaitTexts(publish, "集合的含义", "计算 1+1", "难度2级")
        publish.findViewById<View>(R.id.btCommit).performClick()
        awaitUntil { publish.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        // After publishing, the class tab's card shows the new counts and no student has finished.
        awaitTexts(main, "1习题", "1知识点", "0人已完成")
    }

    @Test
    fun studentDoesHomeworkWithImages() {
        val (classId, exerciseId) = classWithExercise()
        // A second exercise in the same homework gives the screen two answer rows.
        val second = api("10161003", "userId" to teacher, "subject" to 2, "exercises_name" to "<p>计算 2+2</p>",
            "content" to "<p>计算 2+2</p>", "knowledge_point_list" to "1001").getInt("exercisesId")
        publish(classId, "$exerciseId,$second")
        signIn(student, "2", "classId" to classId, "classSubject" to "2")
        val work = homeworkToDo(1)
        // row(k) is the image area of the k-th exercise.
        fun row(k: Int) = views(work.window.decorView, R.id.img_list)[k]
        // Pictures picked from a row's add cell land in that row, also when it already has some.
        pickImages(work, 1, row(0))
        pickImages(work, 1, row(1))
        pickImages(work, 1, row(0))
        awaitUntil { views(row(0), R.id.img_ups).size == 2 && views(row(1), R.id.img_ups).size == 1 }
        // Deleting one image leaves one image and the add cell.
        views(row(0), R.id.img_ups).first().performClick()
        awaitUntil { views(row(0), R.id.img_ups).size == 1 && views(row(0), R.id.nodes).size == 2 }

        // Only the first answer gets text. The second is sent with a picture and no text.
        views(work.window.decorView, R.id.et_content).first().let { (it as EditText).setText("等于 2") }
        // Both rows committed at once: each answer carries its own one picture.
        views(work.window.decorView, R.id.btCommit).forEach { it.performClick() }
        awaitUntil { work.isFinishing }
        assertEquals("答题成功", ShadowToast.getTextOfLatestToast())
        // Answers are looked up by the unpadded date that today builds.
        fun answers() = api("10161046", "userId" to student, "subject" to "2", "date" to today()).getJSONArray("result")
        awaitUntil { answers().length() == 2 }
        val rows = answers().let { a -> (0..1).map { a.getJSONObject(it) } }
        assertEquals(setOf("等于 2", ""), rows.map { it.getString("content") }.toSet())
        val ids = rows.map { it.getString("answerId") }
        // Each answerId is one picture URL on the stub server (no comma), and the two differ, so
        // neither row took the other's picture.
        assertTrue(ids.all { it.startsWith(server.base()) && !it.contains(",") } && ids.distinct().size == 2)
    }

    @Test
    fun studentAnswersWithTextOnly() {
        studentWithHomework()
        val work = homeworkToDo(0)
        // With no picture picked, the answer is sent with an empty answerId, as checked below.
        views(work.window.decorView, R.id.et_content).single().let { (it as EditText).setText("等于 2") }
        views(work.window.decorView, R.id.btCommit).single().performClick()
        awaitUntil { work.isFinishing }
        assertEquals("答题成功", ShadowToast.getTextOfLatestToast())
        val answer = api("10161046", "userId" to student, "subject" to "2", "date" to today()).getJSONArray("result").getJSONObject(0)
        assertEquals(listOf("等于 2", ""), listOf(answer.getString("content"), answer.getString("answerId")))
    }

    @Test
    fun publishingNeedsKnowledgePointsOrExercisesAndTheServerAnExercise() {
        classWithExercise()
        val publish = launch(PublishHomeWorkActivity::class.java)
        publish.findViewById<View>(R.id.btCommit).performClick()
        // With nothing picked, the screen refuses before contacting the server.
        assertEquals("请选择知识点或习题", ShadowToast.getTextOfLatestToast())
        pickKnowledge(publish)
        awaitTexts(publish, "集合的含义")
        publish.findViewById<View>(R.id.btCommit).performClick()
        // The server reply to a homework with points but no exercise is shown as a toast, and the
        // screen stays open.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "请选择习题" }
        assertFalse(publish.isFinishing)
    }

    @Test
    fun homeworkCardsLeadByRoleAndSubject() {
        val (classId, exerciseId) = classWithExercise()
        // A teacher of subject 3 joins with type "1" and is approved, so the class shows a second
        // subject card.
        api("10161025", "userId" to 10456, "classId" to classId, "type" to "1", "remark" to "英语老师", "subject" to 3)
        api("10161030", "apply_id" to api("10161026", "classId" to classId, "type" to "1").getJSONArray("result").getJSONObject(0)
            .getInt("applyId"), "status" to 3, "level" to 3)
        publish(classId, exerciseId)
        val main = classTab()
        // Finds a card by a subject name shown anywhere inside it.
        fun card(a: Activity, subject: String) = views(a.window.decorView, R.id.ll_tops).first { subject in visibleTexts(it) }
        // A card first bound to 英语 (no homework) and then to 数学 shows 数学's counts, not the empty image.
        val cards = card(main, "英语").parent as RecyclerView
        // One holder is bound first to the 英语 card and then to the 数学 card, as a recycled row
        // would be.
        val holder = cards.adapter!!.createViewHolder(cards, 0)
        for (s in listOf("英语", "数学")) cards.adapter!!.bindViewHolder(holder, cards.getChildAdapterPosition(card(main, s)))
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.ll_exercise).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.img_ups).visibility)
        // The signed-in teacher is the maths teacher, so tapping the other subject's card only
        // shows a toast.
        card(main, "英语").performClick()
        assertEquals("只能发布当前科目的作业", ShadowToast.getTextOfLatestToast())
        card(main, "数学").performClick()
        assertEquals(ViewStudentHomeWorkActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        signIn(student, "2", "classId" to classId, "classSubject" to "2")
        val studentTab = classTab()
        card(studentTab, "数学").performClick()
        val next = shadowOf(studentTab).nextStartedActivity
        assertEquals(StudentDoHomeWorkActivity::class.java.name, next.component!!.className)
        // For a student the card opens the homework screen with an Int type of 2.
        assertEquals(2, next.getIntExtra("type", -1))
    }

    @Test
    fun classHomeworkListAsksForTodayAndTheSignedInUser() {
        studentWithHomework()
        // This is the classe package's StudentDoHomeWorkActivity, not the teach one, and here type
        // is a String.
        val list = launch(com.daldano.video.education.classe.StudentDoHomeWorkActivity::class.java, Intent().putExtra("type", "2"))
        awaitUntil { views(list.window.decorView, R.id.txt_name).isNotEmpty() }
        // The row is named with the student's id, so the list was loaded for the signed-in user.
        assertEquals(listOf("$student"), views(list.window.decorView, R.id.txt_name).map { (it as TextView).text.toString() })
    }

    @Test
    fun atMostSixImagesPerAnswer() {
        studentWithHomework()
        // Seven pictures on the device, all ticked in the picker.
        val work = homeworkToDo(7)
        pickImages(work, 7)
        // Only six image cells are kept.
        awaitUntil { views(work.window.decorView, R.id.img_ups).size == 6 }
        views(work.window.decorView, R.id.nodes).last().performClick()
        assertEquals("最多支持6张图片", ShadowToast.getTextOfLatestToast())
        // At the limit the add cell shows a toast and starts no picker.
        assertEquals(null, shadowOf(work).nextStartedActivity)
    }

    @Test
    fun teacherChecksAStudentsAnswers() {
        val (classId, exerciseId) = classWithExercise()
        // The first homework id from the publish result is what the answer below belongs to.
        val homeworkId = publish(classId, exerciseId).getJSONArray("homeworkIds").getInt(0)
        // The answer carries two picture URLs joined by a comma.
        api("10161019", "userId" to student, "exercisesType" to 2, "homeworkId" to homeworkId, "content" to "等于 2",
            "answerId" to "${server.base()}/a.png,${server.base()}/b.png", "answerType" to 2)

        val check = launch(ViewStudentHomeWorkActivity::class.java)
        // "1/2" means one of the two students answered.
        awaitTexts(check, "1/2", "后进组", "中等组", "尖子组", "张同学", "赵同学")
        fun row(name: String) = views(check.window.decorView, R.id.ll_wrap).first { name in visibleTexts(it) }
        // The finished and unfinished marks are told apart by the resource the drawable was
        // created from.
        fun mark(name: String) = shadowOf(row(name).findViewById<ImageView>(R.id.img_u).drawable).createdFromResId
        assertEquals(R.mipmap.finisheds, mark("张同学"))
        assertEquals(R.mipmap.unfinishss, mark("赵同学"))
        row("张同学").performClick()
        val detail = follow(check, ViewStudentHomeWorkDetailActivity::class.java)
        awaitTexts(detail, "等于 2")
        assertEquals("张同学", detail.findViewById<TextView>(R.id.tvNickName).text.toString())
        // Rebinding the row (e.g. scrolled back) still shows the two answer images once each.
        detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Two image views in total: the rebind did not add the pictures again.
        assertEquals(2, views(detail.window.decorView, R.id.imgDetail).size)
    }

    @Test
    fun calendarDayWithoutHomeworkShowsNoHomework() {
        val (classId, exerciseId) = classWithExercise()
        val homeworkId = publish(classId, exerciseId).getJSONArray("homeworkIds").getInt(0)
        val check = launch(ViewStudentHomeWorkActivity::class.java)
        awaitTexts(check, "0/2")
        val calendar = check.findViewById<CalendarView>(R.id.calendarView)
        // The calendar's private selectListener is read by reflection, so a day can be chosen
        // without touching the calendar view.
        val listener = CalendarView::class.java.getDeclaredField("selectListener").apply { isAccessible = true }.get(calendar)
        val yesterday = LocalDate.now().minusDays(1)
        (listener as CalendarView.OnCalendarSelectListener).onCalendarSelect(Calendar(yesterday.year, yesterday.monthValue, yesterday.dayOfMonth), true)
        // For a day without homework the screen shows no_homework and hides the link to the
        // exercises.
        awaitUntil { check.findViewById<View>(R.id.no_homework).visibility == View.VISIBLE }
        assertEquals(View.GONE, check.findViewById<View>(R.id.seeexercise).visibility)

        // Had the homework been given and answered yesterday, a student's row there opens yesterday's answer.
        api("10161019", "userId" to student, "exercisesType" to 2, "homeworkId" to homeworkId, "content" to "等于 2",
            "answerId" to "${server.base()}/a.png", "answerType" to 2)
        @Suppress("UNCHECKED_CAST")
        (stubserver.StubServer::class.java.getDeclaredField("homework").apply { isAccessible = true }.get(server)
            as List<com.google.gson.JsonObject>).forEach { it.addProperty("date", yesterday.toString()) }
        listener.onCalendarSelect(Calendar(yesterday.year, yesterday.monthValue, yesterday.dayOfMonth), true)
        awaitTexts(check, "1/2", "张同学")
        views(check.window.decorView, R.id.ll_wrap).first { "张同学" in visibleTexts(it) }.performClick()
        awaitTexts(follow(check, ViewStudentHomeWorkDetailActivity::class.java), "等于 2")
    }

    @Test
    fun teacherSeesTheHomeworksExercises() {
        val (classId, exerciseId) = classWithExercise()
        publish(classId, exerciseId)
        val check = launch(ViewStudentHomeWorkActivity::class.java)
        awaitTexts(check, "0/2")
        // seeexercise opens the exercises of today's homework.
        check.findViewById<View>(R.id.seeexercise).performClick()
        val exercises = follow(check, ViewStudentExerciseActivity::class.java)
        awaitTexts(exercises, "1.1 集合的概念", "1节", "集合的含义", "1习题", "计算 1+1")
        // Each group's row shows the exercise's own difficulty.
        assertEquals(listOf("难度2级", "难度2级", "难度2级"), texts(exercises).filter { it.startsWith("难度") })
        views(exercises.window.decorView, R.id.rl_wraper).first { "计算 1+1" in visibleTexts(it) }.performClick()
        val next = shadowOf(exercises).nextStartedActivity
        assertEquals(ExerciseDetailsActivity::class.java.name, next.component!!.className)
        // The exercise id travels in the "ED_ID" extra.
        assertEquals("$exerciseId", next.getStringExtra("ED_ID"))
    }
}
