/*
 * Lets a user search classes by keyword and ask to join one. Tapping the search icon posts the
 * trimmed text with the login user id to SEARCH_CLASS, parses the reply with Gson and lists each
 * ClassInfo in the RecyclerView. An empty result shows a panel leading to CreateClass instead.
 * Each row's button opens showAddDialog, which sends a join request and closes the activity once
 * the request succeeds.
 */
package com.daldano.video.education

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.ClassInfo
import com.daldano.video.education.bean.SearchClassResponse
import com.daldano.video.education.classe.CreateClass
import com.daldano.video.education.utils.SpinnerDataUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YHConstants.CLASS_ID
import com.daldano.video.education.utils.YHConstants.CONTENT
import com.daldano.video.education.utils.YHConstants.REMARK
import com.daldano.video.education.utils.YHConstants.SEARCH_CLASS
import com.daldano.video.education.utils.YHConstants.SYBJECT
import com.daldano.video.education.utils.YHConstants.TYPE
import com.daldano.video.education.utils.YHConstants.USER_ID
import com.google.gson.Gson
import com.kongzue.dialog.v2.CustomDialog
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.util.HashMap

/**
 * The search runs only when the search icon is tapped, never while typing.
 */
class SearchClass : EBaseActivity() {
    /**
     * Stays null until the first search assigns it, which is why every use goes through a safe
     * call.
     */
    var rlView: RecyclerView? = null
    lateinit var datas : List<SearchClassResponse>
    override fun getContentViewId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        setTitle("班级搜索")
        setTitleBarInVisible()
    }

    override fun initData() {
         findViewById<AppCompatImageView>(R.id.iv_search).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                searcClass()
            }
        })
    }

    private fun searcClass() {
        val keyWord=findViewById<AppCompatEditText>(R.id.et_name)
        // Leading and trailing spaces are dropped, so " math " is sent as "math". An empty box is
        // still sent as an empty string.
        var edString=keyWord.text.toString().trim()
        rlView=findViewById<RecyclerView>(R.id.rlview)

        // A fresh layout manager is attached on every search, before the request is made.
        rlView?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

        val map = HashMap<String, Any>()
        // The !! throws if getLoginUserId returns null, so the request is never sent without a
        // user id.
        map.put(USER_ID, getLoginUserId()!!)
        map.put(CONTENT, edString)

        upJson(SEARCH_CLASS, map, object : EBaseActivity.onRequestListenre {
            override fun fail(content: String) {
            }

            override fun sucess(values: String) {
                Log.e("values: ", values)
                // The whole response body must match SearchClassResponse, and its result list
                // feeds the adapter directly.
                var searchClass= Gson().fromJson(values,SearchClassResponse::class.java)
                // A new adapter is built on each successful reply, which replaces any rows from an
                // earlier search.
                var adapter=object : CommonAdapter<ClassInfo>(mActivity, R.layout.item_search_class,searchClass.result){
                    override fun convert(holder: ViewHolder?, t: ClassInfo?, position: Int) {
                        holder?.setText(R.id.txt_name,t?.className)
                        holder?.setText(R.id.txtarea,t?.area)
                       var btCommit=holder?.getView<AppCompatButton>(R.id.btCommit)
                        btCommit?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The row's classId becomes the class to join. The !! throws if
                                // the row item is null.
                                showAddDialog(t!!.classId)
                            }

                        })
                    }

                }
                rlView?.adapter = adapter

                // Offer to create a new class when no class matches
                var ll= findViewById<LinearLayout>(R.id.ll_no_class)
                // A null list and an empty list both show the panel, and a single hit hides it.
                ll.visibility= if (searchClass.result.isNullOrEmpty()) View.VISIBLE else View.GONE
                var btCommit=findViewById<AppCompatButton>(R.id.btCommit)
                btCommit.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // finish() follows, so pressing back from CreateClass does not return to
                        // this search screen.
                        goOtherActivity(CreateClass::class.java,null)
                        finish()
                    }

                })
            }
        })
    }

     fun showAddDialog(addID: Int) {
        // Holds the spinner position chosen in the dialog. It is captured by both the selection
        // listener and the commit listener, and stays -1 until a selection happens.
        var nodeId=-1
        CustomDialog.show(mActivity, R.layout.dialog_add_class, object :CustomDialog.BindView{
            override fun onBind(dialog: CustomDialog?, v: View?) {
                var spinner=v!!.findViewById<AppCompatSpinner>(R.id.et_name)
                var btCommit=v!!.findViewById<AppCompatButton>(R.id.btCommit)
                var et_comment =v!!.findViewById<AppCompatEditText>(com.daldano.video.education.R.id.edit_imageView)
                // When no login type is stored, the default "-1" makes the user behave as a
                // non-"1" user.
                var type=getString("logintype","-1")
                // Only users of type "1" see the group spinner, and only they are required to pick
                // from it.
                if (type == "1"){
                    spinner.visibility=View.VISIBLE
                }else{
                    spinner.visibility=View.GONE
                }
                SpinnerDataUtils.setSpinerAdaper(1,YHConstants.subjectsSearchTip,applicationContext,spinner,object :
                    AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The raw spinner position is what gets sent later as the SYBJECT value.
                        nodeId=position
                    }
                })
                v!!.findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Positions 0 and -1 are both rejected, so the first spinner entry does
                        // not count as a choice. Picking position 2 passes this check.
                        if(type=="1" && nodeId<1){
                            toastShort("请选择分组")
                            return
                        }

                        val map = HashMap<String, Any>()
                        map.put(USER_ID,getLoginUserId()!!)
                        map.put(CLASS_ID, addID)
                        // Type "1" is sent as the string "1", while every other type is sent as
                        // the integer 2.
                        if (type=="1") map.put(TYPE,"1") else map.put(TYPE, 2)
                        map.put(REMARK, et_comment.text.toString())
                        // For other users the spinner is hidden, but whatever nodeId holds at that
                        // moment is still sent.
                        map.put(SYBJECT, nodeId)

                        upJson("10161025", map, object : EBaseActivity.onRequestListenre {
                            override fun fail(content: String) {
                            }

                            override fun sucess(values: String) {
                                tostRequestSuccess()
                                // The dialog is dismissed before the activity finishes, so it
                                // closes along with the screen.
                                dialog!!.doDismiss()
                                finish()
                                Log.e("values: ", values)
                            }
                        })
                    }
                })

            }

        }).setCanCancel(true)
    }



    /**
     * Sends the same join request without a dialog, taking the type from getLoginUserType and
     * using a fixed remark.
     */
    private fun showAddClass(addID: Int) {
        val map = HashMap<String, Any>()
        map.put(USER_ID, getLoginUserId()!!)
        map.put(CLASS_ID, addID)
        map.put(TYPE, getLoginUserType())
        map.put(REMARK, "我是demo_user，hello")
        map.put(SYBJECT, sujecjt)

        upJson("10161025", map, object : EBaseActivity.onRequestListenre {
            override fun fail(content: String) {
            }

            override fun sucess(values: String) {
                tostRequestSuccess()
                Log.e("values: ", values)
            }
        })
    }

}
