/*
 * Lets a user publish an explanation for a knowledge point: a chosen node, a rich-text
 * explanation, a recorded video and a list of linked exercises. The screen opens other activities
 * for the node, the rich text and the exercise list. onActivityResult handles the node and
 * rich-text results. A finished video and the checked exercises arrive as EventBus events. For a
 * video, the cover is uploaded first and then the video, and the resulting video id is stored. On
 * commit, the filled fields are checked, with different checks for type 1 and type 2. They are
 * then posted as one JSON request. Type 2 is set when the activity is opened with an EdExercises
 * extra.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.alibaba.sdk.android.vod.upload.VODUploadClient
import com.chinalwb.are.glidesupport.GlideApp
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.base.UploadVideoBaseActivity
import com.daldano.video.education.bean.http.EdExercises
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.bean.http.attach.vidoAuthInfo
import com.daldano.video.education.utils.EducationSpUtils
import com.daldano.video.education.utils.SpinnerDataUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.daldano.video.education.view.RichText
import com.ft.recorder.app.choose.TCVideoChooseActivity
import com.ft.recorder.app.notify.SuccessVideoInfo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublsihKnowlegeActivity :UploadVideoBaseActivity(){

    private var autoInfo: vidoAuthInfo? = null
    private var uploader: VODUploadClient? = null

    lateinit var imgVideoCoverUrl: AppCompatImageView

    lateinit var exerciseName: AppCompatTextView
    lateinit var nodeName: AppCompatTextView
    private var listExercise: RecyclerView? = null
    /**
     * 0 means no node chosen yet. It is filled from the request-222 result or from the EdExercises
     * extra. Commit in type 1 rejects any value <= 0.
     */
    var nodeId = 0

    /**
     * Written by onMainEventBus and read by uploadVideo, so the video upload always uses the path
     * from the most recent event.
     */
    private var videoPath = ""
    /**
     * Stays empty until the video upload succeeds, and commit refuses to publish while it is
     * empty.
     */
    private var videoIds = ""

    override fun getContentViewId(): Int {
       return R.layout.activity_publish_knowledgepoints
    }

    override fun initView() {
        val titleEdit = findViewById<EditText>(R.id.et_name_point)
        exerciseName = findViewById(R.id.et_identity_zang)
        nodeName = findViewById(R.id.node_name)
        listExercise = findViewById(R.id.recylview_exercise)
        listExercise?.layoutManager = baseLayoutManagers
        // Registration happens here, before any chooser is opened, so both @Subscribe methods can
        // receive events sent while this activity is in the back stack.
        EventBus.getDefault().register(this)
        var exerciseNameView = findViewById<AppCompatTextView>(R.id.et_identity_zang)
        imgVideoCoverUrl = findViewById<AppCompatImageView>(R.id.img_play)

        findViewById<AppCompatImageView>(R.id.iv_backsc).setOnClickListener(object :View.OnClickListener{

            override fun onClick(v: View?) {
                // The "choosevideo" preference is set to 1 before opening the chooser, and
                // onMainEventBus sets it to 2 once a video arrives.
                EducationSpUtils.setIntValue(mActivity,"choosevideo",1)
                goOtherActivity(TCVideoChooseActivity::class.java, null)
            }
        })
        findViewById<AppCompatTextView>(R.id.choose).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mActivity, MyKnowledegeListActivity::class.java)
                intent.putExtra("type", "1")
                // Request 222 is handled in onActivityResult, which fills the exercise name, node
                // name and nodeId.
                startActivityForResult(intent, 222)
            }
        })
        findViewById<AppCompatImageView>(R.id.iv_pic).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mActivity, EditorArticle::class.java)
                intent.putExtra("type", "1")
                // Request 2223 returns HTML in the "type" extra. It is kept in exerciseNameHtml
                // and displayed in the RichText view.
                startActivityForResult(intent, 2223)
            }
        })
        findViewById<AppCompatTextView>(R.id.iv_picc).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mActivity, MyExerciseListActivity::class.java)
                intent.putExtra("type", "1")
                startActivityForResult(intent, 5555)
            }
        })

        var class_spinner = findViewById<AppCompatSpinner>(R.id.class_spinner)
        var publics = findViewById<AppCompatSpinner>(R.id.publics)
      var classData = listOf("高一","高二","高三")
        SpinnerDataUtils.setSpinerAdaper(1,classData,mActivity,class_spinner,object :AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }

        })
        // Position 0 is the placeholder label, so only positions 1 to 3 change status. For
        // example, picking 本校 at position 2 sends status 2.
        var publicData = listOf("可见范围","全部","本校","本班")
        SpinnerDataUtils.setSpinerAdaper(1,publicData,mActivity,publics,object :AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(position>0){
                    status =position
                }
            }

        })
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                comitKnowdelgeExercise()
            }
        })



        // Without an intent, or without a "type" extra, initView stops here and type stays 1, the
        // new-publish mode.
        val intent : Intent =intent?:return
        intent.getSerializableExtra("type")?:return
        var edExercises = intent.getSerializableExtra(YHConstants.TYPE) as EdExercises
        if(edExercises!=null){
            // Edit mode hides the knowledge-point chooser, the grade spinner, the exercise list
            // and the grade row. The node comes from the passed EdExercises instead.
            type =2
            findViewById<AppCompatTextView>(R.id.choose).visibility =View.GONE
            findViewById<AppCompatSpinner>(R.id.class_spinner).visibility =View.GONE
            findViewById<RelativeLayout>(R.id.rl_list).visibility =View.GONE
            findViewById<LinearLayout>(R.id.ll_grades).visibility =View.GONE
            exerciseName.setText(edExercises.partName)
            nodeName.setText(edExercises.nodeName)
            nodeId=edExercises.nodeId

        }


    }



    /**
     * These are the exercises to link. The list is replaced by onMainEventBuss, shrunk by the
     * delete button and joined by getExercises.
     */
    private var listData = ArrayList<ResultXXXX>()
   /**
    * -1 means no visibility has been chosen yet. Commit in either mode rejects any value <= 0.
    */
   private var  status =-1

    /**
     * 接收录制完成的视频，先上传封面再上传视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBus(videoInfo: SuccessVideoInfo?) {
        if( videoInfo!=null && !TextUtils.isEmpty(videoInfo.videoPath)) {
            EducationSpUtils.setIntValue(mActivity,"choosevideo",2)
            YLogUtils.logD("start upload: $videoInfo")
            videoPath = videoInfo.videoPath
            // The cover preview is shown at once, before either upload starts.
            GlideApp.with(this).load(videoInfo.coverPath)
                    .into(imgVideoCoverUrl)
            // The video upload starts only inside the cover's success callback, so it always gets
            // the uploaded cover URL. If the cover fails, only a toast appears and videoIds keeps
            // its previous value.
            uploadImg(videoInfo.coverPath,object :EBaseActivity.UploadImgListener{
                override fun success(i: Int, imgPath: String) {
                    videoCoverUrl =imgPath
                    uploadVideo(videoCoverUrl)
                }

                override fun fail(fail: String) {
                    toastShort("发布知识点图片上传失败"+fail)
                }

            })
        }
    }

    /**
     * 1 means publishing a new point with node and exercise selection. 2 means the edit mode set
     * in initView.
     */
    var type =1

    /**
     * The cover URL and the last received videoPath are passed to the base class's
     * requestVideoAuthInfo. The id returned on success becomes video_analysis in the commit
     * request.
     */
    fun uploadVideo(vidoCoverUrl:String){
        requestVideoAuthInfo(vidoCoverUrl,videoPath,object:UploadVideoBaseActivity.UploadVideoSucessListener{
            override fun success(videoId:String) {
                videoIds=videoId
               logD("vieo id: ${videoIds}")
            }

            override fun fail(error: String) {
                toastShort(error)
            }

        })


    }

    /**
     * This is assigned only in the cover upload's success callback, right before uploadVideo reads
     * it.
     */
    private lateinit var videoCoverUrl: String
    var img: String = "http://file.campus.example/cover_url/CqyNzlopCQqAdhwdAAElMcP73M4591_800x600.jpg"
    var mp4: String = "http://video.campus.example/3eb5ce5bd94d4e8094083a533ca33667/5f99656c42ce4f1ebc9d1df1f32b542a-S00000001-200000.mp4"

    /**
     * 接收选中的习题列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBuss(checkList: MyExerciseListActivity.ExerciseCheckList?) {
        if( checkList!=null) {
            // listData and the adapter are both given checkList.datas. The delete handler below
            // removes the item from listData and then notifies the adapter at that same position.
            listData = checkList.datas
            listExercise?.adapter = object : CommonAdapter<ResultXXXX>(mActivity, R.layout.item_chapter_node_item_home, checkList.datas) {
                override fun convert(holder: ViewHolder?, t: ResultXXXX, position: Int) {
                    holder?.setText(R.id.txt_title, getStringBuAreString(t.exercisesName))
                    holder?.getView<AppCompatImageView>(R.id.img_ups)?.setImageResource(R.mipmap.iv_closes)
                    holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // 绑定时的 position 在删除其他项后会过期，取当前位置
                            val current = holder?.adapterPosition ?: return
                            if (current == RecyclerView.NO_POSITION) return
                            listData.removeAt(current)
                            listExercise?.adapter?.notifyItemRemoved(current)
                        }
                    })
                }
            }
        }
    }

    /**
     * This stays null until the editor returns. Commit blocks publishing while it is empty.
     */
    private var exerciseNameHtml:String?=null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==222){
            if(data ==null)return
            var exercise_name = data.getStringExtra("exercise_ name")
            var node_name = data.getStringExtra("node_ name")
            // A missing node id reads as -1, which the type 1 commit check then rejects.
            var node_id = data.getIntExtra("node_ id", -1)
            exerciseName.text =  exercise_name
            nodeName.text =  node_name
            nodeId = node_id
        }
        if(requestCode==2223){
            if(data ==null)return
            exerciseNameHtml = data.getStringExtra("type")
            // The raw HTML is kept for submission, and only the getHtmlData result is displayed.
            findViewById<RichText>(R.id.eidtorview).setMyRichText(getHtmlData(exerciseNameHtml!!))
        }
        if(requestCode==555){
            if(data ==null)return
            exerciseNameHtml = data.getStringExtra("type")
            findViewById<RichText>(R.id.eidtorview).setMyRichText(getHtmlData(exerciseNameHtml!!))
        }
    }

    /**
     * Exercise ids are joined with commas and no trailing comma. For example, ids 4, 7 and 9 give
     * "4,7,9". An empty list gives "".
     */
    fun getExercises():String{
        var values = ""
        if(listData.size>0){
            listData.forEachIndexed{index:Int,item:ResultXXXX->
                     if(index==listData.size-1){
                         values+=item.exercisesId
                     }else{
                         values+=item.exercisesId.toString()+","
                     }
            }
        }
        logD("values: $values")
      return values
    }

    private fun comitKnowdelgeExercise(){
        // Edit mode skips the node check, because nodeId came from the EdExercises extra.
        if(type==2){
            if(eIsEmpty(exerciseNameHtml)) {
                toastShort("请先设置图文详解")
                return
            }
            if(eIsEmpty(videoIds)) {
                toastShort("请先设置视频详解")
                return
            }
            if(status<=0) {
                toastShort("请先设置可见范围")
                return
            }
        }else{
            // The checks run in order: rich text, then video, then node, then visibility. The
            // first missing item is the only one reported.
            if(eIsEmpty(exerciseNameHtml)) {
                toastShort("请先设置图文详解")
                return
            }
            if(eIsEmpty(videoIds)) {
                toastShort("请先设置视频详解")
                return
            }
            if(nodeId<=0) {
                toastShort("请先设置知识点")
                return
            }


            if(status<=0) {
                toastShort("请先设置可见范围")
                return
            }
        }

         var params = HashMap<String,Any?>()
        params.put("nodeId",nodeId)
        params.put("userId", getLoginUserId())
        // The grade spinner lists 高一 to 高三, grades 10 to 12.
        params.put("grade", "" + (10 + findViewById<AppCompatSpinner>(R.id.class_spinner).selectedItemPosition))
        params.put("video_analysis",videoIds)
        params.put("text_analysis",exerciseNameHtml)
        params.put("status",status)
        // Only type 1 sends the comma-joined exercise ids, because edit mode hides the exercise
        // list.
        if(type==1)
            params.put("ralation",getExercises())

        // On success a toast is shown and imgBackLeftClickMethod is called. The failure callback
        // is empty, so the user sees nothing when the request fails.
        upJson("10161007",params,object :EBaseActivity.onRequestListenre{
            override fun sucess(content: String) {
                toastShort("发布成功")
                imgBackLeftClickMethod()
            }

            override fun fail(content: String) {
            }
        })

    }

    override fun initData() {
        // The title is set in initData, separately from the view wiring in initView.
        setTitle("发布知识点讲解")
    }
}
