/*
 * Shows a list of sections from a request, and each row holds a nested list of its nodes. The
 * "type" extra picks the mode, and the mode decides what tapping a node does: return a result,
 * open a detail screen, tick a box, or return the whole section. In modes "2" and "222", a confirm
 * button posts the chosen items over EventBus and closes the screen. The chosen items live in
 * checkList for mode "2", and for mode "222" in checkListByHomeWorks, where each section carries
 * its own chosen nodes. initData sets type before any data arrives, and covert reads type whenever
 * a row is bound.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ChapterListResponse
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.ResultXXX
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * description：
 * 知识点列表
 */
class MyKnowledegeListActivity : BaseListActivity<ResultXXX>() {

    /**
     * Stays "7" unless a non-empty "type" extra is given, so by default tapping a node opens
     * KnodegeDetailsActivity.
     */
    var type: String? = "7"
    /**
     * Nodes ticked in mode "2", as a flat list across all sections.
     */
    var checkList=ArrayList<NodeVOX>()
    /**
     * Sections touched in mode "222". Each one keeps its ticked nodes in its own checkList, which
     * is kept up to date by add.
     */
    var checkListByHomeWorks=ArrayList<ResultXXX>()

    /**
     * Sets the screen title as a side effect, besides returning the layout used for each section
     * row.
     */
    override fun getItemLayoutId(): Int {
        setTitle("知识点列表")
        return R.layout.item_chapter_rv_list
    }

    /**
     * Reads the mode and wires the confirm button for the two multi-select modes. It then requests
     * sections for the logged-in user's grade and subject.
     */
    override fun initData() {
        val stringExtra = intent?.getStringExtra("type")
        if (!TextUtils.isEmpty(stringExtra)) {
            type = stringExtra
        }


        if (type == "2") {
            setRightVisibleAndTxt("确定")
            getRightTextView().setOnClickListener {
                // The list in the event is the activity's own list, not a copy, so subscribers get
                // it as it stands at tap time.
                EventBus.getDefault().post(knowdegeCheckList(checkList))
                finish()
            }
        }else if (type=="222"){
            setRightVisibleAndTxt("确定")
            getRightTextView().setOnClickListener {
                EventBus.getDefault().post(knowdegeCheckListHomeWork(checkListByHomeWorks))
               finish()
            }
        }
        else if (type == "3") {
            setTitle("更多知识点")
        }

        // Grade and subject are read from stored strings, and "10" and "2" are passed as the
        // second argument.
        val params = HashMap<String, Any?>()
        params.put(YHConstants.USER_ID, getLoginUserId())
        params.put(YHConstants.GRADE, getString("usergrade", "10"))
        params.put(YHConstants.SUBJECT, getString("classSubject", "2"))

        // On success, the response's result list becomes the list's data. On failure nothing
        // happens, so the list stays empty.
        upJson(
            "10161029",
            params,
            object : EBaseActivity.onRequestListenre {
                override fun sucess(content: String) {
                    val objs = jsonToObj(content, ChapterListResponse::class.java)
                    YLogUtils.logD("values: " + objs.result.size)
                    setDatasValues(objs.result)
                }

                override fun fail(content: String) {

                }
            }
        )
    }

    /**
     * Binds one section row with its title, a node count and a nested node list. For example, 3
     * nodes show "3节", and a null nodeVOList shows "0节".
     */
    override fun covert(holder: ViewHolder?, t: ResultXXX, position: Int) {
        //课程列表
        val view = holder?.getView<RecyclerView>(R.id.chater_rv)

        holder?.setText(R.id.txt_title, "" + t.sectionName)

        holder?.setText(R.id.txt_node_size, (t.nodeVOList?.size ?: 0).toString() + "节")

        view?.layoutManager = baseLayoutManagers
        //节
        if (t.nodeVOList != null && t.nodeVOList.size > 0) {
            // The nested node list is only bound when the section has at least one node; otherwise
            // a recycled row's old adapter is cleared.
            view?.adapter = object : CommonAdapter<NodeVOX>(
               mActivity, R.layout.item_chatper_node_item, t.nodeVOList) {
                // Binds one node with its name and exercise count, its tap action, and in
                // multi-select modes a checkbox.
                override fun convert(holder: ViewHolder?, node: NodeVOX, position: Int) {
                    holder?.setText(R.id.txt_title, node.nodeName)
                    holder?.setText(R.id.txt_node_size, node.exercisesCount.toString() + "习题")

                    val view = holder?.getView<RelativeLayout>(R.id.rl_wraper)
                    if (view != null) {
                        // The action depends on type. "1" returns the section name, node name and
                        // id with result code 4444. "7" opens the detail screen. "2" and "222"
                        // toggle the box. Any other value returns the whole section.
                        view.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                YLogUtils.logD(type+"1")
                                if(type=="1"){
                                    val intent = Intent()
                                    // These extra keys contain a space. A receiver must read them
                                    // with exactly the same strings.
                                    intent.putExtra("exercise_ name",t.sectionName)
                                    intent.putExtra("node_ name",node.nodeName)
                                    intent.putExtra("node_ id",node.nodeId)
                                    setResult(4444,intent)
                                    finish()
                                }else if(type=="7"){
                                    var bundle=Bundle()
                                    bundle.putString(YHConstants.EDID,""+node.nodeId)
                                    bundle.putString(YHConstants.CLASS_NAME,""+node.nodeName)
                                    bundle.putString("partName",""+t.sectionName)
                                    goOtherActivity(KnodegeDetailsActivity::class.java,bundle)
                                }
                                else if(type=="2"||type=="222"){
                                    // In the multi-select modes a row tap ticks its box.
                                    holder?.getView<AppCompatCheckBox>(R.id.cb_check)?.toggle()
                                }
                                else{
                                    var intent=Intent()
                                    intent.putExtra(YHConstants.BUNDLE_PUT_KEY,t)
                                    // This position is the node's index within its section,
                                    // because the inner convert's parameter shadows the outer one.
                                    intent.putExtra(YHConstants.POSITION,position)
                                    setResult(YHConstants.MY_LIST_RESULT_CODE,intent)
                                    finish()
                                }
                            }
                        })
                    }
                    //多选
                    if(type=="2"){

                        holder?.setVisible(R.id.cb_check,true)
                        holder?.setVisible(R.id.img_ups,false)
                       val view = holder?.getView<AppCompatCheckBox>(R.id.cb_check)
                        if (view != null) {
                            // The box shows whether the node is chosen. Ticking appends the node
                            // and unticking removes one equal entry, so the list follows the box.
                            view.setOnCheckedChangeListener(null)
                            view.isChecked = checkList.contains(node)
                            view.setOnCheckedChangeListener { buttonView, isChecked ->
                                if (isChecked) {
                                    logD("checkBox: ${t.sectionId}")
                                    checkList.add(node)
                                }else{
                                    checkList.remove(node)
                                }
                            }
                        }

                    }

                    if(type=="222"){

                        holder?.setVisible(R.id.cb_check,true)
                        holder?.setVisible(R.id.img_ups,false)
                        val view = holder?.getView<AppCompatCheckBox>(R.id.cb_check)
                        if (view != null) {
                            // Clearing the listener first stops the restored isChecked value from
                            // calling add again on a recycled row.
                            view.setOnCheckedChangeListener(null)
                            // Mode "222" reads the box state from the section's own checkList, so
                            // ticks survive when a row is rebound.
                            view.isChecked = t.checkList?.contains(node) == true
                            view.setOnCheckedChangeListener { buttonView, isChecked ->
                                if (isChecked) {
                                    logD("checkBox: ${t.sectionId}")
                                    // Code 1 records the node and code 2 removes it. The choice is
                                    // made only by the new checked state.
                                    add(t,node,1)
                                }else{
                                    add(t,node,2)
                                }
                            }
                        }

                    }
                }
            }
        } else view?.adapter = null
    }

    /**
     * Event posted on confirm in mode "2". It carries the activity's checkList itself.
     */
    class knowdegeCheckList(val datas: ArrayList<NodeVOX>)

    /**
     * Event posted on confirm in mode "222". Each section in it carries its own checkList.
     */
    class knowdegeCheckListHomeWork(val datas: ArrayList<ResultXXX>)

    /**
     * Code 1 appends child to data's checkList, creating the list when null, and adds data unless
     * it is already present. Any other code removes equal children and drops data once its
     * checkList is empty. For example, tick A and B in section S to get [S] with S.checkList
     * [A,B]; untick A to leave [B]; untick B and S is removed.
     */
    private fun add(data:ResultXXX,child: NodeVOX,type: Int) {
        if (type==1){
            // When nothing is chosen yet, data can't already be present, so it is appended right
            // away.
            if (checkListByHomeWorks.size==0){
                //多选确定
                if (data.checkList==null){
                    data.checkList= ArrayList()
                }
                data.checkList.add(child)
                checkListByHomeWorks.add(data)
                return
            }else{
                // indexOf compares with ResultXXX's equals, so a section found here has a
                // checkList that add already created.
                val i = checkListByHomeWorks.indexOf(data)
                if (i >= 0){
                    // data is removed and reinserted at i, which keeps the section in its
                    // original order.
                    data.checkList.add(child)
                    checkListByHomeWorks.removeAt(i)
                    checkListByHomeWorks.add(i,data)
                }else{
                    if (data.checkList==null){
                        data.checkList = ArrayList()
                    }
                    data.checkList.add(child)
                    checkListByHomeWorks.add(data)
                }
            }
        }else{
            // Walking from the end keeps the indices still to be visited valid when an entry is
            // removed inside the loop.
            for (i in checkListByHomeWorks.size-1 downTo 0) {
                if (checkListByHomeWorks[i]==data){
                    for (j in checkListByHomeWorks[i].checkList.size-1 downTo 0){
                        if(checkListByHomeWorks[i].checkList[j]==child){
                            logD("homework delete: ${i}")
                            //多选取消选择的就是要匹对后才行
                            checkListByHomeWorks[i].checkList.removeAt(j)
                        }
                    }
                }
                //没有知识点了就把父级也移除
                if (data.checkList.size==0){
                    checkListByHomeWorks.remove(data)
                }
            }

        }
        /**
         * Logs the whole selection after every change.
         */
        logD("homework add: ${checkListByHomeWorks.toString()}")
    }
}
