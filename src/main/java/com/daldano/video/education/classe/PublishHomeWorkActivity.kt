/*
 * Holds the teacher's current picks in two mutable lists. The EventBus handlers replace those
 * lists whenever a picker screen posts its result, and both adapters are then rebuilt from them.
 * Registration happens in initView and is undone in onDestroy, so only picks posted while this
 * screen lives arrive, on the main thread. publish() reads the lists at tap time, so the request
 * carries whatever was chosen last.
 */
package com.daldano.video.education.classe

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.fragment.ClassFragmentTwee
import com.daldano.video.education.me.MyExerciseActivity
import com.daldano.video.education.me.MyKnowledegeListActivity
import com.daldano.video.education.utils.YHConstants
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The teacher publishes today's homework for the stored class and its subject.
 * Knowledge points are picked in MyKnowledegeListActivity (type "222", answers with knowdegeCheckListHomeWork),
 * exercises in MyExerciseActivity (type "1", answers with ExerciseCheckList). "发布作业" sends 10161047
 * (userId, classId, subject, nodeIds, exerciseIds as comma-joined ids), then posts PublishHomeWorkNotify and closes.
 */
class PublishHomeWorkActivity : EBaseActivity() {
    /**
     * Each knowledge event clears this list and then refills it, so a new pick replaces the old
     * one rather than merging with it.
     */
    var nodes = ArrayList<NodeVOX>()
    var exercises = ArrayList<ResultXXXX>()
    lateinit var rlKnowledges: RecyclerView
    lateinit var rlExercises: RecyclerView

    override fun getContentViewId(): Int {
        return R.layout.activity_publish_homework
    }

    override fun initView() {
        setTitle("发布作业")
        EventBus.getDefault().register(this)
        rlKnowledges = findViewById(R.id.rl_knowledges)
        rlExercises = findViewById(R.id.rl_exercises)
        rlKnowledges.layoutManager = baseLayoutManagers
        rlExercises.layoutManager = baseLayoutManagers
        rlKnowledges.isNestedScrollingEnabled = false
        rlExercises.isNestedScrollingEnabled = false
        findViewById<AppCompatTextView>(R.id.txt_knowledges).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(YHConstants.TYPE, "222")
            goOtherActivity(MyKnowledegeListActivity::class.java, bundle)
        }
        findViewById<AppCompatTextView>(R.id.txt_exercises).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(YHConstants.TYPE, "1")
            goOtherActivity(MyExerciseActivity::class.java, bundle)
        }
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener { publish() }
    }

    override fun initData() {
        // Before any pick both lists are empty, so this binds empty adapters; each event handler
        // calls showChoices again after changing its list.
        showChoices()
    }

    /**
     * The chosen sections each carry their ticked nodes; the homework takes all of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKnowledgesChosen(event: MyKnowledegeListActivity.knowdegeCheckListHomeWork) {
        // Example: sections holding 3 ticked nodes, no ticks, and a null checkList leave exactly 3
        // nodes; a null checkList is skipped, not treated as an error.
        nodes.clear()
        for (section in event.datas) {
            section.checkList?.let { nodes.addAll(it) }
        }
        showChoices()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesChosen(event: MyExerciseActivity.ExerciseCheckList) {
        // The previous exercise selection is dropped, so picking again replaces it instead of
        // appending to it.
        exercises.clear()
        exercises.addAll(event.datas)
        showChoices()
    }

    private fun showChoices() {
        // Fresh adapters are created over the same list objects on every call, instead of
        // notifying the existing ones.
        rlKnowledges.adapter = object : CommonAdapter<NodeVOX>(mActivity, R.layout.item_chatper_node_item, nodes) {
            override fun convert(holder: ViewHolder?, t: NodeVOX, position: Int) {
                holder?.setText(R.id.txt_title, t.nodeName)
                // An exercisesCount of 5 shows as "5习题".
                holder?.setText(R.id.txt_node_size, "${t.exercisesCount}习题")
                holder?.setVisible(R.id.img_ups, false)
            }
        }
        rlExercises.adapter = object : CommonAdapter<ResultXXXX>(mActivity, R.layout.item_chatper_node_item, exercises) {
            override fun convert(holder: ViewHolder?, t: ResultXXXX, position: Int) {
                holder?.setText(R.id.txt_title, getStringBuAreString(t.exercisesName))
                // A difficulty of 3 shows as "难度3级".
                holder?.setText(R.id.txt_node_size, "难度" + t.difficulty + "级")
                holder?.setVisible(R.id.img_ups, false)
            }
        }
    }

    private fun publish() {
        // At least one list must be non-empty. If only one has entries, the other's id field is
        // sent as an empty string.
        if (nodes.isEmpty() && exercises.isEmpty()) {
            toastShort("请选择知识点或习题")
            return
        }
        val map = HashMap<String, Any?>()
        map[YHConstants.USER_ID] = getLoginUserId()
        map[YHConstants.CLASS_ID] = getClassId()
        // The subject comes from the stored "classSubject" value, with an empty string as the
        // default.
        map[YHConstants.SUBJECT] = getString("classSubject", "")
        // Example: nodes with ids 4 and 9 give "4,9".
        map["nodeIds"] = nodes.joinToString(",") { "${it.nodeId}" }
        map["exerciseIds"] = exercises.joinToString(",") { "${it.exercisesId}" }
        upJson("10161047", map, object : onRequestListenre {
            override fun sucess(content: String) {
                tostRequestSuccess("发布成功")
                // The notification is posted before finish(), so subscribers to
                // PublishHomeWorkNotify hear of the new homework as this screen closes.
                EventBus.getDefault().post(ClassFragmentTwee.PublishHomeWorkNotify())
                finish()
            }

            // On failure the screen stays open with the selections intact, so the user can try
            // again.
            override fun fail(content: String) {
                toastShort(content)
            }
        })
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy() stops later picker events from reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
