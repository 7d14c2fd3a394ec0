/*
 * Shows the settings screen. Two entries open H5 with a URL and a title for the service terms and
 * the privacy policy. A third opens a bottom dialog whose confirm button logs out. The top area
 * logs out on tap only if isOnlyLogin() holds when the view is set up.
 */
package com.daldano.video.education

import android.content.Intent
import android.view.LayoutInflater

import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.utils.AlertDialog
import com.daldano.video.education.utils.YHConstants
import android.view.View

class SettingActivity : EBaseActivity() {
    private var dialog: AlertDialog? = null
    private val xieyi: View get() = findViewById(R.id.xieyi)
    private val zhengce: View get() = findViewById(R.id.zhengce)
    private val zhuxiaos: View get() = findViewById(R.id.zhuxiaos)
    private val lltopsss: View get() = findViewById(R.id.lltopsss)

    override fun getContentViewId(): Int {
        return R.layout.activity_setting

    }

    override fun initView() {
        setTitle("设置")

        xieyi.setOnClickListener {
            val intent = Intent(this, H5::class.java)

            intent.putExtra("url", YHConstants.xieyis)
            intent.putExtra("title", "服务协议")

            startActivity(intent)
        }

        zhengce.setOnClickListener {

            val intent = Intent(this, H5::class.java)

            intent.putExtra("url", YHConstants.zhengces)
            intent.putExtra("title", "隐私政策")

            startActivity(intent)
        }
        zhuxiaos.setOnClickListener {

            showZhuxiao()
        }


        // The check runs once in initView, so a later change of login state neither adds nor
        // removes this listener.
        if (isOnlyLogin()) {
            lltopsss.setOnClickListener {
                logOut()
            }
        }
    }

    private fun showZhuxiao() {
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_edit, null)


        // The dialog field holds the value show() returns, and the confirm handler reads it later
        // to close this same dialog after logging out and showing the toast.
        dialog = AlertDialog.Builder(mActivity)
                .setContentView(contentView)
                .setCancelable(true)
                .setOnClickLisenter(R.id.call_service_tv) {
                    logOut()
                    toastShort("注销成功")

                    if (dialog != null) {

                        dialog!!.dismiss()
                    }


                }
                .show()
    }

    override fun initData() {
    }
}
