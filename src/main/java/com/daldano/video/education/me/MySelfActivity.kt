/*
 * Loads the logged-in user's nickname, id and head image into the profile form. Tapping the head
 * image opens the image picker. When the picker returns, the first chosen image is uploaded and
 * the returned URL is stored in userNewHeadUrl. A failed info load or a failed upload changes
 * nothing on screen.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.support.v7.widget.AppCompatImageView
import android.widget.EditText
import android.widget.TextView

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.UserBeanResponse
import com.lzy.imagepicker.bean.ImageItem

import java.util.ArrayList

/**
 * description：
 * 个人信息
 */
class MySelfActivity : EBaseActivity() {

    override fun getContentViewId(): Int =R.layout.activity_info
    /**
     * Null until an upload succeeds, then the URL the server returned for the new head image.
     */
    private var userNewHeadUrl: String? = null
    override fun initView() {
        getUserInfo(getLoginUserId().toString(),object :UserInfoResultListener{
            override fun onSuccess(bean: UserBeanResponse) {
                findViewById<EditText>(R.id.txtname).setText(bean.user.nickname)
                findViewById<TextView>(R.id.txtid).setText(bean.user.meId)
                loadImgView(bean.user.headUrl, findViewById<AppCompatImageView>(R.id.imgUserHead))
            }

            override fun fail() {
            }
        })

        setRightImgIsvisiable(true)

        baseRightImg.setOnClickListener {
        }
    }

    override fun initData() {

        findViewById<AppCompatImageView>(R.id.imgUserHead).setOnClickListener {
        openCameras(1)
        }

    }


    /**
     * Handles only IMAGE_PICKER results. Missing data or an empty selection returns without
     * uploading. With several images, only the first path is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        super.onActivityReenter(resultCode, data)

        if (requestCode == IMAGE_PICKER) {
            if (data == null) return
            val images =
                    data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (images.size == 0) return
            val path: String = images.get(0).path

            uploadImg(path,object : EBaseActivity.UploadImgListener {
                override fun success(i: Int, imgPath: String) {
                    userNewHeadUrl = imgPath


                }

                override fun fail(fail: String) {
                }
            })

        }
    }
}
