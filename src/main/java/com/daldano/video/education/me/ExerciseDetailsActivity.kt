/*
 * Shows one exercise's explanation and lets the user open a submit screen for it or delete it.
 * initData reads the exercise id from the intent and starts a chain of calls: getExercise fetches
 * the details, stores them in detail and passes them to the private initData overload. That
 * overload fills the rich-text views and the knowledge-point list, then calls requestVideoUrl,
 * which sets up the player's thumbnail, size and source. The header's right image opens a bottom
 * menu whose two entries both call deleteExerciseId. The player follows the activity's pause and
 * destroy callbacks.
 */
package com.daldano.video.education.me

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.EdExercises
import com.daldano.video.education.bean.http.ExerciseDetailsResponse
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.VideoInfo
import com.daldano.video.education.utils.AlertDialog
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.daldano.video.education.view.RichText
import com.ft.player.libs.FtPlayerView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.HashMap

class ExerciseDetailsActivity : EBaseActivity(), FtPlayerView.PlayMenuListener {


    /**
     * Holds the exercise id from the intent extra; it stays empty until initData runs, and both
     * the details request and the delete request send it.
     */
    var id = ""
    lateinit var videoView:FtPlayerView
    lateinit var coverImg:AppCompatImageView


    override fun getContentViewId(): Int {
        return R.layout.activity_exercises_details
    }

    override fun initView() {
        setTitle("习题讲解")
        setRightImgIsvisiable(true)

        coverImg = findViewById<AppCompatImageView>(R.id.img_play)
        videoView = findViewById(R.id.jcVideoView)
        // Every PlayMenuListener callback below is an empty override, so player menu actions have
        // no effect on this screen.
        videoView.setMenuListener(this)

        // 提交按钮
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                // detail is lateinit and is assigned only when the details request succeeds; until
                // then the click does nothing.
                if (!this@ExerciseDetailsActivity::detail.isInitialized) return
                val bundle = Bundle()
                // EdExercises has to be Serializable for this call to compile; the submit screen
                // receives the whole exercise under YHConstants.TYPE.
                bundle.putSerializable(YHConstants.TYPE,detail)
                goOtherActivity(PublsihExerciseActivity::class.java, bundle)
            }
        })

        baseRightImg.visibility = View.VISIBLE
        baseRightImg.setOnClickListener( object :View.OnClickListener{
            override fun onClick(v: View?) {
                YLogUtils.logD("baseright")
                Log.e("tag","clicks")
                showDialog()
            }

        })

    }

    fun showDialog(){
        // Inflating with a null parent drops the root layout_* attributes of bottom_edit_menu; the
        // dialog builder then controls the width and the bottom placement.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.bottom_edit_menu,null)
        AlertDialog.Builder(mActivity)
                .setContentView(view)
                .setCancelable(true)
                .setFullWidth()
                .setFromBottom(true)
                .setOnClickLisenter(R.id.call_service_tv,object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        deleteExerciseId()
                    }

                })
                .setOnClickLisenter(R.id.call_tv,object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        deleteExerciseId()
                    }

                })
    .show()
    }


    fun deleteExerciseId(){
        var map = HashMap<String,Any>()
        map.put("exercisesId",id)
        // The success callback does not read the response body; any success shows the toast,
        // returns result code 111 to the caller and closes the screen.
        super.upJson("10161042", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                toastLong("删除成功")
                // setResult has to come before finish so the starting activity's onActivityResult
                // gets 111.
                setResult(111)
                finish()
            }

            // A failed delete is ignored: no message is shown and the screen stays open.
            override fun fail(content: String) {

            }

        })
    }

    override fun onMore(imageView: ImageView?) {

    }

    override fun share(isporaint: Boolean) {
    }

    override fun thumpCount() {

    }

    override fun onback() {
    }

    override fun error(content: String?) {
    }

    override fun selfCollect() {

    }

    /**
     * The base class runs first, and then the player is paused or released along with the
     * activity.
     */
    override fun onPause() {
        super.onPause()
        videoView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.onDestroy()
    }

    override fun initData() {
        id = intent.getStringExtra(YHConstants.EDID)
        getExercise()
    }


    private lateinit var detail:EdExercises
    private fun getExercise() {

        var map = HashMap<String,Any>()
        map.put("edExercisesId",id)
        super.upJson("10161005", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {

                // A null parse result shows the no-explanation toast and leaves detail unassigned,
                // so nothing on the screen is filled.
                var data = jsonToObj(content,ExerciseDetailsResponse::class.java)

                if (data==null){

                    toastLong("暂无讲解")
                    return
                }
                // detail is set before the views are filled, so the submit button works even if a
                // later step in initData(data) throws.
                detail = data.edExercises
                initData(data)
            }

            override fun fail(content: String) {

            }
        })
    }

    /**
     * The parameter shadows the field id; it receives video_analysis, and the request also sends
     * the logged-in user's id.
     */
    fun requestVideoUrl(id: String) {

        var map = HashMap<String,Any>()
        map.put("videoId",id)
        map.put("userId",getLoginUserId())
        super.upJson("10001006",map,object:EBaseActivity.onRequestListenre{
            override fun sucess(content: String) {

                var info = jsonToObj(content,VideoInfo::class.java)
                if (info!=null){

                    // Glide is given the application context, so this image load is tied to the
                    // application's lifecycle rather than to this activity's.
                    Glide.with(applicationContext)
                            .load(info.detail.coverUrl)
                            .into(videoView.thumbImageView)

                    videoView.setVideoWH(info.detail.height,info.detail.width)
                    videoView.setIsPlayVideo(false)
                    videoView.setPlaySource(info.detail.videoId,"title")

                }
            }

            override fun fail(content: String) {
            }

        })

    }

    /**
     * This overload expects non-null content, text_analysis and ponitListResult; if any of them is
     * null, the !! operator throws.
     */
    private fun initData(datas:ExerciseDetailsResponse) {
        val contentText = findViewById<RichText>(R.id.ediText_title)
        contentText.setRichText(datas.edExercises.content!!)
        val analysisText = findViewById<RichText>(R.id.ediText)
        analysisText.setRichText(datas.edExercises.text_analysis!!)
        // The count decides whether the wrapper is shown: three points make it VISIBLE, and an
        // empty list makes it GONE.
        var size = datas?.ponitListResult?.size
        if (size!! > 0) {
            val rl = findViewById(R.id.rlwrapers) as RelativeLayout

            rl.visibility = View.VISIBLE
        } else {
            val rl = findViewById(R.id.rlwrapers) as RelativeLayout

            rl.visibility = View.GONE
        }

        var recyclerView = findViewById<RecyclerView>(R.id.recylview_exercise)
        if (recyclerView != null) {


            val adapter = object : CommonAdapter<NodeVOX>(mActivity, R.layout.item_chapter_node_item_home, datas?.ponitListResult) {


                override fun convert(holder: ViewHolder?, t: NodeVOX, position: Int) {


                    holder?.setText(R.id.txt_title, t.nodeName)

                    // A node with exercisesCount 5 is shown as "5习题".
                    holder?.setText(R.id.txt_node_size, t.exercisesCount.toString() + "习题")
                    val imgup = holder?.getView<AppCompatImageView>(R.id.img_ups)

                    holder?.setVisible(R.id.img_ups, true)
                    holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener {
                        var bundle = Bundle()
                        // nodeId is turned into a string by concatenation; the details screen is
                        // started with request code 100 and an empty partName.
                        bundle.putString(YHConstants.EDID, "" + t.nodeId)
                        bundle.putString(YHConstants.CLASS_NAME, "" + t.nodeName)
                        bundle.putString("partName", "")

                        goActivity(KnodegeDetailsActivity::class.java, bundle, 100)
                    }

                }
            }
            recyclerView.adapter = adapter
        }

        // The video request is sent only after the text and the list have been bound.
        requestVideoUrl(datas.edExercises.video_analysis)

    }

}
