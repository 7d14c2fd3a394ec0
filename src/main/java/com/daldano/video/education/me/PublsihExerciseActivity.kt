/*
 * Builds a form screen that either publishes a new exercise or, when started with an EdExercises
 * under the "type" extra, submits text and video analysis for that existing exercise. Spinners
 * fill grade, difficulty, visibility scope and subject. Results from EditorArticle fill the
 * question and explanation HTML. Two EventBus handlers receive the checked knowledge nodes and the
 * chosen video. The video handler uploads the cover, then the video, and keeps the resulting id in
 * videoIds. The commit button validates the collected fields in a fixed order and sends them with
 * upJson under one of two request codes, chosen by types.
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
import android.widget.RelativeLayout

import com.alibaba.sdk.android.vod.upload.VODUploadClient
import com.chinalwb.are.glidesupport.GlideApp
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.base.UploadVideoBaseActivity
import com.daldano.video.education.bean.http.EdExercises
import com.daldano.video.education.bean.http.NodeVOX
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

class PublsihExerciseActivity : UploadVideoBaseActivity() {
    lateinit var spGrade: AppCompatSpinner
    lateinit var spDouble: AppCompatSpinner
    lateinit var publics: AppCompatSpinner
    lateinit var sp_subjects: AppCompatSpinner
    lateinit var sp_double: AppCompatSpinner

    lateinit var imgVideoCoverUrl: AppCompatImageView
    lateinit var img_delete: AppCompatImageView
    lateinit var title_switch: AppCompatImageView
    lateinit var img_swith: AppCompatImageView
    lateinit var rl_wrapes: RelativeLayout
    lateinit var exerciseName: AppCompatTextView
    private lateinit var recylview_exercise: RecyclerView
    private lateinit var ry_relation: RecyclerView
    lateinit var nodeName: AppCompatTextView
    /**
     * Shared by the row adapter and getKnowdgePoints. Delete clicks remove entries from this same
     * list, so the joined ids match the rows on screen.
     */
    private var checkKnowdegeList = ArrayList<NodeVOX>()


    /**
     * Each flag is false until its spinner's first onItemSelected call, so that first call leaves
     * the matching label text untouched. Later picks also rewrite the label.
     */
    var iskemu=false
    var isnianji=false
    var isnanyi=false

    /**
     * Sent as "scope". It starts at 1 and is replaced only by positive spinner positions.
     */
    private var status = 1
    private var double_ = 1
    /**
     * Sent as "grade". Commit rejects 0 or below.
     */
    private var gradess = 1
    /**
     * Sent as "difficulty". The new-exercise path rejects 0 or below, so spinner position 0 blocks
     * commit.
     */
    var difficulty = 0
    private var autoInfo: vidoAuthInfo? = null
    private var uploader: VODUploadClient? = null

    var mp4 =
        "http://video.vendor-media.example/3eb5ce5bd94d4e8094083a533ca33667/5f99656c42ce4f1ebc9d1df1f32b542a-S00000001-200000.mp4"
    var img =
        "http://file.vendor-media.example/cover_url/CqyNzlopCQqAdhwdAAElMcP73M4591_800x600.jpg"

    override fun getContentViewId(): Int {
        return R.layout.activity_exercise_publish
    }

    override fun initView() {
        // Registered before any view setup so that both @Subscribe handlers below can receive the
        // video and knowledge-list events.
        EventBus.getDefault().register(this)
        spGrade = findViewById(R.id.sp_grade)
        spDouble = findViewById(R.id.sp_double)
        publics = findViewById(R.id.publics)
        sp_subjects = findViewById(R.id.sp_subject)
        title_switch = findViewById(R.id.iv_name)
        img_swith = findViewById(R.id.iv_pic)
        rl_wrapes = findViewById(R.id.rl_wrapes)
        imgVideoCoverUrl = findViewById(R.id.img_play)
        img_delete = findViewById(R.id.img_delete)
        img_delete.setOnClickListener {

        }
        ry_relation = findViewById<RecyclerView>(R.id.ry_relation)
        recylview_exercise = findViewById<RecyclerView>(R.id.recylview_exercise)
        ry_relation.layoutManager = getBaseGridManagers()
        recylview_exercise.layoutManager = baseLayoutManagers

        listOf(
            "高一",
            "高二",
            "高三"
        )
        SpinnerDataUtils.setSpinerAdaper(
            1,
            YHConstants.grades,
            mActivity,
            spGrade,
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The grade position is stored on every call, including the first. Only the
                    // label update waits for isnianji.
                    gradess = position
                    view?.isClickable!!
                    if (isnianji) {
                        findViewById<AppCompatTextView>(R.id.txtninaji).text = YHConstants.grades[position]
                    }
                    isnianji = true
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            })
        findViewById<AppCompatTextView>(R.id.txtninaji).setOnClickListener {
            spGrade.performClick()
        }

        SpinnerDataUtils.setSpinerAdaper(
            1,
            YHConstants.doubles,
            applicationContext,
            spDouble,
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The difficulty position is stored on every call. The label text changes only
                    // from the second call on.
                    difficulty = position
                    if (isnanyi) {
                        findViewById<AppCompatTextView>(R.id.txtnanyi).text =
                            YHConstants.doubles[position]
                    }
                    isnanyi = true
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            })
        findViewById<AppCompatTextView>(R.id.txtnanyi).setOnClickListener {
            spDouble.performClick()
        }
        SpinnerDataUtils.setSpinerAdaper(
            1,
            YHConstants.publicss,
            mActivity,
            publics,
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is ignored, so status keeps its last positive value. For example,
                    // picking 2 and then 0 leaves status at 2.
                    if (position > 0) {
                        status = position
                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            })
        SpinnerDataUtils.setSpinerAdaper(
            1,
            YHConstants.subjectsSearchTips,
            mActivity,
            sp_subjects,
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Unlike the grade and difficulty spinners, the first call here stores
                    // nothing. sp_subject_value therefore stays -1 until a later pick.
                    if (iskemu) {
                        YLogUtils.logD("设置科尔姆" + position)
                        sp_subject_value = position
                        findViewById<AppCompatTextView>(R.id.txtkemu).text =
                            YHConstants.subjectsSearchTips[position]
                    }
                    iskemu = true


                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            })
        findViewById<AppCompatTextView>(R.id.txtkemu).setOnClickListener {
            sp_subjects.performClick()
        }
        findViewById<AppCompatImageView>(R.id.iv_name).setOnClickListener {
            goEditorArticle(titleCode)
        }
        findViewById<AppCompatImageView>(R.id.iv_backsc).setOnClickListener {
            // Writes 1 under "choosevideo" before opening the video chooser. onMainEventBus writes
            // 2 once a chosen video arrives.
            EducationSpUtils.setIntValue(mActivity, "choosevideo", 1)
            goOtherActivity(
                TCVideoChooseActivity::class.java
                , null
            )

        }
        findViewById<AppCompatImageView>(R.id.iv_pic).setOnClickListener {
            goEditorArticle(imgCode)

        }
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener {
            // answerExercise sets types to 2 when no exercise was passed in, so the button creates
            // a new exercise. Otherwise it submits analysis for exerciseDetail.
            if (types == 2) {
                comitKnowdelgeExercise()

            } else {
                answerKnowdelgeExercise()
            }
        }
        findViewById<AppCompatTextView>(R.id.iv_picc).setOnClickListener {
            // onActivityResult has no branch for 5555. checkKnowdegeList changes only through
            // onMainEventBuss and the row delete clicks.
            var intent = Intent(mActivity, MyKnowledegeListActivity::class.java)
            intent.putExtra("type", "2")
            startActivityForResult(intent, 5555)
        }
        // Runs after all views are bound, because it hides some of them when an exercise was
        // passed in.
        answerExercise()

    }

    var types = 1
    /**
     * Decides the screen's mode. Without a serialized "type" extra, it sets types to 2 and
     * returns, leaving exerciseDetail unassigned. With one, it stores the exercise, shows its
     * content as the title, and hides title_switch, rl_wrapes and the grade and difficulty
     * spinners. A null intent returns with types still 1.
     */
    private fun answerExercise() {
        if (intent == null) {
            return
        }
        if (intent.getSerializableExtra("type") == null) {
            types = 2
            return
        }
        exerciseDetail = intent.getSerializableExtra("type") as EdExercises
        if (exerciseDetail != null) {
            findViewById<RichText>(R.id.ediText_title).setMyRichText(getHtmlData(exerciseDetail.content))
            title_switch.visibility = View.GONE
            rl_wrapes.visibility = View.GONE
            spGrade.visibility = View.GONE
            spDouble.visibility = View.GONE

        }

    }

    /**
     * Request codes passed to goEditorArticle. onActivityResult matches on them to decide whether
     * the returned HTML is the question or the explanation.
     */
    var titleCode = 2222
    var imgCode = 3333

    fun goEditorArticle(code: Int) {
        var intent = Intent(mActivity, EditorArticle::class.java)
        intent.putExtra("type", "1")
        startActivityForResult(intent, code)
    }

    private var titleHtml = ""
    private var imgHtml = ""
    private var type = ""
    /**
     * Each branch returns on null data and reads the HTML from the "type" extra. Question HTML
     * goes through getHtmlData before display, while explanation HTML is shown as returned.
     * Request code 2223 is handled the same way as titleCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2223) {
            if (data == null) {
                return
            }
            titleHtml = data.getStringExtra("type")
            findViewById<RichText>(R.id.ediText_title).setMyRichText(getHtmlData(titleHtml))

        }
        if (requestCode == titleCode) {
            if (data == null) {
                return
            }
            titleHtml = data.getStringExtra("type")
            findViewById<RichText>(R.id.ediText_title).setMyRichText(getHtmlData(titleHtml))
        }
        if (requestCode == imgCode) {
            if (data == null) {
                return
            }
            imgHtml = data.getStringExtra("type")
            findViewById<RichText>(R.id.ediText).setMyRichText(imgHtml)
        }


    }

    /**
     * Assigned only in answerExercise when the intent carries an EdExercises.
     * answerKnowdelgeExercise reads its exercisesId.
     */
    private lateinit var exerciseDetail: EdExercises
    private var exerciseNameHtml: String? = null

    override fun initData() {
        setTitle("发布习题")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBuss(checkList: MyKnowledegeListActivity.knowdegeCheckList) {
        // Replaces the contents rather than the list object, then builds a fresh adapter over it,
        // so every event fully redraws the selected nodes. A row with exercisesCount 12 shows
        // "12习题".
        checkKnowdegeList.clear()
        checkKnowdegeList.addAll(checkList.datas)
        recylview_exercise.adapter =
            object : CommonAdapter<NodeVOX>(mActivity, R.layout.item_chapter_node_item_home, checkKnowdegeList) {
                override fun convert(
                    holder: ViewHolder?,
                    t: NodeVOX,
                    position: Int
                ) {
                    holder?.setText(R.id.txt_title, t.nodeName)
                    holder?.setText(R.id.txt_node_size, t.exercisesCount.toString() + "习题")
                    holder?.getView<AppCompatImageView>(R.id.img_ups)?.setImageResource(R.mipmap.iv_closes)

                    holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener {
                        // 绑定时的位置在前面的条目被删除后会失效，取当前位置
                        val current = holder?.adapterPosition ?: position
                        if (current != RecyclerView.NO_POSITION) {
                            checkKnowdegeList.removeAt(current)
                            recylview_exercise?.getAdapter()?.notifyItemRemoved(current)
                        }
                    };
                }


            }
    }

    /**
     * -1 means no subject picked. Commit sends this value plus one, so unset becomes 0 and
     * position 2 becomes 3.
     */
    private var sp_subject_value = -1

    /**
     * onMainEventBus overwrites this with the chosen file's path before starting the cover upload
     * that leads to uploadVideo.
     */
    private var videoPath = "https://image.baidu.com/search/index?ct=201326592&z=0&tn=baiduimage&ipn=d&word=%E5%9B%BE%E7%89%87&step_word=&ie=utf-8&in=&cl=2&lm=-1&st=undefined&hd=undefined&latest=undefined&copyright=undefined&cs=860853266,1174871120&os=1565685654,2212323501&simid=3477419960,515054926&pn=2&di=7108135681917976577&ln=1490&fr=&fmq=1659856460010_R&fm=&ic=undefined&s=undefined&se=&sme=&tab=0&width=undefined&height=undefined&face=undefined&is=0,0&istype=0&ist=&jit=&bdtype=0&spn=0&pi=0&gsm=0&oriquery=%E5%9B%BE%E7%89%87&objurl=https%3A%2F%2Fgimg2.baidu.com%2Fimage_search%2Fsrc%3Dhttp%253A%252F%252Fimg.jj20.com%252Fup%252Fallimg%252F1113%252F052420110515%252F200524110515-2-1200.jpg%26refer%3Dhttp%253A%252F%252Fimg.jj20.com%26app%3D2002%26size%3Df9999%2C10000%26q%3Da80%26n%3D0%26g%3D0n%26fmt%3Dauto%3Fsec%3D1662448459%26t%3Df9ba75f42d1993ab84739e6f3191487a&rpstart=0&rpnum=0&adpicid=0&nojc=undefined&tt=1&dyTabStr=MCwzLDYsMSw0LDIsNSw3LDgsOQ%3D%3D"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBus(videoInfo: SuccessVideoInfo?) {
        // Drops null events and events without a video path. The chain below only starts
        // uploadVideo from the cover upload's success callback. A failed cover upload just shows a
        // toast, and no video upload happens.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.videoPath)) {
            return
        }

        EducationSpUtils.setIntValue(mActivity, "choosevideo", 2)
        YLogUtils.logD("start upload: " + videoInfo.toString())
        videoPath = videoInfo.videoPath;
        GlideApp
            .with(this)
            .load(videoInfo.coverPath)
            .into(imgVideoCoverUrl);
        // 先上传封面，拿到地址后再上传视频
        uploadImg(videoInfo.coverPath, object : EBaseActivity.UploadImgListener {
            override fun success(i: Int, imgPath: String) {
                // videoCoverUrl is lateinit and is first assigned here, right before uploadVideo
                // reads it.
                videoCoverUrl = imgPath
                uploadVideo(videoCoverUrl)
            }

            override fun fail(fail: String) {
                toastShort("发布习题图片上传失败" + fail)
            }
        })
    }


    private lateinit var videoCoverUrl: String


    /**
     * Stays empty until a video upload succeeds. Answer mode refuses to submit while it is empty;
     * new-exercise mode sends it as is.
     */
    private var videoIds = ""

    // 上传所选视频，成功后记下视频id
    fun uploadVideo(vidoCoverUrl: String) {
        // Passes the uploaded cover URL and videoPath to requestVideoAuthInfo. On failure it only
        // shows a toast and leaves videoIds unchanged.
        requestVideoAuthInfo(vidoCoverUrl, videoPath, object : UploadVideoBaseActivity.UploadVideoSucessListener {
            override fun success(videoId: String) {
                videoIds = videoId
                logD("id: " + videoIds)
            }

            override fun fail(error: String) {
                toastShort(error)
            }
        })
    }

    /**
     * Joins node ids in list order with commas and no trailing comma. For example, ids 4, 7 and 9
     * give "4,7,9". An empty list gives an empty string, which commit rejects.
     */
    fun getKnowdgePoints(): String {
        var values: String = ""
        if (checkKnowdegeList.size > 0) {
            checkKnowdegeList.forEachIndexed { index, nodeVOX ->
                if (index == checkKnowdegeList.size - 1) {
                    values = values + nodeVOX.nodeId
                } else {
                    values = values + nodeVOX.nodeId + ","
                }

            }
        }
        logD("values: " + values)
        return values
    }

    /**
     * Checks, in order, the explanation HTML, question HTML, difficulty, scope, grade and linked
     * knowledge points, and stops with a toast at the first missing one. A video id is not
     * required on this path.
     */
    private fun comitKnowdelgeExercise() {
        if (eIsEmpty(imgHtml)) {
            toastShort("请先设置图文详解")
            return
        }
        if (eIsEmpty(titleHtml)) {
            toastShort("请先设置题木")
            return
        }
        if (difficulty <= 0) {
            toastShort("请先设置难易")
            return
        }
        if (status <= 0) {
            toastShort("请先设置可见范围")
            return
        }
        if (gradess <= 0) {
            toastShort("请先设置年级")
            return
        }
        var values = getKnowdgePoints()
        if (eIsEmpty(values)) {
            toastShort("请先关联知识点")
            return
        }

        var map = HashMap<String, Any>()
        map["difficulty"] = difficulty
        map["userId"] = getLoginUserId()
        map["subject"] = sp_subject_value + 1
        // The same question HTML is sent under both "exercises_name" and "content".
        map["exercises_name"] = titleHtml
        map["grade"] = gradess
        map["video_analysis"] = videoIds
        map["text_analysis"] = imgHtml
        map["content"] = titleHtml
        map["scope"] = status
        map["knowledge_point_list"] = values
        map["ralation"] = 14

        upJson("10161003", map, object : EBaseActivity.onRequestListenre {
            // On success it calls imgBackLeftClickMethod. The fail callback does nothing.
            override fun sucess(content: String) {
                imgBackLeftClickMethod()
            }

            override fun fail(content: String) {

            }
        })
    }

    /**
     * Requires explanation HTML, an uploaded video id and a scope. Grade, subject and knowledge
     * points are not sent in this mode.
     */
    private fun answerKnowdelgeExercise() {
        if (eIsEmpty(imgHtml)) {
            toastShort("请先设置图文详解")
            return
        }
        if (eIsEmpty(videoIds)) {
            toastShort("请先设置视频详解")
            return
        }
        if (status <= 0) {
            toastShort("请先设置可见范围")
            return
        }

        var map = HashMap<String, Any>()
        // The difficulty spinner is hidden on this path, so difficulty is whatever it already
        // held. The difficulty > 0 check does not run here.
        map["difficulty"] = difficulty
        // exerciseDetail is lateinit and is assigned only by answerExercise when the intent
        // carries an EdExercises.
        map["exercisesId"] = exerciseDetail.exercisesId
        map["userId"] = getLoginUserId()

        map["video_analysis"] = videoIds
        map["text_analysis"] = imgHtml
        map["scope"] = status

        upJson("10161036", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                imgBackLeftClickMethod()
            }

            override fun fail(content: String) {

            }
        })
    }


}
