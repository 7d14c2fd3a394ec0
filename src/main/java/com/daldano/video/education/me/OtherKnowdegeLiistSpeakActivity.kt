/*
 * Lists other users' explanations for one knowledge node, filled from request 10161038, which is
 * sent with the node id and type "2". Each row shows the poster's nickname and head image. Tapping
 * a row opens KnodegeDetailsActivity for that exercise's knowledge point in type "2" and passes on
 * this screen's node and part names.
 */
package com.daldano.video.education.me

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.RelativeLayout
import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.EdExercises
import com.daldano.video.education.bean.http.ExerciseDetailsListResponse
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.utils.YHConstants
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 其他知识点讲解列表
 */
class OtherKnowdegeLiistSpeakActivity : BaseListActivity<EdExercises>() {
    override fun getItemLayoutId(): Int {
        setTitle("其他知识点讲解")
        return R.layout.item_chapter_node_other_knowdege_dtails
    }

    var nodeId: String? = null
    var nodeName: String? = null
    var partName: String? = null
    var checkList = ArrayList<ResultXXXX>()

    override fun initData() {
        // The node id arrives in the "type" extra, so callers must put it there; if it is absent,
        // null is sent as nodeId.
        nodeId = intent?.getStringExtra("type")
        nodeName = intent.getStringExtra(YHConstants.CLASS_NAME)
        partName = intent.getStringExtra("partName")
        logD("那么： " + nodeName + " [ ： " + partName)
        var map = HashMap<String, Any?>()
        map.put("nodeId", nodeId)
        map.put("type", "2")
        upJson("10161038", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                var response = jsonToObj(content, ExerciseDetailsListResponse::class.java)
                setDatasValues(response.result)
            }

            // Failure is ignored and the list is left unchanged.
            override fun fail(content: String) {

            }
        })
    }

    override fun covert(holder: ViewHolder?, t: EdExercises, position: Int) {
        holder?.setText(R.id.txt_title, t.nickname)
        var view = holder?.getView<AppCompatImageView>(R.id.nodes)
        // The !! needs a holder whose layout has the nodes image view; otherwise binding throws.
        loadImgView(t.headUrl, view!!)
        var rl_wraper = holder?.getView<RelativeLayout>(R.id.rl_wraper)
        rl_wraper?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bd = Bundle()
                bd.putString(YHConstants.EDID, "" + t.knowledgePointId)
                bd.putString(YHConstants.TYPE, "2")
                // Both names come from this screen's extras and stay null when the launcher left
                // them out.
                bd.putString(YHConstants.CLASS_NAME, nodeName)
                bd.putString("partName", partName)
                goOtherActivity(KnodegeDetailsActivity::class.java, bd)
            }
        })
    }

}
