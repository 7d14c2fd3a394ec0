/*
 * Lists a class's past notices in a recycler list and opens a notice when its row is tapped.
 * initData sends the current class id through upJson, parses the reply with Gson and passes its
 * result list to setDatasValues. The base list activity then calls covert for each row, which
 * fills in the title, the subject-teacher label and the formatted date, and makes the row open
 * PublishNotifyActivity with that notice.
 */
package com.daldano.video.education.classe

import android.os.Bundle
import android.widget.RelativeLayout
import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ClassHistoryNotityResponse
import com.daldano.video.education.bean.http.ResultX
import com.daldano.video.education.utils.TimerUtils
import com.daldano.video.education.utils.YHConstants
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.base.ViewHolder

class ClassHistoryNotifyActivity  :BaseListActivity<ResultX>(){
    override fun getItemLayoutId() = R.layout.item_class_hitory_notify

    override fun initData() {
        setTitle("班级历史通知")
        val map = HashMap<String, Any?>()
        map.put(YHConstants.CLASS_ID, getClassId())
        // The request is keyed by the id from getClassId. Nothing is shown until the reply
        // arrives, and fail does nothing, so the list stays as it was.
        upJson("10161024", map, object : EBaseActivity.onRequestListenre {
            override fun fail(content: String) {
            }

            override fun sucess(content: String) {


                val response = Gson().fromJson<ClassHistoryNotityResponse>(content, ClassHistoryNotityResponse::class.java)

                // The null check covers Gson returning null for an empty body. An empty result
                // list skips setDatasValues.
                if (response != null && response.result.size > 0) {
                    setDatasValues(response.result)
                }
            }
        })

    }

    /**
     * Binds one notice row. A null holder or a missing rlbg view throws a NullPointerException.
     */
    override fun covert(holder: ViewHolder?, t: ResultX, position: Int) {
        if (holder == null) {
            throw  NullPointerException()
        }
        holder.setText(R.id.txt_title, t.title)
        holder.setText(R.id.txt_name, initSubject(t.subject) + "老师")
        holder.setText(R.id.txt_time, TimerUtils.getTime(1, t.createDate))
        val view = holder.getView<RelativeLayout>(R.id.rlbg)
        if (view == null) {
            throw NullPointerException()
        }

        view.setOnClickListener {
            val bundle = Bundle()
            // Both the content and the whole ResultX go into the bundle through putSerializable,
            // so ResultX must be Serializable. PublishNotifyActivity receives them under CONTENT
            // and BUNDLE_PUT_KEY.
            bundle.putSerializable(YHConstants.CONTENT, t.content)
            bundle.putSerializable(YHConstants.BUNDLE_PUT_KEY, t)
            goOtherActivity(PublishNotifyActivity::class.java, bundle)

        }
    }
}
