/*
 * Shows one class notification in one of two modes, chosen by whether a serialized ResultX arrives
 * under BUNDLE_PUT_KEY: without it the screen publishes a new notification, with it the screen
 * shows that notification for viewing, editing or deleting. initView picks the mode, fills the two
 * edit fields and wires the right-hand image and text to the request methods. notify, updateNotify
 * and deleteNotify each build a parameter map and send it through upJson with their own request
 * code. updateNotify and deleteNotify read notification, so they return at once unless initView
 * has assigned it.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ResultX
import com.daldano.video.education.utils.AlertDialog
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants.BUNDLE_PUT_KEY
import com.daldano.video.education.utils.YHConstants.CLASS_ID
import com.daldano.video.education.utils.YHConstants.CONTENT
import com.daldano.video.education.utils.YHConstants.TITLE
import com.daldano.video.education.utils.YHConstants.USER_ID

class PublishNotifyActivity : EBaseActivity() {
    lateinit var et_title: AppCompatEditText
    lateinit var et_content: AppCompatEditText
    /**
     * Set only in the detail-mode branch of initView; every later reader checks isInitialized
     * first.
     */
    lateinit var notification: ResultX
    override fun getContentViewId(): Int {
        return R.layout.activity_publish_notify
    }

    override fun initView() {
        et_title = findViewById(R.id.et_name)
        et_content = findViewById(R.id.et_identity)
        // A null extra means publish mode, so notification is never assigned on that path.
        val extra = intent?.getSerializableExtra(BUNDLE_PUT_KEY)
        if (extra != null) {
            notification = extra as ResultX
            setTitle("通知详情")
            // Only user type 1 has the right-hand image made visible, which opens the update and
            // delete dialog.
            if (getLoginUserType() == 1) {
                baseRightImg.visibility = View.VISIBLE
                setRightImgIsvisiable(true)
            }
            // Type 2 users get fields that cannot take focus, so the notification is read-only for
            // them.
            if (getLoginUserType() == 2) {
                et_title.setFocusable(false)
                et_content.setFocusable(false)
            }
            // Detail mode swaps the publish labels and commit button for the update panel.
            findViewById<AppCompatTextView>(R.id.txt_title).visibility= View.GONE
            findViewById<AppCompatTextView>(R.id.txt_content).visibility= View.GONE
            findViewById<RelativeLayout>(R.id.rl_update_notify).visibility= View.VISIBLE
            findViewById<AppCompatButton>(R.id.btCommit).visibility= View.GONE
            et_title.setText(notification.title)
            et_content.setText(notification.content)
            findViewById<AppCompatTextView>(R.id.txt_teacher).setText("通知内容")
        } else {
            setTitle("发布通知")
            setRightVisibleAndTxt("发布")
        }
        // This listener is attached in both modes, but in publish mode update and delete return
        // early because notification is unset.
        baseRightImg.setOnClickListener {
            DialogUtils.showDialogBank(mActivity, object : DialogUtils.OnbankListener {
                override fun onMenuClick(type: Int) {
                    TODO("Not yet implemented")
                }

                override fun update() {
                    // These ids resolve to the same views held in et_title and et_content, so the
                    // edited text is what gets sent.
                    updateNotify(
                        findViewById<AppCompatEditText>(R.id.et_name).text.toString(),
                        findViewById<AppCompatEditText>(R.id.et_identity).text.toString()
                    )
                }

                override fun delete() {
                    deleteNotify()
                }

            })
        }
        // Publishing sends whatever the two fields hold; notify does not check them first.
        getRightTextView().setOnClickListener {
            notify(et_title.text.toString(), et_content.text.toString())
        }
    }

    /**
     * Offers delete and update from a bottom sheet, with the same guarded methods as the
     * right-image dialog.
     */
    fun showDialog(){
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.bottom_edit_menu, null)
        AlertDialog.Builder(mActivity)
            .setContentView(view)
            .setCancelable(true)
            .setFullWidth()
            .setFromBottom(true)
            .setViewVisible(R.id.call_tv, true)
            .setOnClickLisenter(R.id.call_service_tv
            ) { //删除
                deleteNotify()
            }
            .setOnClickLisenter(R.id.call_tv) {
                updateNotify(
                    findViewById<AppCompatEditText>(R.id.et_name).text.toString(),
                    findViewById<AppCompatEditText>(R.id.et_identity).text.toString()
                )
            }.show()
    }
    fun deleteNotify(){
        // Without a loaded notification there is no id to send, so nothing is requested.
        if(!::notification.isInitialized) return
        var map = HashMap<String, Any?>()
        map.put("notificationId",notification.id)
        upJson("10161022", map, object : onRequestListenre {
            override fun sucess(content: String) {
                // Success only shows a toast; unlike publish and update, the screen stays open.
                tostRequestSuccess()

            }

            override fun fail(content: String) {


            }

        })
    }
    /**
     * A new notification is filed under the logged-in user and the current getClassId(), not under
     * any passed-in notification.
     */
    private fun notify(title: String, content: String) {
        var map = HashMap<String, Any?>()
        map.put(USER_ID, getLoginUserId())
        map.put(CLASS_ID, getClassId())
        map.put(TITLE, title)
        map.put(CONTENT, content)
        upJson("10161020", map, object : onRequestListenre {
            override fun sucess(content: String) {
                tostRequestSuccess("发布成功")
                finish()
            }

            override fun fail(content: String) {


            }

        })

    }
    fun updateNotify(title: String, content: String) {
        if(!::notification.isInitialized)return
        var map = HashMap<String, Any?>()
        map.put(USER_ID, getLoginUserId())
        // Updates keep the notification's own classId rather than the current class, so the
        // notification stays in its class.
        map.put(CLASS_ID, notification.classId)
        map.put(TITLE, title)
        map.put(CONTENT, content)
        map.put("notificationId", notification.id)
        upJson("10161023", map, object : onRequestListenre {
            override fun sucess(content: String) {
                tostRequestSuccess()
                finish()

            }

            override fun fail(content: String) {

            }

        })

    }

    override fun initData() {

    }


}
