/*
 * Shows one student's homework for a given date. initData reads the student id, date, avatar URL
 * and nickname from the launching intent, then posts the id, date and stored class subject through
 * upJson. On success the response is parsed into HomeWordDetailModel and its result list drives a
 * vertical RecyclerView. Each row shows the intent's nickname and avatar, the item's content and
 * formatted time, and a nested image grid. time, headUrl and nickname are filled before the
 * request starts, so they are set by the time any row binds.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.HomeWordDetailModel
import com.daldano.video.education.bean.WorkDetail
import com.daldano.video.education.utils.TimeUtils
import com.daldano.video.education.utils.YHConstants
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.HashMap

class ViewStudentHomeWorkDetailActivity : EBaseActivity() {
    private var userId: Int = 0

    override fun getContentViewId(): Int =
        R.layout.activity_homework_detail

    protected override fun initView() {
        setTitle("查看作业")
    }

    protected override fun initData() {
        // A missing extra gives -1, and that value is still sent in the request.
        userId = intent.getIntExtra("userId", -1)
        time = intent.getStringExtra("time")
        headUrl = intent.getStringExtra("headUrl")
        nickname = intent.getStringExtra("nickname")
        viewStudentHomeWorkDetail()
    }

    private fun viewStudentHomeWorkDetail() {
        val map = HashMap<String, Any?>()
        map["userId"] = userId
        map[YHConstants.SUBJECT] = getString("classSubject", "2")
        map[YHConstants.DATE] = time
        // The callback runs initList only after content arrives, so the RecyclerView has no
        // adapter until a successful response.
        upJson("10161046", map, object : onRequestListenre {
            override fun sucess(content: String) {
                var model = jsonToObj(content, HomeWordDetailModel::class.java)
                // The list is built only on success. fail shows the message and the screen stays empty.
                initList(model.result)
            }

            override fun fail(content: String) {
                toastShort(content)
            }
        })
    }

    /**
     * Both the outer and nested adapters use mActivity as context. Each row rebuilds its nested
     * grid's layout manager and adapter on every bind.
     */
    private fun initList(result: List<WorkDetail>?) {
        val layoutManager =
            LinearLayoutManager(this)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
            object : CommonAdapter<WorkDetail>(mActivity, R.layout.item_work_detail, result) {
                override fun convert(holder: ViewHolder?, t: WorkDetail, position: Int) {
                    // Every row shows the same nickname and avatar from the intent, because the
                    // list belongs to one student.
                    holder?.setText(R.id.tvNickName, nickname)
                    holder?.setText(R.id.tvDetail, "" + t.content)
                    holder?.setText(R.id.tvTime, TimeUtils.getNotifyTime(t.createDate))
                    val chaterRV: RecyclerView? = holder?.getView(R.id.chater_rv)
                    // A null imgs is replaced on the model item itself, so the copy below has a
                    // list to read and later binds see the empty list.
                    if (t.imgs == null) {
                        t.imgs = ArrayList<String>()
                    }
                    loadImgView(headUrl, holder?.getView(R.id.ivHead)!!)
                    // The copy keeps the answer paths out of t.imgs, so rebinding the same row
                    // does not keep appending them. For example, imgs ["a"] with answerId "b,c"
                    // gives ["a","b","c"].
                    val imgs = ArrayList<String>(t.imgs)

                    // answerId holds a single image path or a comma-separated list of them
                    if (t.answerId.contains(",")) {
                        imgs.addAll(t.answerId.split(","))
                    } else {
                        imgs.add(t.answerId)
                    }
                    chaterRV?.layoutManager = getBaseGridManagers()
                    chaterRV?.adapter =
                        object : CommonAdapter<String>(mActivity, R.layout.item_homework_item, imgs) {
                            override fun convert(holder: ViewHolder?, t: String, position: Int) {
                                loadImgViewNormal(t, holder?.getView(R.id.imgDetail)!!)
                            }
                        }


                }
            }
    }

    /**
     * These start empty and are overwritten in initData from the intent extras of the same names.
     */
    var time: String = ""
    var headUrl: String = ""
    var nickname: String = ""
}
