/*
 * Shows one explanation of a knowledge point. It reads an id and the node and part names from the
 * launching Intent, then asks the server for either a single record (type "2") or the first
 * explanation of a node. The overload initData(EdExercises) takes that record and fills in the
 * author's name and avatar, the rich-text analysis, the "other explanations" counter and the video
 * player. edData holds the record currently shown and is what the publish button passes on. userID
 * holds the author's id, which the bottom menu checks before it sends a delete. onNewIntent reruns
 * the whole load with the new Intent.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.EdExercises
import com.daldano.video.education.bean.http.ExerciseDetailsResponse
import com.daldano.video.education.bean.http.ExerciseDetailsResponseOther
import com.daldano.video.education.bean.http.UserBeanResponse
import com.daldano.video.education.bean.http.VideoInfo
import com.daldano.video.education.utils.AlertDialog
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.daldano.video.education.view.RichText
import com.ft.player.libs.FtPlayerView

/**
 * 知识点讲解详情
 */
class KnodegeDetailsActivity : EBaseActivity(), FtPlayerView.PlayMenuListener {


    /**
     * These lateinit views are bound in initView, and initData writes to txt_node_name, so reading
     * any of them before initView throws UninitializedPropertyAccessException.
     */
    lateinit var txt_node_name: AppCompatTextView
    lateinit var imgUserHead: AppCompatImageView
    lateinit var videoView: FtPlayerView
    lateinit var coverImg: AppCompatImageView
    lateinit var txtCounts: AppCompatTextView
    /**
     * edData is first built from the Intent extras, then replaced by the record the server
     * returns.
     */
    lateinit var edData: EdExercises
    /**
     * userID stays 0 until a record arrives, so until then deleteKnowledgeId compares the
     * logged-in id against 0.
     */
    private var userID: Int = 0
    /**
     * count is set only by getExercise; the type "2" path hides txtCounts instead.
     */
    var count: Int = 0;

    override fun getContentViewId(): Int {
        return R.layout.activity_knowlege__details
    }

    override fun initView() {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setTitle("知识点讲解")
        setRightImgIsvisiable(true)
        // A View keeps a single click listener, so this empty one is replaced by the listener set
        // further down.
        baseRightImg.setOnClickListener(View.OnClickListener {

        })
        videoView = findViewById(R.id.jcVideoView)
        txt_node_name = findViewById(R.id.txt_node_name)
        imgUserHead = findViewById(R.id.imgUserHead)
        txtCounts = findViewById(R.id.txtCounts)
        // Player menu callbacks come back to this activity, and every handler for them below is
        // empty.
        videoView.setMenuListener(this)
        val publsiKnowlege = findViewById<AppCompatButton>(R.id.btCommit)
        publsiKnowlege.setOnClickListener {
            val bundle = Bundle()
            // Before any response arrives, this serializes the record that initData built from the
            // Intent.
            bundle.putSerializable(YHConstants.TYPE, edData)
            goOtherActivity(PublsihKnowlegeActivity::class.java, bundle)
        }
        setRightImgIsvisiable(true)
        baseRightImg.visibility = View.VISIBLE
        baseRightImg.setOnClickListener {
            YLogUtils.logD("baseright")
            Log.e("tag", "clicks")
            showDialog()
        }

    }

    /**
     * Both menu items, call_service_tv and call_tv, lead to the same delete.
     */
    fun showDialog() {
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.bottom_edit_menu, null)
        AlertDialog.Builder(mActivity)
                .setContentView(contentView)
                .setCancelable(true)//返回键是否失效
                .setFullWidth()//全屏
                .setFromBottom(true)
                .setOnClickLisenter(R.id.call_service_tv,
                        View.OnClickListener {//点击事件
                            deleteKnowledgeId()
                        }).setOnClickLisenter(R.id.call_tv,
                        View.OnClickListener {//点击事件
                            deleteKnowledgeId()
                        })//设置点击事件

                .show()
    }

    fun deleteKnowledgeId() {
        // Only the author of the shown record may delete it, judged by the userId from the last
        // loaded record.
        if (getLoginUserId() != userID) {
            toastLong("非当前用户发布，不能删除")
            return
        }
        var map = HashMap<String, Any>()
        map.put("edKnowledgePointId", edData.knowledgePointId)
        upJson("10161043", map, object : onRequestListenre {
            override fun sucess(content: String) {
                toastLong("删除成功")
                // Result code 111 tells the calling screen that this record was removed before the
                // activity closes.
                setResult(111)
                finish()
            }

            override fun fail(content: String) {

            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // initData reads intent, so without setIntent it would reload the Intent the activity was
        // first started with.
        setIntent(intent)
        initData()
    }

    /**
     * id is sent as a string request key and is also parsed into the Int id of EdExercises.
     */
    var id: String = "";
    var nodeName: String = "";
    var partName: String = "";
    override fun initData() {
        val type = intent.getStringExtra("type")
        // Type "2" treats id as a knowledge-point id and hides the counter. A missing type or any
        // other value treats id as a node id and loads that node's first explanation.
        if (type != null && "2" == type) {
        id = intent.getStringExtra(YHConstants.EDID)
            val txtCounts = findViewById<TextView>(R.id.txtCounts)

            txtCounts.visibility = View.GONE;
            getExerciseTWee()
            nodeName = nodeNmaeB;
            partName  = partNameB;
        nodeName = intent.getStringExtra(YHConstants.CLASS_NAME)
        partName = intent.getStringExtra("partName")
        txt_node_name.text = nodeName
        TextUtils.isEmpty(id)
        // parseInt throws NumberFormatException when EDID is absent or not numeric; for example,
        // "42" becomes 42.
        val numericId = Integer.parseInt(id)
        edData = EdExercises(numericId, nodeName, partName)
        }
        else {
            id = intent.getStringExtra(YHConstants.EDID)
            nodeName = intent.getStringExtra(YHConstants.CLASS_NAME)
            partName = intent.getStringExtra("partName")
            // Only this branch stores the names into nodeNmaeB and partNameB.
            nodeNmaeB = nodeName
            partNameB = partName
            txt_node_name.text = nodeName
            TextUtils.isEmpty(id)
            val numericId = Integer.parseInt(id)
            edData = EdExercises(numericId, nodeName, partName)
            getExercise()

        }
    }


    private fun getExerciseTWee() {
        val map = HashMap<String, Any>()
        map.put("KnowledgePointId", id)

        upJson("10161037", map, object : onRequestListenre {
            override fun sucess(content: String) {
                var other = jsonToObj(content, ExerciseDetailsResponseOther::class.java)
                initData(other.result);
            }

            override fun fail(content: String) {

            }
        })
    }

    private fun getExercise() {
        val map = HashMap<String, Any>()
        map.put("nodeId", id)
        map.put("type", "1")

        upJson("10161038", map, object : onRequestListenre {
            override fun sucess(content: String) {
                val obj = jsonToObj(content, ExerciseDetailsResponse::class.java)
                // When the response is null or has an empty result, a toast is shown and the
                // screen keeps the values taken from the Intent.
                if (obj == null || obj.result.size == 0) {
                    toastShort("暂无讲解")
                    return;
                }
                // The label makes the assignment target the activity's count field from inside the
                // listener object.
                this@KnodegeDetailsActivity.count = obj.count;

                // Only the first explanation is shown; count gives the number in the counter
                // label.
                initData(obj.result.get(0))
            }

            override fun fail(content: String) {

            }
        })
    }

    private fun initData(data: EdExercises) {
        val txUserName = findViewById<TextView>(R.id.txUserName)
        // userID is stored before anything else so the delete check applies to this record's
        // author.
        userID = data.userId
        getUserInfo(data.userId.toString() + "", object : UserInfoResultListener {
            override fun onSuccess(bean: UserBeanResponse) {
                txUserName.text = bean.user.nickname
                loadImgView(bean.user.headUrl, imgUserHead)
            }

            override fun fail() {
                TODO("Not yet implemented")
            }
        })
        val edText = findViewById<RichText>(R.id.ediText)
        edText?.setRichText(data.textAnalysis)
        edText?.setOnRichTextImageClickListener { imgUrlList, position ->
        }
        // For a count of 3, the label reads 本知识点其他讲解(3).
        txtCounts.text = "本知识点其他讲解(" + count + ")"
        // The record is given the Intent's part and node names so that edData carries them when it
        // is passed to the publish screen.
        data.partName = partName
        data.nodeName = nodeName;
        edData = data;
        txtCounts.setOnClickListener({
            val bundle = Bundle()
            // The list screen receives the id under the YHConstants.TYPE key, not under EDID.
            bundle.putString(YHConstants.TYPE,id)
            bundle.putString(YHConstants.CLASS_NAME, nodeName)
            bundle.putString("partName", partName)
            goOtherActivity(OtherKnowdegeLiistSpeakActivity::class.java, bundle)
        })
        // videoAnalysis is sent as the videoId of the next request.
        requestVideoUrl(data.videoAnalysis)
    }

    fun requestVideoUrl(id: String) {
        val params = HashMap<String, Any>()
        params["videoId"] = id
        params.put("userId", getLoginUserId())
        upJson("10001006", params, object : onRequestListenre {
            override fun sucess(content: String) {
                val videoInfo = jsonToObj(content, VideoInfo::class.java)
                if (videoInfo != null) {
                    // Glide loads with the application context, so the cover request is tied to
                    // the application's lifecycle rather than this activity's.
                    Glide.with(applicationContext).load(videoInfo.detail.coverUrl).into(videoView.thumbImageView);
                    videoView.setIsPlayVideo(false)
                    videoView.setPlaySource(videoInfo.detail.videoId, "");
                }
            }

            override fun fail(content: String) {
            }
        })
    }


    private fun initDatas(datas: ExerciseDetailsResponse) {
    }

    /**
     * These player menu callbacks take no action on this screen.
     */
    override fun onMore(imageView: ImageView?) {
    }

    override fun error(content: String?) {
    }

    override fun selfCollect() {
    }

    override fun onback() {

    }

    override fun share(isporaint: Boolean) {
    }

    override fun thumpCount() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is paused first and then destroyed when the activity goes away.
        if (videoView != null) {
            videoView.onPause();
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

}
