/*
 * Checks the launch path Android takes. It resolves the manifest's one launcher activity for this
 * package and asserts that it is LoginActivity. It then builds and shows that activity with the
 * same intent and checks its phone field and agreement text.
 */
package com.daldano.video.education

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.daldano.yinghuoai.video.home.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app starts the way Android starts it: the manifest's launcher activity, with its views. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun launcherOpensLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test when no activity, or more than one, answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        assertEquals(LoginActivity::class.java.name, info.name)

        // The launch intent is copied and made explicit for the resolved class, so the activity
        // gets the action and category that a home-screen start would give it.
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<LoginActivity>,
            Intent(launch).setClassName(app, info.name)).setup().visible().get()
        assertNotNull(activity.findViewById<EditText>(com.daldano.yinghuoai.video.R.id.et_phone))
        val agreement = activity.findViewById<TextView>(com.daldano.yinghuoai.video.R.id.tv_user_protocol)
        assertTrue(agreement.text.contains("《隐私条款》"))
        // What the first screen shows, for the README's start command.
        println("First screen (${info.name}): " + visibleTexts(activity.window.decorView))
    }
}
