/*
 * Edits the logged-in user's profile: nickname and avatar. initView loads the user, fills the
 * views and stores userId, nick and identity for later requests. Tapping the avatar opens a
 * picker; the first picked file is uploaded, and when the upload succeeds the new head id and URL
 * are stored and postUpdateMsg runs right away. The header's confirm text also calls
 * postUpdateMsg. A successful update calls initView again, which reloads the user and sets the
 * click listeners again.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.UploadImageInfo
import com.daldano.video.education.bean.http.UserBeanResponse
import com.daldano.video.education.utils.MyToast
import com.daldano.video.education.utils.YHConstants
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class InfoActivity : EBaseActivity() {


    /**
     * Filled only when getUserInfo succeeds, so an update sent before that sends an empty userId.
     */
    private var userId = ""
    /**
     * des and area are never reassigned, so the signature and area fields are always sent with
     * their initial values.
     */
    private val des = ""
    private val area = ""
    private var identity = ""
    private var nick = ""
    private var headUrl = ""
    /**
     * Stays empty until an upload succeeds; while it is empty, postUpdateMsg leaves out headId and
     * headUrl.
     */
    private var headId = ""

    override fun getContentViewId(): Int {

        return R.layout.activity_info

    }

    override fun initView() {

        getUserInfo(getLoginUserId().toString(), object : EBaseActivity.UserInfoResultListener {
            override fun onSuccess(bean: UserBeanResponse) {

                findViewById<EditText>(R.id.txtname).setText(bean.user.nickname.toString())
                val txtID = findViewById<TextView>(R.id.txtid)
                txtID.text = bean.user.meId
                userId = bean.user.userId.toString()
                nick = bean.user.nickname.toString()
                identity = bean.user.identity.toString()
                loadImgView(bean.user.headUrl, findViewById<AppCompatImageView>(R.id.imgUserHead))
            }

            override fun fail() {

            }
        })

        findViewById<AppCompatImageView>(R.id.imgUserHead).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openCameras(1)
            }

        })

        this.setRightVisibleAndTxt("确定")
        this.getRightTextView().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                postUpdateMsg()
            }

        })
    }

    override fun initData() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only IMAGE_PICKER results are handled; a null intent or an empty selection returns, and
        // with several items only the first is uploaded.
        if (requestCode == IMAGE_PICKER) {

            if (data == null) {
                return
            }

            val items = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (items.size == 0) {
                return
            }
            upLoadImage(File(items[0].path))

        }
    }

    /**
     * The file goes out as multipart part "file1"; tagging with this lets OkGo cancel the request
     * by tag.
     */
    override fun upLoadImage(file: File) {

        OkGo.post<String>(YHConstants.UPLOAD_IMAGE).tag(this)
                .params("file1", file).
                execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        if (response.body() != null) {
                            try {
                                val s = response.body()

                                var gson = Gson()
                                var json = gson.fromJson(s, UploadImageInfo::class.java)
                                var code = json.code
                                val msg: String = json.msg
                                // Only code 0 stores the first attachment's id and URL and sends
                                // the update; any other code does nothing, and parse errors are
                                // only printed.
                                if (code == 0) {
                                    this@InfoActivity.headId = 
                                            json.attachs.get(0).fileId
                                    this@InfoActivity.headUrl = 
                                            json.attachs.get(0).fileUrl
                                    postUpdateMsg()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })

    }


    private fun postUpdateMsg() {

        // The nickname is read from the field when the request is sent, so unsaved edits are
        // included.
        nick= findViewById<EditText>(R.id.txtname).getText().toString()
        var map = HashMap<String, Any>()
        map.put("nickname", nick)
        if (!TextUtils.isEmpty(headId)) {
            map.put("headId", headId)
            map.put("headUrl", headUrl)
        }
        map.put("identity", identity)
        map.put("area", area)
        map.put("signature", des)
        map.put("userId", userId)
        val params = JSONObject(map)
        var url = YHConstants.USER_MESSAGE_UPDATE
        // A path without an http: or https: prefix has BASE_URL_DEBUG put in front of it; an
        // absolute URL is used unchanged.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = YHConstants.BASE_URL_DEBUG + url
        }
        OkGo.post<String>(url)
                .tag(this)
                .upJson(params)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        if (response.body() != null) {
                            try {
                                val s = response.body()
                                val json = JSONObject(s)
                                // getString turns a numeric code into text, so a response code of
                                // 0 or "0" both count as success.
                                val code = json.getString("code")
                                val msg = json.getString("msg")
                                if (TextUtils.equals(code, "0")) {
                                    MyToast.show(this@InfoActivity, "修改成功")
                                    // Calling initView again fetches the user from the server so
                                    // the fields show the saved values; the click listeners are
                                    // set again as well.
                                    this@InfoActivity.initView()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })

    }

    fun  changeImage(imageItem: ImageItem) {
    }
}
