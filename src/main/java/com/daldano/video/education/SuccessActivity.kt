/*
 * Shows a teacher-verification success screen where an image spins while a countdown runs, then
 * swaps to a success image and moves on to the main screen. initView starts the animation and
 * posts the first tick to CountDownHandler. The handler holds the activity only weakly, updates
 * txtCounter each second, calls showSuccess on the last second and calls goMain once the count
 * reaches zero. onDestroy drops pending ticks so none reach a finished activity.
 */
package com.daldano.video.education

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.daldano.video.education.base.EBaseActivity
import java.lang.ref.WeakReference

class SuccessActivity : EBaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SuccessActivity::class.java))
        }
    }

    lateinit var aniImg: AppCompatImageView
    lateinit var txtCounter: AppCompatTextView
    lateinit var countDownHandler: SuccessActivity.CountDownHandler

    override fun initView() {
        setTitle("教师认证")
        aniImg = findViewById(R.id.img_delete)
        txtCounter = findViewById<AppCompatTextView>(R.id.txtCounter)
        countDownHandler = CountDownHandler(this)
        val animaition = AnimationUtils.loadAnimation(this, R.anim.test)
        val lin = LinearInterpolator()
        animaition.interpolator = lin
        aniImg.startAnimation(animaition)

        // obj carries the remaining time in milliseconds
        var msg = countDownHandler.obtainMessage()
        msg.arg1 = 0;
        msg.arg2 = 1;
        msg.what = 88888;
        msg.obj = 5000
        // The first tick arrives one second after initView; starting from 5000, the display reads
        // 5, 4, 3, 2, 1 at one-second steps, and goMain runs about six seconds after start.
        countDownHandler.sendMessageDelayed(msg, 1000)
    }

    override fun initData() {

    }

    class CountDownHandler(activity: SuccessActivity) : Handler() {

        /**
         * A weak reference lets the activity be collected after it closes, in which case
         * handleMessage returns without touching any view.
         */
        val activityReference = WeakReference<SuccessActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityReference.get() ?: return

            when (msg.what) {
                88888 -> {
                    var countNumber = msg.obj as Int
                    activity.getmCountNumber().setText((countNumber / 1000).toString())
                    val reMsg = Message.obtain()
                    reMsg.arg1 = 0;
                    reMsg.arg2 = 1;
                    reMsg.what = 88888;
                    reMsg.obj = countNumber - 1000;
                    // At 1000 the success image is shown, but one more tick carrying 0 is still
                    // sent, and that tick is the one that calls goMain.
                    if (countNumber == 1000) {
                        activity.showSuccess()
                    }

                    if (countNumber > 0) {
                        sendMessageDelayed(reMsg, 1000);
                    } else {
                        activity.goMain()
                    }
                }
            }
        }

    }

    fun goMain() {
        goOtherActivity(MainActivity::class.java, null)
        finish()
    }

    fun getmCountNumber(): TextView {
        return txtCounter
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login_sucess
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing every pending message ends the tick loop, so goMain is not reached after the
        // activity is destroyed.
        countDownHandler.removeCallbacksAndMessages(null)

    }

    fun showSuccess() {
        aniImg.clearAnimation()
        aniImg.setImageResource(R.mipmap.abcd)
        txtCounter.visibility = View.GONE
    }

    private fun setLoginType() {

    }

}
