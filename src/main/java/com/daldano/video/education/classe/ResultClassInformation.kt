/*
 * Shows the details of the current class and lets the user delete it. initData first calls
 * initNotify, which requests the class info for getClassId(), fills the text views and stores the
 * returned classId in loadedClassId. It then wires the commit button to a bottom dialog whose
 * delete entry calls deleteClass. deleteClass sends a request only when loadedClassId is positive,
 * so deletion works only after the info request has succeeded.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import com.daldano.video.education.MainActivity
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ClassResultInfoResponse
import com.daldano.video.education.fragment.ClassFragmentTwee
import com.daldano.video.education.utils.AlertDialog
import com.daldano.video.education.utils.YHConstants.CLASS_ID
import org.greenrobot.eventbus.EventBus

class ResultClassInformation : EBaseActivity() {
    /**
     * Kept in a field so the button handlers inside the dialog can dismiss it.
     */
    var dialog: AlertDialog? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_result_information
    }

    override fun initView() {
        setTitle("班级信息")
    }
    /**
     * Stays 0 until the info response supplies an id; deleteClass treats any value of 0 or below
     * as not loaded.
     */
    private var loadedClassId:Int =0
    override fun initData() {
        initNotify()
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener {
            val view =
                LayoutInflater.from(mActivity).inflate(R.layout.bottom_edit_class, null)
              dialog = AlertDialog.Builder(mActivity)
                .setContentView(view)
                .setCancelable(true)
                .setFullWidth()
                .setFromBottom(true)
                .setOnClickLisenter(R.id.call_service_tv) {
                    // The dialog closes right away, before the delete request returns.
                    deleteClass();
                    dialog?.dismiss()
                }
                .setOnClickLisenter(R.id.call_tv) { //取消
                    dialog?.dismiss()
                }.show()
        }
    }

    fun deleteClass(){
        if(loadedClassId<=0) return
        var  map=HashMap<String,Any?>()
        map.put(CLASS_ID,loadedClassId)
        upJson("10161045",map,object :onRequestListenre{
            override fun sucess(content: String) {
                // A response that does not parse into ClassResultInfoResponse is ignored, leaving
                // the user on this screen.
                var result= jsonToObj(content, ClassResultInfoResponse::class.java)
                if (result!=null){
                   // The event is posted before leaving so that subscribers can refresh their
                   // class data, then MainActivity is opened and this screen is closed.
                   EventBus.getDefault().post(ClassFragmentTwee.PublishHomeWorkNotify())
                   goOtherActivity(MainActivity::class.java,null)
                    finish()
            }
            }

            override fun fail(content: String) {

            }

        })

    }

    private fun initNotify(){
        var map=HashMap<String,Any?>()
        // The lookup uses getClassId(), while deletion uses the id the server returns here.
        map.put(CLASS_ID,getClassId())
        upJson("10161031",map,object :onRequestListenre{
            override fun sucess(content: String) {
                var result= jsonToObj(content, ClassResultInfoResponse::class.java)
                if (result!=null){
                    // A missing classInfo or classId becomes 0, which keeps deletion disabled; without
                    // classInfo the fields stay empty.
                    loadedClassId=result.classInfo?.classId?:0
                    if (result.classInfo == null) return
                    findViewById<AppCompatTextView>(R.id.txt_name).setText(result.classInfo.className)
                    findViewById<AppCompatTextView>(R.id.txtarea).setText(result.classInfo.area)
                    findViewById<AppCompatTextView>(R.id.txtcreator).setText(result.classInfo.nickname)
                    // The creator id and the creation date are shown with Chinese labels in front,
                    // as given in these strings.
                    findViewById<AppCompatTextView>(R.id.txtcreator_id).setText("创建人ID:${result.classInfo.userId}")
                    findViewById<AppCompatTextView>(R.id.txtcreator_time).setText("创建时间:${result.classInfo.createDate}")
                    findViewById<AppCompatTextView>(R.id.et_name).setText("班级ID:${result.classInfo.classId}")

                }

            }

            override fun fail(content: String) {

            }

        })

    }






}
