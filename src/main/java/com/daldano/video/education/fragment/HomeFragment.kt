/*
 * Binds the home screen's views, loads a chapter list for the chosen grade and subject and an
 * exercise list for the logged-in user, and lets the user change subject or grade through dialogs.
 * initChildView must run first: it binds the RecyclerViews and labels that the request callbacks
 * fill, reads the stored subject and grade into fields, and only then starts both requests. Each
 * subject or grade change stores the new choice and re-runs the chapter request, which also copies
 * grade and subject onto the hosting activity. Chapter rows hold a collapsible nested list of
 * nodes, nodes and exercises open detail screens, and a returning result code of 111 reloads both
 * lists.
 */
package com.daldano.video.education.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.daldano.video.education.R
import com.daldano.video.education.SearchClass
import com.daldano.video.education.SearchExerciseActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.base.EBaseFragment
import com.daldano.video.education.bean.http.ChapterListResponse
import com.daldano.video.education.bean.http.ClassResultInfoResponse
import com.daldano.video.education.bean.http.HomeExerciseListResponse
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.ResultXXX
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.me.KnodegeDetailsActivity
import com.daldano.video.education.me.MyExerciseListActivity
import com.daldano.video.education.me.MyKnowledegeListActivity
import com.daldano.video.education.utils.DialogUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Everything here runs through getBaseActivity(), so the views, settings and requests are only
 * usable while the fragment is attached to an EBaseActivity.
 */
class HomeFragment : EBaseFragment() {
    /**
     * The base fragment inflates this layout; every findViewById in initChildView expects the ids
     * to exist in it.
     */
    override val layoutId: Int get() {
        return R.layout.activity_teach_home
    }

    /**
     * Shows the current subject name; it is set from stored settings at start and from the subject
     * dialog.
     */
    var change_class: AppCompatTextView? = null
    var grade_name: AppCompatTextView? = null
    var imgnodata: ImageView? = null
    /**
     * Wraps both lists; showNoDataView hides it when the chapter list is empty and
     * getTeacherExercise scrolls it back to the top.
     */
    var nestedview: NestedScrollView? = null

    /**
     * These start from the stored choice that the labels show, 2 and 10 when none is stored, and
     * are sent with the first chapter request.
     */
    private var subject = 2
    /**
     * Holds a grade id from YHConstants.mapOfGrades keys; the grade dialog overwrites it, and
     * getZangList sends it and stores it.
     */
    var grade = 10


    /**
     * Order matters: views are bound and fields set before getZangList and getTeacherExercise,
     * because their callbacks write into rl_knowledge, rl_exercise and the no-data views.
     */
    override fun initChildView(view: View?) {
        getBaseActivity()?.setTitleBarInVisible()
        getBaseActivity()?.startMainViews(view!!)
        rl_exercise = view?.findViewById(R.id.rl_exercise)
        rl_knowledge = view?.findViewById(R.id.rl_knowledge)
        change_class = view?.findViewById(R.id.change_class)
        grade_name = view?.findViewById(R.id.grade_name)
        imgnodata = view?.findViewById(R.id.imgnodata)
        nestedview = view?.findViewById(R.id.nestedview)
        change_class?.text = getBaseActivity()?.getUserSubjects()
        grade_name?.text = getBaseActivity()?.getUserGradeName()
        // indexOf gives -1 when the stored name is not in YHConstants.subjects, so subject becomes
        // 0 in that case.
        subject = YHConstants.subjects.indexOf(getBaseActivity()?.getUserSubjects()) + 1
        // The stored "logingrade" wins; the field's current value is the default, and it is also
        // kept if there is no activity.
        grade = getBaseActivity()?.getInt("logingrade", grade) ?: grade
        // With nested scrolling off, the lists do not scroll on their own and the NestedScrollView
        // scrolls the whole page.
        rl_exercise!!.isNestedScrollingEnabled = false


        rl_knowledge!!.isNestedScrollingEnabled = false
        rl_exercise!!.setLayoutManager(getBaseActivity()?.baseLayoutManagers)
        rl_knowledge!!.setLayoutManager(getBaseActivity()?.baseLayoutManagers)
        var tv_title: AppCompatEditText? = view?.findViewById(R.id.tv_title)
        tv_title!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getBaseActivity()?.goOtherActivity(SearchExerciseActivity::class.java, null)
            }
        })
        var txt_all: AppCompatTextView? = view?.findViewById(R.id.txt_all);
        txt_all!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The type string tells the list screen what to show: "3" here for the knowledge
                // list, "4" below for the exercise list.
                var bundle = baseBundle
                bundle.putString(YHConstants.TYPE, "3")
                getBaseActivity()?.goOtherActivity(MyKnowledegeListActivity::class.java, bundle)
            }
        })
        var txt_alls: AppCompatTextView? = view?.findViewById(R.id.txt_alls)
        txt_alls!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle = baseBundle
                bundle.putString(YHConstants.TYPE, "4")
                getBaseActivity()?.goOtherActivity(MyExerciseListActivity::class.java, bundle)
            }
        })


        var llSubject: LinearLayout? = view?.findViewById(R.id.ll_subject)
        llSubject!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog passes back the chosen subject name; that name is stored under
                // YHConstants.SUBJECT and turned back into an index.
                DialogUtils.homeSubjectChanges(getBaseActivity(), "", YHConstants.subjects, object : DialogUtils.OnbankListenerString {
                    override fun onMenuClick(type: String) {
                        getBaseActivity()?.setString(YHConstants.SUBJECT, type)
                        change_class?.text = type
                        // subjects are numbered from 1
                        subject = YHConstants.subjects.indexOf(type) + 1
                        // Only the chapter list depends on subject, so the exercise list is not
                        // reloaded.
                        changeList()
                    }


                    // update and delete are part of the listener interface and do nothing for the
                    // subject dialog.
                    override fun update() {


                    }

                    override fun delete() {
                    }

                })

            }
        })
        getBaseActivity()?.getString(YHConstants.SUBJECT, "")
        val mapOfGrades = YHConstants.mapOfGrades
        // Keys and values come from the same map, so position type in values is the name of the
        // grade whose id is at position type in keys; for type 1 the second key becomes gradeId
        // and the second value the label.
        val values: MutableList<String> = mapOfGrades.values.toMutableList()
        var llgrade: LinearLayout? = view?.findViewById(R.id.ll_grade)
        llgrade!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtils.homeClassChanges(
                    getBaseActivity(),
                    values,
                    getBaseActivity()?.getUserGradeName()!!,
                    object : DialogUtils.OnbankListener {
                        override fun update() {
                            // The dialog's update action leaves the fragment for SearchClass
                            // instead of changing the grade.
                            getBaseActivity()?.goOtherActivity(SearchClass::class.java, null)
                        }

                        override fun onMenuClick(type: Int) {
                            val gradeId = mapOfGrades.keys.toMutableList()[type]
                            getBaseActivity()?.setInt("logingrade", gradeId)
                            getBaseActivity()?.setString("gradeName", values.get(type))
                            grade = gradeId
                            // getZangList reads the grade field, so it must be set first; the
                            // label is updated after the request is started.
                            getZangList()
                            getBaseActivity()?.logD("changeGradeD: " + gradeId)
                            grade_name?.text = values.get(type)
                        }

                        override fun delete() {
                        }

                    })

            }
        })


        // Both lists are loaded here. The chapter list uses the stored grade and subject.
        getZangList()
        getTeacherExercise()

        // A class id and name are only stored when none is stored yet, and then the first class in
        // the response is used; an empty result list would make get(0) throw.
        getBaseActivity()?.getUsesClassInfo(object : EBaseActivity.ClassResultListener {
            override fun onSuccess(bean: ClassResultInfoResponse) {
                if (TextUtils.isEmpty(getBaseActivity()?.getClassId())) {
                    getBaseActivity()?.logD("init classId")
                    getBaseActivity()?.setString(YHConstants.CLASS_ID, bean.result.get(0).classId.toString())
                    getBaseActivity()?.setString("className", bean.result.get(0).className.toString())

                }
            }

            override fun fail() {
            }

        })
    }

    /**
     * Called after a subject change.
     */
    private fun changeList() {
        getZangList()

    }

    var rl_exercise: RecyclerView? = null
    var rl_knowledge: RecyclerView? = null

    /**
     * Sends request "10161013" with only the user id, so the list does not follow grade or
     * subject; a failed request leaves the old adapter in place.
     */
    private fun getTeacherExercise() {

        val params = HashMap<String, Any?>()
        params[YHConstants.USER_ID] = getBaseActivity()?.getLoginUserId()
        getBaseActivity()?.upJson("10161013", params, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val bean = getBaseActivity()?.jsonToObj(content, HomeExerciseListResponse::class.java)
                rl_exercise?.setAdapter(object : CommonAdapter<ResultXXXX>(getBaseActivity(),
                    R.layout.item_chapter_node_item_home, bean?.result) {
                    override fun convert(holder: ViewHolder?, t: ResultXXXX, position: Int) {
                        holder?.setText(R.id.txt_title, getBaseActivity()?.getStringBuAreString(t.exercisesName))
                        // Shows the difficulty value between two fixed label strings.
                        holder?.setText(R.id.txt_node_size, "难度" + t.difficulty + "级")
                        val view = holder?.getView<RelativeLayout>(R.id.rl_wraper)
                        view?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val bundle = Bundle()
                                bundle.putString(YHConstants.EDID, "" + t.exercisesId)
                                // Starts the details screen with 111; onActivityResult checks
                                // resultCode, not this request code.
                                goActivity(ExerciseDetailsActivity::class.java, bundle, 111)
                            }

                        })

                    }


                })
            }

            override fun fail(content: String) {
            }

        })
        // Runs 2 seconds after the request is sent, whether or not a reply has arrived, and puts
        // the scroll view back at the top.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                YLogUtils.logD("smoothScrllTo")
                nestedview?.scrollTo(0, 0)/*重置滚动条到顶部*/
            }
        }, 2000)
    }


    /**
     * Any returning screen that sets result code 111 reloads both lists, whichever request code
     * started it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 111) {
            YLogUtils.logD("result")
            getZangList()
            getTeacherExercise()

        }
    }

    /**
     * Before requesting, grade and subject are saved as strings under "usergrade" and
     * "usersubject" and copied onto the activity; the cast throws if the fragment is not hosted by
     * an EBaseActivity.
     */
    private fun getZangList() {
        (activity as EBaseActivity).setString("usergrade", grade.toString())
        (activity as EBaseActivity).setString("usersubject", subject.toString())
        (activity as EBaseActivity).sujecjt = subject
        (activity as EBaseActivity).grade = grade
        val params = HashMap<String, Any?>()
        params[YHConstants.USER_ID] = getBaseActivity()?.getLoginUserId()
        params[YHConstants.GRADE] = grade
        params[YHConstants.SUBJECT] = subject
        // Request "10161029" carries user id, grade and subject; on failure nothing changes on
        // screen.
        getBaseActivity()?.upJson("10161029", params, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                val data = getBaseActivity()!!.jsonToObj(content, ChapterListResponse::class.java) as ChapterListResponse?
                if (data != null && data.result != null && data.result?.size!! != 0) {
                    showNoDataView(false)

                    rl_knowledge?.setAdapter(object : CommonAdapter<ResultXXX>(getBaseActivity(),
                        R.layout.item_chapter_rv_list, data.result) {
                        override fun convert(holder: ViewHolder?, ts: ResultXXX, position: Int) {

                            holder?.setText(R.id.txt_title, ts.sectionName)
                            // Both branches show the node count; a section with 3 nodes reads "3"
                            // before the unit.
                            if (ts.nodeVOList.size > 0) {
                                holder?.setText(R.id.txt_node_size, "" + ts.nodeVOList.size.toString() + "节")
                            } else {
                                holder?.setText(R.id.txt_node_size, "" + "0" + "节")
                            }
                            val imgUps = holder?.getView<AppCompatImageView>(R.id.img_ups)
                            // Each bound row captures its own nested list and arrow, so the click
                            // below toggles only that row.
                            var chaterRv = holder?.getView<RecyclerView>(R.id.chater_rv)

                            holder?.getView<AppCompatImageView>(R.id.img_ups)?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (chaterRv != null&&chaterRv.visibility==View.GONE) {
                                        chaterRv.visibility = View.VISIBLE
                                    } else {
                                        chaterRv?.visibility=View.GONE
                                    }
                                    // The icon follows the state after the toggle: up when the
                                    // nested list is hidden, down when it is shown.
                                    imgUps?.setImageResource(if (chaterRv?.visibility == View.GONE) R.mipmap.up else R.mipmap.down)
                                }

                            });
                            chaterRv?.layoutManager = getBaseActivity()!!.baseLayoutManagers
                            // The nested list gets an adapter only when the section has nodes;
                            // otherwise a recycled row's old adapter is cleared.
                            if (ts.nodeVOList != null && ts.nodeVOList.size > 0 && chaterRv != null) {
                                chaterRv?.setAdapter(object : CommonAdapter<NodeVOX>(getBaseActivity(),
                                    R.layout.item_chatper_node_item, ts.nodeVOList) {
                                    override fun convert(holder: ViewHolder?, t: NodeVOX, position: Int) {
                                        holder?.setText(R.id.txt_title, t.nodeName)
                                        holder?.setText(R.id.txt_node_size, "" + t.exercisesCount.toString() + "习题")
                                        val view = holder?.getView<RelativeLayout>(R.id.rl_wraper)
                                        view?.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                val bundle = Bundle()
                                                // The knowledge screen receives the node id under
                                                // EDID, the node name under CLASS_NAME and the
                                                // chapter's section name under "partName".
                                                bundle.putString(YHConstants.EDID, "" + t.nodeId)
                                                bundle.putString(YHConstants.CLASS_NAME, "" + t.nodeName)
                                                bundle.putString("partName", "" + ts.sectionName)
                                                // Uses the form without a request code, unlike the
                                                // exercise rows, which pass 111.
                                                goActivity(KnodegeDetailsActivity::class.java, bundle)
                                            }
                                        })
                                    }
                                })
                            } else chaterRv?.adapter = null
                        }

                    })


                } else {
                    showNoDataView(true)
                }
            }

            override fun fail(content: String) {
            }

        })
    }

    /**
     * Shows exactly one of the no-data image and the scroll view; true shows the image.
     */
    private fun showNoDataView(noData: Boolean) {
        if (noData) {
            imgnodata?.visibility = View.VISIBLE
            nestedview?.visibility = View.GONE
        } else {
            nestedview?.visibility = View.VISIBLE
            imgnodata?.visibility = View.GONE
        }
    }

}
