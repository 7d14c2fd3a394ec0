/*
 * Runs the host package's launcher login screen: the agreement line with its two clickable links,
 * password login and SMS-code login, together with their form checks and server refusals. launch
 * resolves the single launcher activity from the manifest and builds LoginActivity with that
 * intent, made visible so clicks land. Success cases wait for the next started activity and check
 * the user id and flags stored in "config". Refusal cases wait for the progress dialog to close
 * and then read the toast. The SMS tests fetch the issued code through server.lastSmsCode, and the
 * last test swaps the server address in the yh.server system property for one-off replies.
 */
package com.daldano.video.education

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.daldano.yinghuoai.video.home.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.daldano.yinghuoai.video.R as AiR

/** Issue 4, items 1–3: the login screen (launcher), password login and SMS-code login. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AppTest() {

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)

    /**
     * single() fails the test unless exactly one activity answers the launcher intent. Its class
     * name goes on the intent, so LoginActivity is built as if the home screen had launched it.
     */
    private fun launch(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        // visible() attaches the window, so views are laid out and shown before any clicks.
        return Robolectric.buildActivity(LoginActivity::class.java, Intent(launch).setClassName(app, name))
            .setup().visible().get()
    }

    /**
     * Generic lookup, so each call site chooses the view type it needs.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * ll_ok is the login button in both password and code mode.
     */
    private fun login(a: Activity) = a.v<View>(AiR.id.ll_ok).performClick()

    /** Waits until the login request is answered (the progress dialog closes). */
    private fun awaitAnswer() = awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }

    @Test
    fun startShowsAgreementWhoseLinksOpenH5() {
        val a = launch()
        val text = a.v<TextView>(AiR.id.tv_user_protocol).text
        assertEquals("我已阅读并同意《萤火AI用户协议》和《隐私条款》", text.toString())
        // Spans are sorted by their start position so they pair with the expected list in reading
        // order.
        val spans = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
        val expected = listOf("《萤火AI用户协议》" to ("用户协议" to "aipolicy.htm"), "《隐私条款》" to ("隐私政策" to "aiprivacy.htm"))
        assertEquals(2, spans.size)
        spans.zip(expected).forEach { (span, exp) ->
            assertEquals(exp.first, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
            // Calls onClick on the span directly with the text view, as a tap on the link would.
            span.onClick(a.v(AiR.id.tv_user_protocol))
            // Each click's intent is consumed here, so the second link reads its own intent.
            val h5 = Robolectric.buildActivity(H5::class.java, shadowOf(a).nextStartedActivity).setup().get()
            assertEquals(exp.second.first, h5.findViewById<TextView>(R.id.tv_title).text.toString())
            val web = h5.findViewById<FrameLayout>(R.id.h5_content_fl).getChildAt(0) as WebView
            assertTrue(shadowOf(web).lastLoadedUrl.endsWith(exp.second.second))
        }
    }

    @Test
    fun passwordLoginStoresUserAndOpensRoleScreen() {
        val a = launch()
        // The screen starts in code mode. One click on tv_change switches to password login, after
        // which its label offers code login.
        val change = a.v<TextView>(AiR.id.tv_change)
        change.performClick()
        assertEquals("验证码登录", change.text.toString())
        // In password mode ll_log is shown and ll_rgt hidden.
        assertEquals(View.VISIBLE, a.v<View>(AiR.id.ll_log).visibility)
        assertEquals(View.GONE, a.v<View>(AiR.id.ll_rgt).visibility)
        val pwd = a.v<EditText>(AiR.id.et_pwd)
        a.v<EditText>(AiR.id.et_phone).setText("13800000001")
        pwd.setText("teacher01")
        // The first tap on rl_eye shows the password in plain text and makes show_ok visible; the
        // second tap masks it again.
        a.v<View>(AiR.id.rl_eye).performClick()
        assertTrue(pwd.transformationMethod is HideReturnsTransformationMethod)
        assertEquals(View.VISIBLE, a.v<View>(AiR.id.show_ok).visibility)
        a.v<View>(AiR.id.rl_eye).performClick()
        assertTrue(pwd.transformationMethod is PasswordTransformationMethod)
        // The agreement box must be ticked, or login stops at the first check.
        a.v<CheckBox>(AiR.id.checkbox).isChecked = true
        login(a)
        awaitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginTestActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Defaults to -1 so a missing id fails. The server is expected to answer this phone and
        // password with user 10455.
        assertEquals(10455, prefs().getInt("loginuserid", -1))
        assertEquals("1", prefs().getString("loginType", null))
        assertTrue(prefs().getBoolean("IF_LOGIN", false))
    }

    @Test
    fun passwordLoginChecksFormAndRefusesWrongPassword() {
        val a = launch()
        a.v<View>(AiR.id.tv_change).performClick()
        // Checks run in a fixed order: agreement first, then phone, then password format, so each
        // fix reveals the next message.
        login(a)
        assertEquals("请勾选下方的用户协议条款", ShadowToast.getTextOfLatestToast())
        a.v<CheckBox>(AiR.id.checkbox).isChecked = true
        login(a)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        a.v<EditText>(AiR.id.et_phone).setText("13800000001")
        // An empty value, a five-character value and one containing an underscore must all be
        // rejected as badly formed.
        for (bad in listOf("", "abc12", "teacher_01")) {
            a.v<EditText>(AiR.id.et_pwd).setText(bad)
            login(a)
            assertEquals("请输入正确格式密码", ShadowToast.getTextOfLatestToast())
        }
        // None of these reached the server: no progress dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog())
        // A well-formed but wrong password gets through the form checks, and the server refuses
        // it.
        a.v<EditText>(AiR.id.et_pwd).setText("teacher02")
        login(a)
        awaitAnswer()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        // Nothing about the user is stored after a refusal.
        assertFalse(prefs().contains("loginuserid"))
    }

    @Test
    fun smsCodeLoginOpensRoleScreen() {
        val a = launch()
        val code = a.v<EditText>(AiR.id.et_code)
        val send = a.v<TextView>(AiR.id.tv_code)
        // The code field stays disabled until a code has been requested.
        assertFalse(code.isEnabled)
        a.v<EditText>(AiR.id.et_phone).setText("13800000003")
        send.performClick()
        assertTrue(code.isEnabled)
        // While the send countdown runs, the send label is not clickable. The wait covers both the
        // server recording the code and the label showing its countdown suffix.
        assertFalse(send.isClickable)
        awaitUntil { server.lastSmsCode("13800000003") != null && send.text.endsWith("秒后可重新发送") }
        code.setText(server.lastSmsCode("13800000003"))
        a.v<CheckBox>(AiR.id.checkbox).isChecked = true
        login(a)
        awaitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginTestActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(10457, prefs().getInt("loginuserid", -1))
        assertTrue(prefs().getBoolean("IF_LOGIN", false))
    }

    @Test
    fun smsCodeChecksPhoneAndCodeAndRefusesWrongCode() {
        val a = launch()
        val send = a.v<TextView>(AiR.id.tv_code)
        // The phone is checked before any code is sent: first for presence, then for format.
        send.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        // An 11-digit number starting with 12 fails the format check and leaves the code field
        // disabled.
        a.v<EditText>(AiR.id.et_phone).setText("12345678901")
        send.performClick()
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast())
        assertFalse(a.v<EditText>(AiR.id.et_code).isEnabled)
        a.v<EditText>(AiR.id.et_phone).setText("13800000004")
        send.performClick()
        awaitUntil { server.lastSmsCode("13800000004") != null }
        a.v<CheckBox>(AiR.id.checkbox).isChecked = true
        login(a)
        // Checks run in order: first that a code is present, then its format, and only then does
        // the server judge it.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        a.v<EditText>(AiR.id.et_code).setText("12")
        login(a)
        assertEquals("请输入正确格式验证码", ShadowToast.getTextOfLatestToast())
        // Adds one to the issued code, wraps with % 10000 and pads to four digits, so the guess is
        // well formed but never equal. For example "0427" gives 428, shown as "0428", and "9999"
        // gives "0000".
        val wrong = ((server.lastSmsCode("13800000004")!!.toInt() + 1) % 10000).toString().padStart(4, '0')
        a.v<EditText>(AiR.id.et_code).setText(wrong)
        login(a)
        awaitAnswer()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A refusal that still carries a user, and an error page that is no JSON, log nobody in and close the dialog.
        for (reply in listOf("{\"code\":1003,\"msg\":\"验证码已过期\",\"user\":{\"userId\":10457}}", "<html>502 Bad Gateway</html>")) {
            // replying starts a local server that gives every request the fixed reply. The finally
            // block restores yh.server and stops that server even if the wait throws.
            val other = replying(reply)
            System.setProperty("yh.server", "http://127.0.0.1:${other.address.port}")
            try { login(a); awaitAnswer() } finally { System.setProperty("yh.server", server.base()); other.stop(0) }
        }
        // The JSON refusal's msg is shown, and the HTML reply that follows must not raise a
        // different toast.
        assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        // The userId carried by the refusal must not be stored.
        assertFalse(prefs().contains("loginuserid"))
    }
}
