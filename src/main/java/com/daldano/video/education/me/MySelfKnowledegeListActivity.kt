/*
 * Shows the logged-in user's own knowledge points, fetched by request 10161012 with the user id,
 * and opens a detail screen when a row is tapped. The "type" intent extra picks the mode. In "2"
 * and "222" rows get checkboxes and a 确定 button posts the ticked items through EventBus and closes
 * the screen. In "3" the screen is retitled, and any other value only browses.
 */
package com.daldano.video.education.me

import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.view.View
import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ChapterListResponse
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.ResultXXX
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus

class MySelfKnowledegeListActivity : BaseListActivity<ResultXXX>() {

    /**
     * Default mode when the intent has no "type" extra or an empty one; "7" matches none of the
     * special branches, so the screen only browses.
     */
    var type: String? = "7"
    /**
     * Points ticked in mode "2"; it starts empty, so confirming with nothing ticked posts an empty
     * list.
     */
    var checkList = ArrayList<NodeVOX>()
    var checkListByHomeWorks = ArrayList<ResultXXX>()

    override fun covert(holder: ViewHolder?, t: ResultXXX, position: Int) {
        holder?.setText(R.id.txt_title, "" + t.nodeName)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bd = Bundle()
                bd.putString(YHConstants.EDID, "" + t.nodeId)
                bd.putString(YHConstants.CLASS_NAME, "" + t.nodeName)
                bd.putString("partName", "" + t.sectionName)
                // A null id, name or section becomes the text "null" through the string
                // concatenation.
                goActivity(KnodegeDetailsActivity::class.java, bd, 100)
            }
        })
        // In modes "2" and "222" the row's box puts the point in the list that confirm posts.
        if (type == "2" || type == "222") {
            holder?.setVisible(R.id.cb_check, true)
            val box = holder?.getView<AppCompatCheckBox>(R.id.cb_check)
            // A new NodeVOX is made on each bind, so contains and remove find a stored entry only
            // if NodeVOX compares by value.
            val node = NodeVOX(0, t.nodeId, t.nodeName, 0)
            // The listener is removed before the state is restored because a recycled holder still
            // carries the previous row's listener, and setting isChecked would fire it and change
            // that row's list entry.
            box?.setOnCheckedChangeListener(null)
            // Mode "2" tracks NodeVOX objects built from the row, while mode "222" tracks the row
            // objects themselves.
            box?.isChecked = if (type == "2") checkList.contains(node) else checkListByHomeWorks.contains(t)
            box?.setOnCheckedChangeListener { _, isChecked ->
                if (type == "2") {
                    if (isChecked) checkList.add(node) else checkList.remove(node)
                } else if (isChecked) checkListByHomeWorks.add(t) else checkListByHomeWorks.remove(t)
            }
        }
    }


    override fun getItemLayoutId(): Int {
        setTitle("个人知识点列表")
        return R.layout.item_chapter_rv_list_myself
    }

    override fun initData() {
        val sType = intent?.getStringExtra("type")
        if (!TextUtils.isEmpty(sType)) {
            type = sType
        }
        if (type == "2") {
            setRightVisibleAndTxt("确定")
            getRightTextView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //确定后通过 EventBus 发出选中的列表并关闭页面
                    EventBus.getDefault().post(knowdegeCheckList(checkList))
                    finish()
                }
            })
        } else if (type == "222") {
            setRightVisibleAndTxt("确定")
            getRightTextView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //确定后通过 EventBus 发出选中的列表并关闭页面
                    EventBus.getDefault().post(knowdegeCheckListHomeWork(checkListByHomeWorks))
                    finish()
                }
            })
        } else if (type == "3") {
            setTitle("更多知识点")
        }
        // Only the user id is sent, and on failure nothing happens, so the list is left unchanged.
        var map = HashMap<String, Any>()
        map.put(YHConstants.USER_ID, getLoginUserId())
        upJson("10161012", map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                var response = jsonToObj(content, ChapterListResponse::class.java)
                YLogUtils.logD("values: " + response.result.size)
                setDatasValues(response.result)
            }

            override fun fail(content: String) {

            }
        })
    }

    /**
     * Holds checkList itself rather than a copy, so the subscriber gets the same list object.
     */
    open class knowdegeCheckList(val datas: ArrayList<NodeVOX>)

    /**
     * Does the same for mode "222" by wrapping checkListByHomeWorks.
     */
    open class knowdegeCheckListHomeWork(val datas: ArrayList<ResultXXX>)

}
