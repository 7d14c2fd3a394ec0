/*
 * Drives the screens reached after a login: the role screen (LoginTestActivity) with its role
 * dialog, the teacher verification form, the SuccessActivity countdown, MainActivity's tabs, the
 * host app's screen and the settings screen. Each test first seeds the "config" preferences,
 * through loggedIn or the base class's signIn. It then builds an activity with Robolectric and
 * asserts on the next started activity, the latest dialog or toast, and the stored "logintype".
 * next and chooseRole wait with awaitUntil because the role screen decides after setup returns.
 * openSettings and assertLoggedOut pair up for the two logout paths.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.TextView
import com.daldano.video.education.fragment.ClassFragmentTwee
import com.daldano.video.education.fragment.HomeFragment
import com.daldano.video.education.fragment.MeFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 4, items 4–9: role choice, teacher verification, main tabs, host screen, settings. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsAfterLoginTest : AppTest() {

    /**
     * Every helper and assertion reads the same "config" file the screens write, so values seeded
     * here are what the app sees, and the app's writes are what the assertions check.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)

    /** What goMainView leaves after a login: the user id and "loginType", no role yet. */
    private fun loggedIn(userId: Int) = prefs().edit().putInt("loginuserid", userId).putString("loginType", "1").commit()

    /**
     * Waits until some activity has been started and returns its class name. peek leaves the
     * intent queued, so a later nextStartedActivity call in the same test can still build the next
     * screen from it, as in the submit test.
     */
    private fun next(a: Activity): String? {
        awaitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).peekNextStartedActivity().component?.className
    }

    /**
     * setup() runs create, start and resume, so the role decision begins here; callers must seed
     * preferences before calling it.
     */
    private fun roleScreen() = Robolectric.buildActivity(LoginTestActivity::class.java).setup().get()

    /**
     * Seeds a login with no stored role, waits for the role dialog and clicks the given row inside
     * it. The returned activity is what the caller inspects for the screen that choice started.
     */
    private fun chooseRole(userId: Int, row: Int): LoginTestActivity {
        loggedIn(userId)
        val a = roleScreen()
        // getLatestDialog is null until a dialog exists, hence the safe call; the wait ends only
        // once a dialog is actually showing.
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
        return a
    }

    @Test
    fun verifiedTeacherGoesStraightToMain() {
        // Only loginuserid and loginType are stored; the "logintype" checked below has to be
        // written by the role screen itself.
        loggedIn(10455)
        val a = roleScreen()
        assertEquals(MainActivity::class.java.name, next(a))
        assertEquals("1", prefs().getString("logintype", null))
        // No dialog may have been created at all: for this user the role is settled without
        // asking.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun roleDialogBranches() {
        // rl_wraper is the teacher row. It must open the verification form, store role "1" before
        // verification and close the role screen.
        val teacher = chooseRole(10456, R.id.rl_wraper)
        assertEquals(InsertTeacherInformation::class.java.name, next(teacher))
        assertEquals("1", prefs().getString("logintype", null))
        assertTrue(teacher.isFinishing)
        // The student row maps to "2" and the parent row to "3"; both go to Main and finish the
        // role screen.
        for ((user, row, role) in listOf(Triple(10457, R.id.rl_student, "2"), Triple(10459, R.id.rl_parent, "3"))) {
            // Clears the previous pass's role so chooseRole still takes the dialog path; a stored
            // role skips the dialog, as storedStudentSkipsDialog shows.
            prefs().edit().remove("logintype").commit()
            val a = chooseRole(user, row)
            assertEquals(MainActivity::class.java.name, next(a))
            assertEquals(role, prefs().getString("logintype", null))
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun storedStudentSkipsDialog() {
        // Stores role "2" together with a classId of "7" through the base class helper.
        signIn(10457, "2", "classId" to "7")
        val a = roleScreen()
        // Read without waiting, so a stored role must be routed during setup itself.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        // The seeded classId "7" is expected to be reset to an empty string on this path.
        assertEquals("", prefs().getString("classId", null))
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Fills name, identity number and certificate number, then presses commit. The form stays open
     * after a refusal, so one instance serves several submissions.
     */
    private fun typeIn(a: Activity, name: String, id: String, cert: String) {
        a.findViewById<AppCompatEditText>(R.id.et_name).setText(name)
        a.findViewById<AppCompatEditText>(R.id.et_identity_number).setText(id)
        a.findViewById<AppCompatEditText>(R.id.et_identity).setText(cert)
        a.findViewById<View>(R.id.btCommit).performClick()
    }

    @Test
    fun teacherVerificationChecksInOrder() {
        loggedIn(10456)
        val a = Robolectric.buildActivity(InsertTeacherInformation::class.java).setup().get()
        // Each case puts its first problem at a different step of the check order: empty name
        // first, then empty identity number, then empty certificate, then a badly formed identity
        // number. The last case has 18 characters and is still refused, while the accepted number
        // in the next test ends in X.
        val cases = listOf(
            listOf("", "", "") to "请填写姓名",
            listOf("李华", "", "T123") to "请填写身份证",
            listOf("李华", "123", "") to "请填写证书编号",
            listOf("李华", "410001199101011230", "T123") to "请正确填写身份证")
        for ((input, msg) in cases) {
            typeIn(a, input[0], input[1], input[2])
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
        }
        // None of the refused inputs may start another screen or close the form.
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
    }

    @Test
    fun teacherVerificationSubmitsAndCountsDownToMain() {
        loggedIn(10456)
        val form = Robolectric.buildActivity(InsertTeacherInformation::class.java).setup().get()
        assertEquals("教师认证", form.findViewById<TextView>(R.id.tv_title).text.toString())
        // A valid set of inputs: the form must start SuccessActivity and finish itself.
        typeIn(form, "李华", "41000119910101123X", "T2020001")
        assertEquals(SuccessActivity::class.java.name, next(form))
        assertTrue(form.isFinishing)

        // Builds the success screen from the exact intent the form started, so it sees the same
        // extras.
        val done = Robolectric.buildActivity(SuccessActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val counter = done.findViewById<TextView>(R.id.txtCounter)
        val seen = mutableListOf<String>()
        // Advances the main looper in 250 ms steps and records each new counter text. The loop
        // stops as soon as Main is started, or after 10 distinct texts so a stalled countdown
        // cannot spin forever.
        while (shadowOf(done).peekNextStartedActivity() == null && seen.size < 10) {
            if (seen.lastOrNull() != counter.text.toString()) seen += counter.text.toString()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
        // The final text is appended because the last tick can land in the same step that starts
        // Main. Blanks are dropped and repeats collapsed, so the counter must pass through 5 down
        // to 0 once each.
        assertEquals(listOf("5", "4", "3", "2", "1", "0"), (seen + counter.text.toString()).filter { it.isNotEmpty() }.distinct())
        // The counter is hidden once the countdown has ended.
        assertEquals(View.GONE, counter.visibility)
        assertEquals(MainActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
        assertTrue(done.isFinishing)

        // 10161041 now reports the teacher verified: the role screen opens Main without the dialog.
        prefs().edit().remove("logintype").commit()
        // With the stored role removed, only the verification just submitted can let the role
        // screen skip the dialog.
        val again = roleScreen()
        assertEquals(MainActivity::class.java.name, next(again))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun successScreenStartsItselfAndStopsCountingOnceLeft() {
        loggedIn(10456)
        val form = Robolectric.buildActivity(InsertTeacherInformation::class.java).setup().get()
        // Calls the static start helper with the form as context instead of submitting, so this
        // checks the intent that helper builds.
        SuccessActivity.start(form)
        assertEquals(SuccessActivity::class.java.name, next(form))
        val done = Robolectric.buildActivity(SuccessActivity::class.java, shadowOf(form).nextStartedActivity).setup()
        // Back during the countdown: the closed screen opens nothing later.
        done.get().onBackPressed()
        // Runs the full teardown before idling, so any pending countdown callbacks now belong to a
        // destroyed screen.
        done.pause().stop().destroy()
        // Eight seconds covers the whole 5-to-0 countdown from the previous test with room to
        // spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertNull(shadowOf(done.get()).nextStartedActivity)
    }

    @Test
    fun mainTabsSwitchFragmentsAndIcons() {
        signIn(10455, "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        // Runs pending transactions, then expects exactly one visible fragment. singleOrNull gives
        // null when none or several are visible, and the type checks then fail.
        fun shown(): Fragment? { fm.executePendingTransactions(); return fm.fragments.singleOrNull { !it.isHidden } }
        // A tab counts as selected when its view is VISIBLE; the _ok views are the selected icons.
        fun ok(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE
        val ss = main.resources.getColor(R.color.color_main_ss)
        assertTrue(shown() is HomeFragment)
        // At start the home tab (tab two) shows its selected icon, and neither its plain icon nor
        // tab three's selected icon is visible.
        assertTrue(ok(R.id.tab_two_ok) && !ok(R.id.tab_two) && !ok(R.id.tab_three_ok))
        val home = shown()
        // Each triple holds the tab row to click, the fragment class to expect, and the selected
        // icon plus the label whose text colour must turn color_main_ss.
        for ((tab, cls, icons) in listOf(Triple(R.id.rl_three, ClassFragmentTwee::class.java, R.id.tab_three_ok to R.id.tv_three),
                Triple(R.id.rl_four, MeFragment::class.java, R.id.tab_four_ok to R.id.tv_four))) {
            main.findViewById<View>(tab).performClick()
            assertTrue(cls.isInstance(shown()))
            assertTrue(ok(icons.first) && !ok(R.id.tab_two_ok))
            assertEquals(ss, main.findViewById<TextView>(icons.second).currentTextColor)
        }
        main.findViewById<View>(R.id.rl_two).performClick()
        // Going back home must reuse the first HomeFragment. Three fragments in total means tabs
        // are hidden and shown, not replaced.
        assertSame(home, shown())
        assertEquals(3, fm.fragments.size)
        assertTrue(ok(R.id.tab_two_ok) && !ok(R.id.tab_four_ok))
        // A class-creation notice on the event bus brings up the class tab.
        EventBus.getDefault().post(MainActivity.CreateClassNotify())
        // The notice must switch both the visible fragment and the selected icon, from home to the
        // class tab.
        assertTrue(shown() is ClassFragmentTwee)
        assertTrue(ok(R.id.tab_three_ok) && !ok(R.id.tab_two_ok))
    }

    @Test
    fun hostScreenOpensEducationMain() {
        // Uses the host app's own MainActivity and R, which differ from this package's
        // MainActivity that the click is expected to open.
        val host = Robolectric.buildActivity(com.daldano.yinghuoai.video.MainActivity::class.java).setup().get()
        host.findViewById<View>(com.daldano.yinghuoai.video.R.id.hellview).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    /** Opens Settings from the me tab; returns the running MainActivity controller and the settings screen. */
    private fun openSettings(): Pair<org.robolectric.android.controller.ActivityController<MainActivity>, SettingActivity> {
        signIn(10455, "1")
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        ctl.get().findViewById<View>(R.id.rl_four).performClick()
        // Idling lets the me tab's fragment attach its views, so R.id.setting can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        ctl.get().findViewById<View>(R.id.setting).performClick()
        val intent = shadowOf(ctl.get()).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        // MainActivity stays alive in the returned controller so assertLoggedOut can deliver the
        // back intent to it.
        return ctl to Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    /**
     * Logout must store logintype "-1", set IF_LOGIN to false, finish settings and start
     * MainActivity with extra back="back". The singleTask launch mode is checked so that passing
     * the intent to the running instance through newIntent matches a device, where that instance
     * must then finish.
     */
    private fun assertLoggedOut(ctl: org.robolectric.android.controller.ActivityController<MainActivity>, s: SettingActivity) {
        assertEquals("-1", prefs().getString("logintype", null))
        // Defaults to true so a missing key fails the check.
        assertFalse(prefs().getBoolean("IF_LOGIN", true))
        assertTrue(s.isFinishing)
        val back: Intent = shadowOf(s).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        assertEquals("back", back.getStringExtra("back"))
        val info = s.packageManager.getActivityInfo(back.component!!, 0)
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        ctl.newIntent(back)
        assertTrue(ctl.get().isFinishing)
    }

    @Test
    fun settingsRowsOpenAgreementPages() {
        val (_, s) = openSettings()
        assertEquals("设置", s.findViewById<TextView>(R.id.tv_title).text.toString())
        // Each row maps to the H5 title it must show and the page name its WebView URL must end
        // with.
        for ((row, page) in listOf(R.id.xieyi to ("服务协议" to "aipolicy.htm"), R.id.zhengce to ("隐私政策" to "aiprivacy.htm"))) {
            s.findViewById<View>(row).performClick()
            val h5 = Robolectric.buildActivity(H5::class.java, shadowOf(s).nextStartedActivity).setup().get()
            assertEquals(page.first, h5.findViewById<TextView>(R.id.tv_title).text.toString())
            // The WebView is expected as the first child of h5_content_fl.
            val web = h5.findViewById<android.widget.FrameLayout>(R.id.h5_content_fl).getChildAt(0) as android.webkit.WebView
            assertTrue(shadowOf(web).lastLoadedUrl.endsWith(page.second))
        }
    }

    @Test
    fun settingsLogOutClosesMain() {
        val (ctl, s) = openSettings()
        // lltopsss logs out directly, with no confirmation dialog.
        s.findViewById<View>(R.id.lltopsss).performClick()
        assertLoggedOut(ctl, s)
    }

    @Test
    fun settingsCancelAccountLogsOut() {
        val (ctl, s) = openSettings()
        s.findViewById<View>(R.id.zhuxiaos).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // call_service_tv confirms the cancellation. It must show the success toast and close the
        // dialog, and the same logout checks then apply.
        dialog.findViewById<View>(R.id.call_service_tv).performClick()
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        assertLoggedOut(ctl, s)
    }
}
