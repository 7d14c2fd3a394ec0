/*
 * Creates a class from area, school and class-name fields plus a subject picked in a spinner.
 * initView wires the commit button to submit and records each spinner selection in subjectId.
 * submit checks the inputs and the stored login type, then sends them through upJson. On success
 * it saves the returned class id, the subject and the class name, posts a PublishHomeWorkNotify
 * event on EventBus and closes the screen.
 */
package com.daldano.video.education.classe

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatSpinner
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.fragment.ClassFragmentTwee
import com.daldano.video.education.utils.SpinnerDataUtils
import com.daldano.video.education.utils.YHConstants
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CreateClass : EBaseActivity() {
    /**
     * Spinner position of the chosen subject. It stays -1 until onItemSelected reports a position,
     * and submit rejects -1.
     */
    private var subjectId = -1
    override fun getContentViewId(): Int {
        return R.layout.activity_create_class
    }

    override fun initData() {
    }

    override fun initView() {
        setTitle("创建班级")
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener { submit() }

        val spinner = findViewById<AppCompatSpinner>(R.id.et_identity)
        // Fills the spinner from YHConstants.subjectsTip. The raw position, starting at 0, becomes
        // the subject value sent to the server, so reordering subjectsTip changes the ids that are
        // sent.
        SpinnerDataUtils.setSpinerAdaper(1,
                YHConstants.subjectsTip,
                applicationContext,
                spinner,
                object :AdapterView.OnItemSelectedListener{
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                        subjectId = position

                        logD("sujectId: "+position)

                    }

                }
        )
    }

    /**
     * Reads the three fields when the button is clicked and stops at the first empty one with a
     * toast, so each tap shows at most one message.
     */
    private fun submit() {
        val area = findViewById<AppCompatEditText>(R.id.et_name).text.toString()
        val schoolName = findViewById<AppCompatEditText>(R.id.et_identity_number).text.toString()
        val className = findViewById<AppCompatEditText>(R.id.et_identitys).text.toString()

        if (TextUtils.isEmpty(area)){
            toastShort("请选择地区")
            return
        }

        if (TextUtils.isEmpty(schoolName)){
            toastShort("请选择学校")
            return
        }

        if (TextUtils.isEmpty(className)){
            toastShort("请选择班级名称")
            return
        }



        if (subjectId < 0){
            toastShort("请选择身份")
            return
        }

        // Login types "2" and "3" may not create a class. When no logintype is stored it reads as
        // "-1" and passes this check.
        if (getString("logintype","-1").equals("2")||getString("logintype","-1").equals("3")){
            toastShort("学生和家长不可创建")
            return
        }

        val map = HashMap<String,Any?>()
        map.put(YHConstants.USER_ID,getLoginUserId())
        map.put(YHConstants.AREA,area)
        map.put(YHConstants.school_name,schoolName)
        map.put(YHConstants.CLASS_NAME,className)
        map.put(YHConstants.SUBJECT,subjectId)

        upJson(YHConstants.CREATE_CLASS,map,object : EBaseActivity.onRequestListenre{
            override fun sucess(content:String) {

                // org.json throws here if the reply is not a JSON object or has no classId, and
                // then none of the saving below runs.
                val classId = JSONObject(content).getString("classId")
                Log.e("values: ", classId)

                // The class id, subject and class name are saved before the EventBus post and
                // before finish runs.
                setString(YHConstants.CLASS_ID, "" + classId)
                setString("createSubject", "" + subjectId)
                setLoginSubject(subjectId)
                setString("className", className)
                EventBus.getDefault().post(ClassFragmentTwee.PublishHomeWorkNotify())
                finish()
            }
            override fun fail(content:String) {

            }
        })
    }

    class CreateClassNotity

}
