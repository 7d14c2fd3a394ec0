/*
 * Shows one class's management screen: its name, counts of pending teacher and student
 * applications, a horizontal teacher list and the students split into three collapsible groups.
 * initView sets up the lists and click handlers and registers for events, and initData sends three
 * independent requests whose success callbacks fill their own views. Tapping a student opens a
 * dialog chain: deleteStudent leads either to delete or to showLebieSerting and then
 * showUpdateLevel. Every successful change, and every StudentRequest event, calls initData again,
 * so the whole screen is rebuilt from fresh server data.
 */
package com.daldano.video.education.classe

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ClassResultInfoResponse
import com.daldano.video.education.bean.http.High
import com.daldano.video.education.bean.http.ManagerClassTeacherListResponse
import com.daldano.video.education.bean.http.ManagerStudentListResponse
import com.daldano.video.education.bean.http.T
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.zhy.adapter.recyclerview.CommonAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManagerClassActivity : EBaseActivity() {


    /**
     * Both lists are assigned in initView; callbacks reach them through ?., so a null field skips
     * the adapter update instead of throwing.
     */
    var rlTeachers: RecyclerView? = null;
    var rlStudents: RecyclerView? = null;
    override fun getContentViewId(): Int {

        return R.layout.activity_manager_classes
    }

    override fun initView() {
        // Registration is what lets onMainEventBuss receive
        // StudentRequestNotifyActivity.StudentRequest events on the main thread.
        EventBus.getDefault().register(this)
        setTitle("班级管理")
        rlTeachers = findViewById(R.id.rlteachers);
        rlStudents = findViewById(R.id.rlstudets);
        // This lookup returns the same view just stored in rlTeachers; teachers scroll
        // horizontally while students use the vertical base manager.
        findViewById<RecyclerView>(R.id.rlteachers)!!.setLayoutManager(baseLayoutManagerHorizontal)
        findViewById<RecyclerView>(R.id.rlteachers)!!.setNestedScrollingEnabled(false);
        // With nested scrolling off, neither list dispatches nested scroll events to a scrolling
        // parent.
        rlStudents!!.setNestedScrollingEnabled(false);
        rlStudents!!.setLayoutManager(baseLayoutManagers);

        // Tapping the class-name field opens ResultClassInformation with no extras rather than
        // editing the name here.
        findViewById<AppCompatEditText>(R.id.class_names)?.setOnClickListener {
            goOtherActivity(ResultClassInformation::class.java,null)
        }
        findViewById<AppCompatTextView>(R.id.txt_alls)?.setOnClickListener {
            var bundle=Bundle();
            // TYPE "1" goes with txt_alls, which initNotify fills with the teacher-application
            // count; "2" below goes with txt_students and the student count.
            bundle.putString(YHConstants.TYPE,"1")
            goOtherActivity(StudentRequestNotifyActivity::class.java,bundle)
        }
        findViewById<AppCompatTextView>(R.id.txt_students)?.setOnClickListener {
            var bundle=Bundle();
            bundle.putString(YHConstants.TYPE,"2")
            goOtherActivity(StudentRequestNotifyActivity::class.java,bundle)
        }

    }

    /**
     * reload the class data when a student request event arrives
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBuss(event: StudentRequestNotifyActivity.StudentRequest) {
        logD("students request")
        // Reloads teachers, students and counts, not only the application counts.
        initData()
    }

    override fun initData() {
        // Each request fills only its own views, so no result depends on another and their order
        // of arrival does not matter.
        initTeachers()
        initStudents()
        initNotify()
    }
    /**
     * load the class name and the pending student and teacher application counts
     * */
     private fun initNotify(){


        var map =HashMap<String,Any?>()
        map[YHConstants.CLASS_ID]=getClassId();

        upJson("10161031", map, object :onRequestListenre{
            override fun sucess(content: String) {

                var model = jsonToObj(content, ClassResultInfoResponse::class.java )

                // A response that fails to parse leaves the name and both links as they were.
                if (model==null) return
                findViewById<AppCompatEditText>(R.id.class_names).setText(model.classInfo.className)
                // For example sApplyCount 3 shows txt_students with "共有3条学生申请"; 0 or less hides
                // the link entirely, so nothing opens the student list.
                if (model.classInfo.sApplyCount>0){
                    findViewById<AppCompatTextView>(R.id.txt_students).setVisibility(View.VISIBLE);
                    findViewById<AppCompatTextView>(R.id.txt_students).setText("共有${model.classInfo.sApplyCount}条学生申请")
                } else{
                    findViewById<AppCompatTextView>(R.id.txt_students).setVisibility(View.GONE);
                }
                if (model.classInfo.tApplyCount>0){
                    findViewById<AppCompatTextView>(R.id.txt_alls).setVisibility(View.VISIBLE);
                    findViewById<AppCompatTextView>(R.id.txt_alls).setText("共有${model.classInfo.tApplyCount}条老师申请")
                } else {
                    findViewById<AppCompatTextView>(R.id.txt_alls).setVisibility(View.GONE);
                }
            }

            // Failures are ignored here and in every other request, so views keep their previous
            // content.
            override fun fail(content: String) {
            }

        })

     }

    private fun initStudents() {
        var map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId()

        upJson(YHConstants.STUDENGLIST_BY_MIDDLE_TYPE, map, object :onRequestListenre{
            override fun sucess(content: String) {
                 var data = jsonToObj(content, ManagerStudentListResponse::class.java)
                // Groups are always listed primary, middle, high, each with its fixed label, and
                // all three hold items of type High.
                var typeDatas = listOf(StudentsType("后进组", data.primary), StudentsType("中等组", data.middle), StudentsType("尖子组",data.high))
                // A new adapter is built on every reload, which also resets any expanded or
                // collapsed group state.
                rlStudents?.setAdapter(object : CommonAdapter<StudentsType>(mActivity, R.layout.item_classes_student, typeDatas) {
                    override fun convert(holder: com.zhy.adapter.recyclerview.base.ViewHolder?, t: StudentsType, position: Int) {
                        holder?.setText(R.id.t_s_size, "" + t.sName)
                        var chatRV = holder?.getView<RecyclerView>(R.id.chater_rv);
                        var imgupsdown = holder?.getView<ImageView>(R.id.img_ups)
                        holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                if (chatRV?.visibility == View.GONE) {
                                    chatRV?.visibility = View.VISIBLE
                                } else {
                                    chatRV?.visibility = View.GONE
                                }
                                // The icon is picked after the toggle: a collapsed group shows up,
                                // an expanded one shows down.
                                imgupsdown?.setImageResource(if (chatRV?.visibility == View.GONE) R.mipmap.up else R.mipmap.down)
                            }

                        })
                        // Each group gets its own manager from getBaseGridManagers because a
                        // LayoutManager can be attached to only one RecyclerView.
                        chatRV?.setLayoutManager(getBaseGridManagers());
                        chatRV?.adapter = object : CommonAdapter<High>(mActivity, R.layout.item_classes_sutdents_node_item, t.datas) {
                            override fun convert(holder: com.zhy.adapter.recyclerview.base.ViewHolder?, t: High, position: Int) {
                                holder?.setText(R.id.t_names, t.nickname);
                                // In a member item R.id.img_ups is the avatar image, separate from
                                // the group's toggle icon with the same id.
                                loadImgView(t.headUrl, holder?.getView(R.id.img_ups)!!)
                                holder?.getView<LinearLayout>(R.id.ll_wrap)!!.setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                            // Tapping a member does not delete at once;
                                            // deleteStudent first asks through a dialog.
                                            deleteStudent(t.classPersonnelId,t.userId)
                                    }

                                })
                            }

                        }
                    }

                });

            }

            override fun fail(content: String) {
            }

        })
    }

    /**
     * delete student or set student level
     * */
    internal fun deleteStudent(classPersonnelId :Int,userId :Int){
        YLogUtils.logD("deletes")
        // The dialog's update() leads to the level picker and delete() removes the member;
        // onMenuClick does nothing here.
        DialogUtils.managerClassStudentSet(mActivity,object :DialogUtils.OnbankListener{
            override fun update() {
                showLebieSerting(classPersonnelId,userId)
            }

            override fun delete() {
                delete(classPersonnelId)
            }

            override fun onMenuClick(type: Int) {

            }

        })
    }

    /**
     * The three callbacks of this dialog send levels 1, 2 and 3 in the order update, delete,
     * onMenuClick, each passing the same member ids.
     */
    fun showLebieSerting(classPersonnelId :Int,userId :Int){
        DialogUtils.publishHomeworkSetting(mActivity,object :DialogUtils.OnbankListener{
            override fun update() {
                showUpdateLevel(classPersonnelId,userId,1)

            }

            override fun delete() {
                showUpdateLevel(classPersonnelId,userId,2)

            }

            override fun onMenuClick(type: Int) {
                showUpdateLevel(classPersonnelId,userId,3)
            }

        })

    }

    /**
     * The request carries class id, classPersonnelId, the chosen level and userId; on success
     * initData refetches all lists and counts before the toast.
     */
    private fun showUpdateLevel(classPersonnelId: Int, userId: Int, level :Int){

        var map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId();
        map[YHConstants.CLASS_PERSONNEL_ID] = classPersonnelId;
        map["level"] = level;
        map[YHConstants.USER_ID] = userId;
        upJson(YHConstants.UPDATE_CLASS_PERSON, map, object :onRequestListenre{
            override fun sucess(content: String) {
                initData()
                tostRequestSuccess()
            }

            override fun fail(content: String) {
            }

        })
    }
    /**
     * Only the class id and classPersonnelId are sent; userId is not needed to remove a member.
     */
    private fun delete(classPersonnelId: Int){

        var map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId();
        map[YHConstants.CLASS_PERSONNEL_ID] = classPersonnelId;
        upJson(YHConstants.DELETE_CLASS_PERSON, map, object :onRequestListenre{
            override fun sucess(content: String) {
                initData()
                tostRequestSuccess()
            }

            override fun fail(content: String) {
            }

        })
    }

    private fun initTeachers(){

        var map = HashMap<String, Any?>()
        map[YHConstants.CLASS_ID] = getClassId();

        upJson("10161002", map, object: onRequestListenre{
            override fun sucess(content: String) {
                var data = jsonToObj(content,ManagerClassTeacherListResponse::class.java)

                // If the response, its result or tList is missing, the previous teacher adapter
                // stays in place and only a log line is written.
                if (data == null || data.result == null || data.result.tList == null){
                    YLogUtils.logD(" teachers data is null")
                    return
                }

                rlTeachers?.setAdapter(object :CommonAdapter<T>(mActivity,R.layout.item_classes_teachers,data.result.tList){
                    override fun convert(holder: com.zhy.adapter.recyclerview.base.ViewHolder?, t: T, position: Int) {
                        // The subject field goes through initSubject before display, and the
                        // avatar is loaded into the item's img_ups view.
                        holder?.setText(R.id.s_name,initSubject(t.subject));
                        holder?.setText(R.id.t_names,t.nickname);
                        loadImgView(t.headUrl, holder?.getView(R.id.img_ups)!!)
                    }

                })


            }

            override fun fail(content: String) {

            }

        })

    }

     /**
      * One student group: its display label and member list, the data bound by the outer students
      * adapter.
      */
     class StudentsType(var sName : String,var datas : List<High>);
}
