/*
 * Robolectric tests that drive the class screens end to end, switching the signed-in user between
 * steps and checking what each screen shows. Screens are opened through start, which records every
 * controller so closeScreens can tear them down after each test, and follow starts whatever
 * activity a screen launched, with that screen's own intent. Helpers such as createClass, apply,
 * openApplications and classWithStudents chain those steps into set-ups that later tests build on,
 * while direct api calls seed or check server data without going through screens. Server replies
 * reach the screens only through the main looper, so each step waits with idle or awaitUntil
 * before it asserts. The manager field is set by openApplications and read by later assertions, so
 * it always holds the last management screen opened that way.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.daldano.video.education.classe.CreateClass
import com.daldano.video.education.classe.ManagerClassActivity
import com.daldano.video.education.classe.PublishNotifyActivity
import com.daldano.video.education.classe.ResultClassInformation
import com.daldano.video.education.classe.StudentRequestNotifyActivity
import com.daldano.video.education.classe.StudentSeeClassAllNumbersActivity
import com.daldano.video.education.fragment.ClassFragmentTwee
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Issue 6: the class tab, searching and applying, creating a class, applications, class management,
 * class information, the student's member view and notices. A teacher (10455) creates the class,
 * students (10457, 10458) and a second teacher (10456) apply; each step signs its user in first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ClassJobsTest : AppTest() {
    /**
     * This is a getter, so the application is looked up again on each use rather than stored.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the "config" preferences in private mode and gives null for a missing key. Tests use
     * it to see which class the screens saved as current.
     */
    private fun pref(key: String) = app.getSharedPreferences("config", 0).getString(key, null)
    /**
     * Runs the tasks already queued on the main looper, which is where posted replies and view
     * updates land between test steps.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Holds controllers in the order the screens were created, so closeScreens can walk it
     * backwards.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The controller is recorded before setup runs, so it is torn down even if setup throws. setup
     * drives the activity through create, start and resume, and visible attaches its window so
     * clicks and isShown behave as they would on screen.
     */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().visible().get()

    /**
     * Builds an explicit intent for the class and copies the extras only when some are given.
     */
    private fun <A : Activity> open(cls: Class<A>, extras: Bundle? = null): A =
        start(cls, Intent(app, cls).apply { extras?.let { putExtras(it) } })

    @Suppress("UNCHECKED_CAST")
    private fun follow(from: Activity): Activity {
        // Taking the next started intent removes it from the shadow's queue, so each launch can be
        // followed only once, and the screen must already have launched something.
        val intent = shadowOf(from).nextStartedActivity
        // Loads the target class by name from the intent's component and starts it with that same
        // intent, so its extras arrive. The cast is unchecked because Class.forName returns an
        // unparameterised class.
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Closes every screen the test opened, so none stays subscribed to the app's events. */
    @After
    fun closeScreens() {
        // Screens are destroyed newest first, like a back stack, and each goes through pause, stop
        // and destroy in lifecycle order.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Lets any work posted during teardown run before the next test starts.
        idle()
    }

    /**
     * The view type comes from the type argument at each call, so one helper serves EditText,
     * Spinner, RecyclerView and plain views.
     */
    private fun <V : View> Activity.v(id: Int): V = findViewById(id)
    private fun texts(v: View) = visibleTexts(v)
    /**
     * Tests open a dialog with a click and then read its views from the most recently shown
     * dialog.
     */
    private fun dialogView() = ShadowDialog.getLatestDialog().window!!.decorView
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()
    /**
     * This is the i-th attached child, not adapter position i. The two differ after scrolling,
     * which is why the scrolling test asks for a view holder by adapter position instead.
     */
    private fun RecyclerView.row(i: Int): View = getChildAt(i)

    /** Homework of one new exercise, published straight to the server stand-in (another issue's screens do it). */
    private fun homework(classId: String, subject: Int) {
        // The first reply carries the new exercise's id. The second call sends it as a one-item
        // exerciseIds string with the same subject and node 1001, so the class tab's card for that
        // subject later reads one knowledge point and one exercise.
        val ex = api("10161003", "userId" to 10455, "content" to "1+1=?", "knowledge_point_list" to "1001", "subject" to subject)
            .getInt("exercisesId")
        api("10161047", "userId" to 10455, "classId" to classId, "subject" to subject, "exerciseIds" to "$ex", "nodeIds" to "1001")
    }

    // ------------------------------------------------------------ steps the users take in the app

    private fun fillCreate(a: CreateClass, name: String, subject: Int = 2) {
        // The form's order of checks, seen in the toasts, is region in et_name, then school in
        // et_identity_number, then class name in et_identitys.
        a.v<EditText>(R.id.et_name).setText("北京")
        a.v<EditText>(R.id.et_identity_number).setText("第一中学")
        a.v<EditText>(R.id.et_identitys).setText(name)
        // The spinner position is what ends up stored as the subject. The default 2 is later read
        // back as loginsubject 2 and classSubject "2", and 3 as classSubject "3".
        a.v<Spinner>(R.id.et_identity).setSelection(subject)
        // Lets the spinner's selection reach its listener before the commit button reads it.
        idle()
        a.v<View>(R.id.btCommit).performClick()
    }

    /** Teacher 10455 creates a class (subject 数学 unless told) and is left signed in with it as the current class. */
    private fun createClass(name: String = "高一(3)班", subject: Int = 2): String {
        // Role "1" is a teacher. The tests below sign students in with "2" and parents with "3".
        signIn(10455, "1")
        val a = open(CreateClass::class.java)
        fillCreate(a, name, subject)
        // The screen finishes only after the server accepts the class, so the test waits for it.
        awaitUntil { a.isFinishing }
        // The create flow saves the new class id in preferences, and !! fails the test if it did
        // not.
        return pref("classId")!!
    }

    /** [user] searches [name] and applies to the first row; a teacher picks subject position [subject]. */
    private fun apply(user: Int, role: String, name: String, remark: String, subject: Int = 0): SearchClass {
        // Search results load asynchronously, and the first row's button opens the apply dialog
        // read through dialogView.
        signIn(user, role)
        val s = open(SearchClass::class.java)
        s.v<EditText>(R.id.et_name).setText(name)
        s.v<View>(R.id.iv_search).performClick()
        val list = s.v<RecyclerView>(R.id.rlview)
        awaitUntil { list.childCount > 0 }
        click(list.row(0), R.id.btCommit)
        val d = dialogView()
        if (subject > 0) {
            // A teacher who has not chosen a subject is told to, and nothing is sent.
            idle()
            click(d, R.id.btCommit)
            assertEquals("请选择分组", ShadowToast.getTextOfLatestToast())
            assertFalse(s.isFinishing)
            // The dialog's subject spinner has the id et_name and is shown only to teachers. The
            // assertion checks it is visible before a position is picked.
            d.findViewById<Spinner>(R.id.et_name).apply { assertTrue(isShown) }.setSelection(subject)
        }
        // The remark is typed into edit_imageView and is shown later as "备注: " plus the text on
        // the teacher's list.
        d.findViewById<EditText>(R.id.edit_imageView).setText(remark)
        idle()
        click(d, R.id.btCommit)
        // The search screen finishes only once the application has been accepted. It is returned
        // so callers can check it further.
        awaitUntil { s.isFinishing }
        return s
    }

    /** The teacher opens class management and from it the applications of [type] ("1" teachers, "2" students). */
    private lateinit var manager: ManagerClassActivity

    /**
     * Signs the teacher in with this class as current and keeps the management screen in manager
     * for later assertions.
     */
    private fun openApplications(classId: String, type: String): StudentRequestNotifyActivity {
        signIn(10455, "1", "classId" to classId)
        val m = open(ManagerClassActivity::class.java).also { manager = it }
        // txt_alls leads to teacher applications and txt_students to student ones.
        val link = m.v<View>(if (type == "1") R.id.txt_alls else R.id.txt_students)
        // A link is shown only while applications of its type are pending; one test watches
        // txt_students turn GONE once none is. So this waits for the counts to load.
        awaitUntil { link.visibility == View.VISIBLE }
        link.performClick()
        // The list screen loads its rows asynchronously, so callers get it only once at least one
        // row exists.
        val r = follow(m) as StudentRequestNotifyActivity
        awaitUntil { r.v<RecyclerView>(R.id.rlbase).childCount > 0 }
        return r
    }

    /** Approves pending row [i] of a student list into the group of radio [group]. */
    private fun approveStudent(r: Activity, i: Int, group: Int) {
        // The row's approve button opens a group dialog, and clicking a radio there approves at
        // once, with no further confirmation.
        click(r.v<RecyclerView>(R.id.rlbase).row(i), R.id.btCommit)
        click(dialogView(), group)
        // The row itself changes to the approved label once the server answers.
        awaitUntil { texts(r.v<RecyclerView>(R.id.rlbase).row(i)).contains("已通过") }
    }

    /** A class with students 10457 and 10458 in the given groups. */
    private fun classWithStudents(g1: Int = R.id.cb_one, g2: Int = R.id.cb_three): String {
        // Builds a class with two approved students by applying as each student and approving both
        // rows as the teacher. The defaults put the first row into cb_one and the second into
        // cb_three.
        val id = createClass()
        apply(10457, "2", "高一", "我是张同学")
        apply(10458, "2", "高一", "我是赵同学")
        val r = openApplications(id, "2")
        approveStudent(r, 0, g1)
        approveStudent(r, 1, g2)
        // Leaves the teacher signed in with this class current, which is where callers pick up.
        signIn(10455, "1", "classId" to id)
        return id
    }

    /** Opens the class tab; with [idled] false the main looper has not run, so no server answer has arrived. */
    private fun classTab(idled: Boolean = true): Pair<MainActivity, View> {
        // rl_three is the class tab in the main screen's bottom bar.
        val main = open(MainActivity::class.java)
        main.v<View>(R.id.rl_three).performClick()
        // Commits the tab's fragment transaction right away, so the fragment can be looked up by
        // its class-name tag below.
        main.supportFragmentManager.executePendingTransactions()
        // Skipping the idle leaves the fragment's requests unanswered. One test uses this to tap
        // before the class list has arrived.
        if (idled) idle()
        val f = main.supportFragmentManager.findFragmentByTag(ClassFragmentTwee::class.java.name)!!
        return main to f.view!!
    }

    /**
     * A user's pull down on the list. The widget calls its listener when its spinner animation ends,
     * which needs real drawing; the test calls that listener in its place.
     */
    private fun pull(swipe: SwipeRefreshLayout) {
        // Every event shares one down time. The finger goes from 50 to 1500 px in fifteen moves of
        // 100, far enough for the widget to start refreshing.
        val t = android.os.SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float) = android.view.MotionEvent.obtain(t, t, action, 100f, y, 0).also { swipe.dispatchTouchEvent(it) }
        ev(android.view.MotionEvent.ACTION_DOWN, 50f)
        for (y in 100..1500 step 100) ev(android.view.MotionEvent.ACTION_MOVE, y.toFloat())
        ev(android.view.MotionEvent.ACTION_UP, 1500f)
        assertTrue(swipe.isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun header(tab: View): View {
        val rv = tab.findViewById<RecyclerView>(R.id.rv)
        // The header is the feed's first row and the only one holding rl_exercise, so this waits
        // until that row is bound rather than any row.
        awaitUntil { rv.childCount > 0 && rv.getChildAt(0).findViewById<View>(R.id.rl_exercise) != null }
        return rv.getChildAt(0)
    }

    // ------------------------------------------------------------ jobs

    @Test
    fun classTabWithoutClassLeadsToCreateAndReloads() {
        // A teacher with no class yet.
        signIn(10455, "1")
        val (main, tab) = classTab()
        // With no class, the tab shows its empty view with an invitation, and its title is
        // disabled.
        awaitUntil { tab.findViewById<View>(R.id.nodata).visibility == View.VISIBLE }
        assertTrue(texts(tab).contains("加入班级使用\n班级通知、通知墙、作业版等"))
        assertFalse(tab.findViewById<View>(R.id.tv_title).isEnabled)
        // The search badge opens the class search.
        tab.findViewById<View>(R.id.search_badge).performClick()
        val search = follow(main) as SearchClass
        search.v<EditText>(R.id.et_name).setText("高一")
        search.v<View>(R.id.iv_search).performClick()
        // ll_no_class appears when the search finds nothing, and its button closes the search and
        // opens the create form.
        awaitUntil { search.v<View>(R.id.ll_no_class).visibility == View.VISIBLE }
        search.v<View>(R.id.btCommit).performClick()
        assertTrue(search.isFinishing)
        val create = follow(search) as CreateClass
        fillCreate(create, "高一(3)班")
        awaitUntil { create.isFinishing }
        // The create posts PublishHomeWorkNotify: the open class tab reloads with the new class.
        awaitUntil { tab.findViewById<View>(R.id.swipe).visibility == View.VISIBLE }
        assertEquals("高一(3)班", tab.findViewById<TextView>(R.id.tv_title).text.toString())
        // The subject is stored as an int under loginsubject. It is 2 here because fillCreate's
        // default spinner position is 2.
        assertEquals("2", app.getSharedPreferences("config", 0).getInt("loginsubject", 0).toString())
        assertTrue(pref("classId")!!.toInt() > 0)
    }

    @Test
    fun createClassChecksFormAndRefusesStudentsAndParents() {
        signIn(10455, "1")
        var a = open(CreateClass::class.java)
        a.v<View>(R.id.btCommit).performClick()
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast())
        a.v<EditText>(R.id.et_name).setText("北京")
        a.v<View>(R.id.btCommit).performClick()
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast())
        a.v<EditText>(R.id.et_identity_number).setText("第一中学")
        a.v<View>(R.id.btCommit).performClick()
        assertEquals("请选择班级名称", ShadowToast.getTextOfLatestToast())
        // 10457 signs in as a student and 10459 as a parent. Even a fully filled form is refused,
        // and the screen stays open.
        for (role in listOf("2", "3")) {
            signIn(if (role == "2") 10457 else 10459, role)
            a = open(CreateClass::class.java)
            fillCreate(a, "家长班")
            assertEquals("学生和家长不可创建", ShadowToast.getTextOfLatestToast())
            assertFalse(a.isFinishing)
        }
        // The server's list for the teacher stays empty, so neither the incomplete nor the refused
        // forms created a class.
        assertEquals(0, api("10161004", "userId" to 10455, "content" to "").getJSONArray("result").length())
    }

    @Test
    fun studentAndTeacherApplyFromSearch() {
        createClass()
        signIn(10457, "2")
        val s = open(SearchClass::class.java)
        s.v<EditText>(R.id.et_name).setText("高一")
        s.v<View>(R.id.iv_search).performClick()
        val list = s.v<RecyclerView>(R.id.rlview)
        awaitUntil { list.childCount > 0 }
        // A result row starts with the class name, its region and the apply label.
        assertEquals(listOf("高一(3)班", "北京", "申请加入"), texts(list.row(0)).take(3))
        click(list.row(0), R.id.btCommit)
        // A student gets no subject spinner, only the remark.
        assertEquals(View.GONE, dialogView().findViewById<View>(R.id.et_name).visibility)
        dialogView().findViewById<EditText>(R.id.edit_imageView).setText("我是张同学")
        click(dialogView(), R.id.btCommit)
        awaitUntil { s.isFinishing }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        // The group prompt that teachers get never reached the student.
        assertFalse(ShadowToast.showedToast("请选择分组"))
        // The second teacher picks the subject to teach (英语) in the spinner only teachers see.
        apply(10456, "1", "高一", "我教英语", subject = 3)
        signIn(10455, "1", "classId" to pref("classId")!!)
        val m = open(ManagerClassActivity::class.java)
        awaitUntil { m.v<View>(R.id.txt_alls).visibility == View.VISIBLE }
        // The management screen counts one pending application of each kind.
        assertTrue(texts(m.window.decorView).containsAll(listOf("共有1条学生申请", "共有1条老师申请")))
    }

    @Test
    fun teacherApprovesStudentIntoGroupAndRefusesAnother() {
        val id = createClass()
        apply(10457, "2", "高一", "我是张同学")
        apply(10458, "2", "高一", "我是赵同学")
        val r = openApplications(id, "2")
        val rows = r.v<RecyclerView>(R.id.rlbase)
        // The list title follows the type: student applications here, teacher applications for
        // type "1".
        assertEquals("学生申请", r.v<TextView>(R.id.tv_title).text.toString())
        assertTrue(texts(rows.row(0)).containsAll(listOf("张同学", "备注: 我是张同学", "高一(3)班.第一中学")))
        // Approves the first row into the cb_twee group, then refuses the second row with
        // bt_confruce.
        approveStudent(r, 0, R.id.cb_twee)
        click(rows.row(1), R.id.bt_confruce)
        awaitUntil { texts(rows.row(1)).contains("已拒绝") }
        // A refused row keeps only its refused label and loses the approve button.
        assertFalse(texts(rows.row(1)).contains("同意"))
        // The management screen behind reloads: 张同学 is in 中等组, 赵同学 in no group, no application pending.
        val groups = manager.v<RecyclerView>(R.id.rlstudets)
        // With nothing pending, the student applications link hides.
        awaitUntil { manager.v<View>(R.id.txt_students).visibility == View.GONE }
        awaitUntil { groups.childCount == 3 && texts(groups.row(1)) == listOf("中等组", "张同学") }
        // The first and last group rows carry only their headers, so flattening them yields just
        // the two group names.
        assertEquals(listOf("后进组", "尖子组"), listOf(texts(groups.row(0)), texts(groups.row(2))).flatten())
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    fun pendingApplicationBelowRefusedOnesKeepsItsButtons() {
        // Seeds six applications, each answered with status 2, then a seventh pending one, all
        // without screens.
        val id = createClass()
        repeat(6) {
            api("10161025", "userId" to 10457, "classId" to id, "type" to 2, "remark" to "我是张同学")
            val applies = api("10161026", "classId" to id, "type" to "2").getJSONArray("result")
            // After it+1 applications the list has it+1 entries, and index it is the last of them,
            // so each pass answers the application it just made.
            api("10161030", "apply_id" to applies.getJSONObject(it).getInt("applyId"), "status" to 2)
        }
        api("10161025", "userId" to 10457, "classId" to id, "type" to 2, "remark" to "再次申请")
        val rows = openApplications(id, "2").v<RecyclerView>(R.id.rlbase)
        // Scrolling down binds the pending row to a view that showed a refused one.
        repeat(40) { rows.scrollBy(0, 40); idle() }
        // Adapter position 6 is the seventh, pending application.
        val last = rows.findViewHolderForAdapterPosition(6)!!.itemView
        // The recycled view must show the approve and refuse buttons again, without the refused
        // label.
        assertTrue(texts(last).containsAll(listOf("备注: 再次申请", "同意", "拒绝")) && "已拒绝" !in texts(last))
    }

    @Test
    fun teacherApplicationIsApprovedWithoutGroupDialog() {
        val id = createClass()
        apply(10456, "1", "高一", "我教英语", subject = 3)
        val r = openApplications(id, "1")
        assertEquals("教师申请", r.v<TextView>(R.id.tv_title).text.toString())
        // Counts dialogs before the tap so the test can prove that approving a teacher opens none.
        val dialogs = ShadowDialog.getShownDialogs().size
        click(r.v<RecyclerView>(R.id.rlbase).row(0), R.id.btCommit)
        awaitUntil { texts(r.v<RecyclerView>(R.id.rlbase).row(0)).contains("已通过") }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // The teacher is still signed in with the class from openApplications, so this shows the
        // same class.
        val m = open(ManagerClassActivity::class.java)
        val teachers = m.v<RecyclerView>(R.id.rlteachers)
        // Two teachers are listed: the creator and the approved one, shown with the subject chosen
        // at spinner position 3.
        awaitUntil { teachers.childCount == 2 }
        assertEquals(listOf("李老师", "英语"), texts(teachers.row(1)))
    }

    @Test
    fun managerChangesStudentGroupAndRemovesStudent() {
        // Uses the default groups. The assertions below show the second student in the first group
        // row and the first student in the last.
        classWithStudents()
        val m = open(ManagerClassActivity::class.java)
        val groups = m.v<RecyclerView>(R.id.rlstudets)
        // Groups, teachers and the class name come from three requests.
        awaitUntil { groups.childCount == 3 && m.v<RecyclerView>(R.id.rlteachers).childCount == 1 }
        awaitUntil { m.v<EditText>(R.id.class_names).text.toString() == "高一(3)班" }
        assertEquals(listOf("王老师", "数学"), texts(m.v<RecyclerView>(R.id.rlteachers).row(0)))
        assertEquals(listOf("后进组", "赵同学"), texts(groups.row(0)))
        assertEquals(listOf("尖子组", "张同学"), texts(groups.row(2)))
        // 张同学 moves from 尖子组 to 中等组.
        click(groups.row(2), R.id.ll_wrap)
        click(dialogView(), R.id.et_name)
        click(dialogView(), R.id.cb_twee)
        awaitUntil { texts(groups.row(1)) == listOf("中等组", "张同学") }
        // The row the student left keeps only its group header.
        assertEquals(listOf("尖子组"), texts(groups.row(2)))
        // 赵同学 is removed from the class.
        click(groups.row(0), R.id.ll_wrap)
        // In the same dialog, et_identity_number removes the student from the class.
        click(dialogView(), R.id.et_identity_number)
        awaitUntil { texts(groups.row(0)) == listOf("后进组") }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun classInformationShowsDetailsAndDeletesClass() {
        // Two classes are made. The second, created last, becomes current, and only the first gets
        // homework.
        val first = createClass("高二(1)班", 3)
        homework(first, 3)
        val id = createClass()
        val m = open(ManagerClassActivity::class.java)
        // The class name loads asynchronously; tapping it opens the information screen.
        awaitUntil { m.v<EditText>(R.id.class_names).text.isNotEmpty() }
        m.v<View>(R.id.class_names).performClick()
        val info = follow(m) as ResultClassInformation
        awaitUntil { info.v<TextView>(R.id.et_name).text.isNotEmpty() }
        // The information screen lists the class name, region, creator and creator id first, and
        // shows the class id separately.
        assertEquals(listOf("高一(3)班", "北京", "王老师", "创建人ID:10455"), texts(info.v(R.id.fl_sub_class)).take(4))
        assertEquals("班级ID:$id", info.v<TextView>(R.id.et_name).text.toString())
        // Delete asks for confirmation, and call_service_tv confirms. The screen then finishes and
        // opens the main screen.
        info.v<View>(R.id.btCommit).performClick()
        click(dialogView(), R.id.call_service_tv)
        awaitUntil { info.isFinishing }
        val main = follow(info) as MainActivity
        // One class remains on the server for the teacher.
        assertEquals(1, api("10161039", "userId" to 10455).getJSONArray("result").length())
        main.v<View>(R.id.rl_three).performClick()
        idle()
        val tab = main.supportFragmentManager.findFragmentByTag(ClassFragmentTwee::class.java.name)!!.view!!
        // The deleted class was the current one: the remaining class takes its place, title and feed.
        awaitUntil { tab.findViewById<TextView>(R.id.tv_title).text.toString() == "高二(1)班" }
        // Preferences now hold the remaining class's id, name and subject "3".
        assertEquals(listOf(first, "高二(1)班", "3"), listOf(pref("classId"), pref("className"), pref("classSubject")))
        val rv = tab.findViewById<RecyclerView>(R.id.rv)
        awaitUntil { rv.childCount > 1 }
        assertEquals(listOf("王老师", "发布了作业"), texts(rv.row(1)).take(2))
    }

    @Test
    fun studentSeesClassMembersFromClassTab() {
        val id = classWithStudents()
        // The student signs in with the class and its name already current.
        signIn(10457, "2", "classId" to id, "className" to "高一(3)班")
        val (main, tab) = classTab()
        awaitUntil { tab.findViewById<View>(R.id.swipe).visibility == View.VISIBLE }
        // For a member of a class, the tab's title is enabled and opens the member list.
        tab.findViewById<View>(R.id.tv_title).performClick()
        val see = follow(main) as StudentSeeClassAllNumbersActivity
        val students = see.v<RecyclerView>(R.id.rlstudets)
        // The student's view lists the two students in one flat list with no group rows, plus the
        // one teacher.
        awaitUntil { students.childCount == 2 && see.v<RecyclerView>(R.id.rlteachers).childCount == 1 }
        assertEquals(listOf("王老师", "数学"), texts(see.v<RecyclerView>(R.id.rlteachers).row(0)))
        assertEquals(listOf("张同学", "赵同学"), (0..1).flatMap { texts(students.row(it)) })
    }

    @Test
    fun classTabSwitchesClassAndShowsFeedAndHomeworkCards() {
        // The class created last is current. Only the first class gets homework, in subject 2.
        val first = createClass("高一(3)班")
        val second = createClass("高二(1)班", 3)
        homework(first, 2)
        val (_, tab) = classTab(idled = false)
        // Change class tapped before the class list has come back opens nothing.
        val before = ShadowDialog.getLatestDialog()
        // The tab opened without idling, so the class list has not arrived and the tap must show
        // no dialog.
        tab.findViewById<View>(R.id.llchange_class).performClick()
        assertSame(before, ShadowDialog.getLatestDialog())
        idle()
        // The current class is still the last one created.
        assertEquals(second, pref("classId"))
        // The class list's reply shows the list and stores the current class's subject.
        awaitUntil { tab.findViewById<View>(R.id.swipe).visibility == View.VISIBLE && pref("classSubject") != null }
        assertEquals("高二(1)班", tab.findViewById<TextView>(R.id.tv_title).text.toString())
        // The saved subject is the current class's (英语), not the first listed class's.
        assertEquals("3", pref("classSubject"))
        // The first class's feed must not answer after the switch below.
        awaitReplies()
        // The change-class dialog lists both classes, each row holding only its name.
        tab.findViewById<View>(R.id.llchange_class).performClick()
        val rows = dialogView().findViewById<RecyclerView>(R.id.rlview)
        idle()
        assertEquals(listOf("高一(3)班", "高二(1)班"), (0..1).map { texts(rows.row(it)).single() })
        // Picking a row saves the class at once: the preferences are checked without waiting.
        click(rows.row(0), R.id.rl_wraper)
        assertEquals(first, pref("classId"))
        assertEquals("高一(3)班", pref("className"))
        assertEquals("2", pref("classSubject"))
        val rv = tab.findViewById<RecyclerView>(R.id.rv)
        awaitUntil { rv.childCount > 1 }
        assertEquals(listOf("王老师", "发布了作业"), texts(rv.row(1)).take(2))
        val cards = header(tab).findViewById<RecyclerView>(R.id.rl_knowledge)
        awaitUntil { cards.childCount > 0 }
        // The subject card counts one knowledge point and one exercise, both from homework above,
        // and nobody has finished it yet.
        assertEquals(listOf("数学", "1知识点", "1习题", "0人已完成"), texts(cards.row(0)))
        // Pull to refresh reloads the feed and clears the spinner.
        val swipe = tab.findViewById<SwipeRefreshLayout>(R.id.swipe)
        // Pulling reloads the feed. The spinner must stop once the new feed is in.
        pull(swipe)
        awaitUntil { !swipe.isRefreshing && rv.childCount > 1 }
        assertEquals(listOf("王老师", "发布了作业"), texts(rv.row(1)).take(2))
    }

    @Test
    fun teacherPublishesNoticeShownInClassHeader() {
        createClass()
        val (main, tab) = classTab()
        // The header's publish button is shown to the teacher and opens the notice editor.
        header(tab).findViewById<View>(R.id.img_publish).performClick()
        val pub = follow(main) as PublishNotifyActivity
        pub.v<EditText>(R.id.et_name).setText("明天开家长会")
        pub.v<EditText>(R.id.et_identity).setText("下午三点")
        // Counts dialogs before publishing, to show publishing opens none.
        val dialogs = ShadowDialog.getShownDialogs().size
        // A new notice has nothing to update or delete: both return quietly.
        pub.deleteNotify()
        pub.updateNotify("明天开家长会", "下午三点")
        // The editor's right text action publishes the notice and closes the screen.
        pub.getRightTextView().performClick()
        awaitUntil { pub.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        val swipe = tab.findViewById<SwipeRefreshLayout>(R.id.swipe)
        // The tab was open before the notice was published, so it is pulled to reload.
        pull(swipe)
        awaitUntil { header(tab).findViewById<RecyclerView>(R.id.rl_exercise).childCount > 0 }
        val row = header(tab).findViewById<RecyclerView>(R.id.rl_exercise).row(0)
        // A notice row shows its title and then the teacher's subject with 老师. Subject 2 comes
        // from createClass's default.
        assertEquals(listOf("明天开家长会", "数学老师"), texts(row).take(2))
    }

    @Test
    fun teacherUpdatesAndDeletesNoticeFromHistory() {
        // Subject 3 makes the notice's author show as 英语老师.
        val id = createClass(subject = 3)
        // Seeds one notice directly, so the history has a row to edit.
        api("10161020", "userId" to 10455, "classId" to id, "title" to "旧标题", "content" to "旧内容")
        val (main, tab) = classTab()
        // History is opened again from the header each time, so every visit loads fresh rows.
        fun history(): Activity {
            header(tab).findViewById<View>(R.id.txt_alls).performClick()
            return follow(main)
        }
        var history = history()
        var list = history.v<RecyclerView>(R.id.rlbase)
        awaitUntil { list.childCount == 1 }
        assertEquals(listOf("旧标题", "英语老师"), texts(list.row(0)).take(2))
        // Tapping a history row opens the notice in the editor with its saved title and content.
        click(list.row(0), R.id.rlbg)
        var detail = follow(history) as PublishNotifyActivity
        assertEquals("旧内容", detail.v<EditText>(R.id.et_identity).text.toString())
        detail.v<EditText>(R.id.et_name).setText("新标题")
        // The editor's right text asks for confirmation; call_tv saves the changed title.
        detail.v<View>(R.id.right_text).performClick()
        click(dialogView(), R.id.call_tv)
        awaitUntil { detail.isFinishing }
        history = history()
        list = history.v<RecyclerView>(R.id.rlbase)
        awaitUntil { list.childCount == 1 && texts(list.row(0))[0] == "新标题" }
        click(list.row(0), R.id.rlbg)
        detail = follow(history) as PublishNotifyActivity
        // On the second visit, call_service_tv in the same dialog deletes the notice.
        detail.v<View>(R.id.right_text).performClick()
        ShadowToast.reset() // the update said "操作成功" too
        click(dialogView(), R.id.call_service_tv)
        awaitUntil { ShadowToast.getTextOfLatestToast() == "操作成功" }
        // The server now lists no notices for the class.
        assertEquals(0, api("10161024", "classId" to id).getJSONArray("result").length())
    }

    @Test
    fun studentSeesNoticeReadOnly() {
        val id = classWithStudents()
        api("10161020", "userId" to 10455, "classId" to id, "title" to "明天开家长会", "content" to "下午三点")
        signIn(10457, "2", "classId" to id)
        val (main, tab) = classTab()
        val h = header(tab)
        // Students get no publish button in the header.
        assertEquals(View.GONE, h.findViewById<View>(R.id.img_publish).visibility)
        val notices = h.findViewById<RecyclerView>(R.id.rl_exercise)
        awaitUntil { notices.childCount == 1 }
        click(notices.row(0), R.id.rlbg)
        val detail = follow(main) as PublishNotifyActivity
        assertEquals("明天开家长会", detail.v<EditText>(R.id.et_name).text.toString())
        // For a student the notice opens read-only: neither field takes focus, the action is
        // hidden and the title reads as notice details.
        assertFalse(detail.v<EditText>(R.id.et_name).isFocusable || detail.v<EditText>(R.id.et_identity).isFocusable)
        assertFalse(detail.v<View>(R.id.right_text).isShown)
        assertEquals("通知详情", detail.v<TextView>(R.id.tv_title).text.toString())
    }
}
