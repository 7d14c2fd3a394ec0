/*
 * Decides where a user goes after login and stores that choice as "logintype". If "logintype" is
 * already "2", the user goes straight to MainActivity. Otherwise request "10161041" is sent with
 * the user id. A result of 1 stores "1" and opens MainActivity. Any other result, or a failed
 * request, shows the login type dialog, which the commit button also opens.
 */
package com.daldano.video.education

import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText

import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.AsstentionBean
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants
import com.google.gson.Gson

class LoginTestActivity : EBaseActivity() {
    lateinit var editNmae: AppCompatEditText
    override fun initView() {
        setTitleBarInVisible()
        editNmae = findViewById(R.id.img_delete)
        // The stored classId is reset to empty each time this screen builds its view.
        setString("classId", "")
        var submit = findViewById<AppCompatButton>(R.id.btCommit)
        submit?.setOnClickListener {
            setLoginType()
        }
        // The check runs immediately, so the screen may redirect and finish before the user taps
        // anything.
        isAttestaionAdd()
    }

    override fun initData() {
    }

    override fun getContentViewId(): Int
        = R.layout.activity_login_test

    private fun setLoginType(){
        // An unset "logintype" reads as "-1", so only a stored "2" skips the dialog.
        if(getString("logintype","-1").equals("2")){
            typeSets(2)
            return
        }
        // Dialog choices map to stored types: delete stores "1" and opens the teacher form, update
        // stores "2", and the menu click stores "3".
        DialogUtils.showLoginTypes(mActivity,object:DialogUtils.OnbankListener{
            override fun delete() {
                setString("logintype","1")
                goOtherActivity(InsertTeacherInformation::class.java,null)
                finish()
            }

            override fun onMenuClick(type: Int) {
                typeSets(3)
            }

            override fun update() {
                typeSets(2)
            }
        })
    }
    /**
     * Stores the type, opens MainActivity and finishes this screen.
     */
    private fun typeSets(i :Int){
        setString("logintype",i.toString())
        goOtherActivity(MainActivity::class.java,null)
        finish()
    }
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginTestActivity::class.java)
            context.startActivity(intent)
        }
    }
    fun isAttestaionAdd(){
        if(getString("logintype","-1").equals("2")){
            typeSets(2)
            return
        }
        val params = HashMap<String, Any?>()
        params[YHConstants.USER_ID] = getLoginUserId()
        upJson("10161041", params, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val asstentionBean = Gson().fromJson(content, AsstentionBean::class.java)
                // result 1 stores type "1" and goes straight to MainActivity without asking.
                if(asstentionBean.result == 1){
                    setString("logintype","1")
                    goOtherActivity(MainActivity::class.java,null)
                    finish()
                }else{
                    setLoginType()
                }
            }

            override fun fail(content: String) {
                // A failed request falls back to letting the user pick a login type.
                setLoginType()
            }

        })
    }
}
