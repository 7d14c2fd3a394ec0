/*
 * Base screen for uploading a video to the Alibaba Cloud VOD service in two steps.
 * requestVideoAuthInfo first asks the app's server, through upJson, for upload credentials and a
 * video id. Only a reply that has a video id goes on to initUploadListener, which queues the file
 * with VODUploadClientImpl and starts it. The upload callback hands the server's credentials to
 * the client when the upload starts. It then reports to the caller's listener, either success with
 * the video id from the first step or fail with an error text.
 */
package com.daldano.video.education.base

import android.text.TextUtils
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.daldano.video.education.bean.http.attach.vidoAuthInfo
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import java.util.ArrayList
import java.util.HashMap

abstract class UploadVideoBaseActivity : EBaseActivity() {

    interface UploadVideoSucessListener {
        fun success(videoId: String)
        fun fail(error: String)
    }


    open fun requestVideoAuthInfo(coverUrl: String, videoPath: String, listerner: UploadVideoSucessListener) {
        val param = HashMap<String, Any>()
        param.put(YHConstants.USER_ID, getLoginUserId())
        // The file name, title and description are fixed text here; only the user id and cover URL
        // change from call to call.
        param.put("fileName", "hello.mp4")
        param.put("coverUrl", coverUrl)
        param.put("title", "hello")
        param.put("desc", "hello")
        upJson("10001003", param, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val authInfo = jsonToObj(content, vidoAuthInfo::class.java)
                // A reply without a video id fails the upload.
                if (authInfo != null && !TextUtils.isEmpty(authInfo.VideoId)) {
                    YLogUtils.logD("authInfo: " + authInfo.toString())
                    initUploadListener(authInfo, videoPath, coverUrl, listerner)
                } else listerner.fail("视频Auth失败")
            }

            override fun fail(content: String) {
                listerner.fail("视频Auth失败")
            }
        })
    }

    open fun initUploadListener(authInfo: vidoAuthInfo, videoPath: String, coverUrl: String, listerner: UploadVideoSucessListener) {
        val uploader = VODUploadClientImpl(getApplicationContext());
        val callback = object : VODUploadCallback {

            override fun onUploadFailed(uploadFileInfo: UploadFileInfo, code: String, message: String) {
                // 文件上传失败
                YLogUtils.logD("onfailed ------------------ " + uploadFileInfo.filePath + " " + code + " " + message)
                listerner.fail(message)
            }

            override fun onUploadProgress(uploadFileInfo: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                // 文件上传进度回调
                val size = 100 * uploadedSize / totalSize
                YLogUtils.logD("onProgress ------------------ " + uploadFileInfo.filePath + " " + uploadedSize + " " + totalSize + "size： " + size)
            }

            override fun onUploadTokenExpired() {
            }

            override fun onUploadRetry(code: String, message: String) {
            }

            override fun onUploadRetryResume() {
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                YLogUtils.logD("onUploadStarted ------------- ")
                // The credentials from the server's reply are attached as each file starts, which
                // is the point where this client expects them.
                uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.UploadAuth, authInfo.UploadAddress)
                // 如果是上传多个文件，此处判断uploadFileInfo是否是需要上传的文件 然后设置

            }

            override fun onUploadSucceed(uploadFileInfo: UploadFileInfo) {
                // The video id comes from the auth reply rather than from uploadFileInfo, and the
                // listener is told before the log line runs.
                listerner.success(authInfo.VideoId)
                // 文件上传成功
                val filePath = uploadFileInfo.filePath
                var nowVodInfo = uploadFileInfo.vodInfo

                YLogUtils.logD("onsucceed ------------------" + filePath + "OtherInfo: " + nowVodInfo.getCoverUrl())
            }

        }
        uploader.init(callback)

        uploader.addFile(videoPath, getVodInfo(coverUrl))
        uploader.start()

    }

    /**
     * Builds the upload metadata with a fixed title and description, category 1, processing and
     * watermark turned on, no tags, priority 7 and the caller's cover URL.
     */
    private fun getVodInfo(coverUrl: String): VodInfo {
        val vodInfo = VodInfo()
        vodInfo.setTitle("title")
        vodInfo.setDesc("descripTion")
        vodInfo.setCateId(1)
        vodInfo.setIsProcess(true)
        vodInfo.setCoverUrl(coverUrl)
        val list = ArrayList<String>()
        vodInfo.setIsShowWaterMark(true)
        vodInfo.setTags(list)
        vodInfo.setPriority(7)
        return vodInfo
    }
}
