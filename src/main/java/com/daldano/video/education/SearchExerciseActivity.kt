/*
 * Searches exercises or knowledge points by the text typed in et_name and lists the results in
 * rl_knowledge. A search starts from the keyboard's search key (always type 1) or from one of the
 * two choices in a popup under iv_search. Either way searcClass sends the same text under every
 * parameter, with type "1" or "2", and its success callback uses the captured type to pick which
 * list of the parsed SearchExcises to show. Type 1 rows open ExerciseDetailsActivity directly.
 * Type 2 rows are sections that expand into nodes opening KnodegeDetailsActivity, and iv_search's
 * text is set to the matching label before each search.
 */
package com.daldano.video.education

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.SearchClassResponse
import com.daldano.video.education.bean.SearchExcises
import com.daldano.video.education.bean.http.NodeVOX
import com.daldano.video.education.bean.http.ResultXXX
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.classe.CustomPopWindow
import com.daldano.video.education.me.ExerciseDetailsActivity
import com.daldano.video.education.me.KnodegeDetailsActivity
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import android.widget.EditText

class SearchExerciseActivity : EBaseActivity() {

    lateinit var datas: List<SearchClassResponse>
    var rlView: RecyclerView? = null
    /**
     * Holds the popup last shown so that a choice inside it can dismiss it; it stays null until
     * the popup is first opened.
     */
    private var mCustomPopWindow: CustomPopWindow? = null
    /**
     * Each getter runs findViewById on every access instead of caching the view, so none of them
     * can be read before the content view is set.
     */
    private val iv_backsearch: View get() = findViewById(R.id.iv_backsearch)
    private val et_name: EditText get() = findViewById(R.id.et_name)
    private val iv_search: TextView get() = findViewById(R.id.iv_search)
    private val rl_knowledge: RecyclerView get() = findViewById(R.id.rl_knowledge)
    private val imgnodata: View get() = findViewById(R.id.imgnodata)


    override fun getContentViewId(): Int {

        return R.layout.activity_search_exercises
    }

    /**
     * Wires the back button and the keyboard search action; the popup that chooses the search kind
     * is wired separately in initData.
     */
    override fun initView() {
        setTitle("习题搜索")
        setTitleBarInVisible()

        iv_backsearch.setOnClickListener {
            YLogUtils.logD("backssss")
            finish()
        }
        // A view keeps a single click listener, so this registration replaces the one above and is
        // the handler that runs on back.
        iv_backsearch.setOnClickListener {
            YLogUtils.logD("backssss ssss")
            finish()
        }

        // The keyboard's search key always runs an exercise search (type 1) and resets the label
        // to the exercise text so the two agree.
        et_name.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                YLogUtils.logD("content--------")
                iv_search.text = "习题"
                searcClass(1)

            }

            // Returning false leaves the event unconsumed, so the editor's default handling of the
            // action still runs after the search starts.
            false
        }
    }


    override fun initData() {
        iv_search.setOnClickListener {
            showSearchChoose()

        }

    }

    /**
     * Builds a new popup on every call. Each of its two choices closes the popup if one is held,
     * relabels iv_search and immediately searches with the current text.
     */
    fun showSearchChoose() {
        val context = this

        val contentView = LayoutInflater.from(context).inflate(R.layout.popu_search, null)
        // The view with this id starts the knowledge-point search (type 2), while
        // iv_search_knowledge below starts the exercise search (type 1).
        val llcontent = contentView.findViewById<TextView>(R.id.iv_search_exercise)

        llcontent.setOnClickListener {
            if (mCustomPopWindow != null)
                mCustomPopWindow!!.dissmiss()
            iv_search.text = "知识点"
            searcClass(2)
        }
        val llKnowledge = contentView.findViewById<TextView>(R.id.iv_search_knowledge)
        llKnowledge.setOnClickListener {
            if (mCustomPopWindow != null)
                mCustomPopWindow!!.dissmiss()
            iv_search.text = "习题"
            searcClass(1)
        }
        // The popup is placed from iv_search's window coordinates, shifted by dp2px of -10
        // horizontally and 35 vertically.
        val location = intArrayOf(0, 0)
        iv_search.getLocationInWindow(location)
        mCustomPopWindow = CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .create()
                .showAtLocation(iv_search, Gravity.NO_GRAVITY, location[0] + dp2px(context, -10f), location[1] + dp2px(context, 35f))
    }


    /**
     * Scales dp by the screen density and adds 0.5 before truncating, which rounds positive
     * values: 3 dp at density 2.9 gives 8.7 + 0.5 = 9.2, stored as 9. Truncation goes toward zero,
     * so -10 dp at density 2 gives -19.5 and becomes -19.
     */
    fun dp2Px(dp: Float): Int {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics) + 0.5f).toInt()
    }

    /**
     * Runs one search of the given kind, where 2 means knowledge points and any other value means
     * exercises; an empty box still sends a request with empty strings.
     */
    private fun searcClass(type: Int) {
        val content = et_name.text.toString().trim()

        rlView = rl_knowledge
        if (rlView != null) {
            rlView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }

        // Both branches put the same text under exercisesName and nodeName; only the type value,
        // "1" or "2", differs.
        var param = HashMap<String, Any>()

        if (type==2){
            param.put("exercisesName", content)
            param.put("type", "2")
            param.put("nodeName", content)

        }else{
            param.put("exercisesName", content)
            param.put("type", "1")
            param.put("nodeName", content)

        }


        // Results arrive in the callback, which reads the type captured from this call to decide
        // which list to show.
        upJson("10161044", param, object : onRequestListenre {
            override fun sucess(content: String) {
                Log.e("values: ", content)


                // The response is parsed into one SearchExcises object that carries both result
                // lists; only the list for the requested type is used.
                val searchExercise = Gson().fromJson(content, SearchExcises::class.java)
                if (searchExercise != null) {
                    // The no-data image shows when the list for the chosen type comes back empty,
                    // and the earlier results are cleared.
                    if ((if (type == 2) searchExercise.sectionNodeVOList else searchExercise.edExercisesList).isNullOrEmpty()) {
                        imgnodata.visibility = View.VISIBLE
                        rl_knowledge.adapter = null
                        rl_knowledge.visibility = View.GONE
                        return
                    }
                }
                // Reached when the list is non-empty, so a no-data image left by an earlier empty
                // search is hidden again.
                imgnodata.visibility = View.GONE
                rl_knowledge.visibility = View.VISIBLE


                if (type == 2) {
                    showKnowledge(searchExercise?.sectionNodeVOList!!)
                } else {
                    showExercise(searchExercise?.edExercisesList)

                }
            }

            // Failures are ignored, and the screen keeps whatever the previous search showed.
            override fun fail(content: String) {

            }
        })
    }

    /**
     * Replaces the list adapter with one row per exercise; a null or empty list returns before the
     * adapter is touched.
     */
    private fun showExercise(edExercisesList: List<ResultXXXX>?) {

        if (edExercisesList == null || edExercisesList.size == 0) {
            return
        }
        if (rl_knowledge != null) {
            rl_knowledge.adapter = object : CommonAdapter<ResultXXXX>(this@SearchExerciseActivity, R.layout.item_chapter_node_item_home, edExercisesList) {
                override fun convert(holder: ViewHolder?, t: ResultXXXX, position: Int) {
                    if (holder != null) {
                        holder.setText(R.id.txt_title, getStringBuAreString(t.exercisesName))
                    }
                    if (holder != null) {
                        // Difficulty is shown as a level label, so a difficulty of 3 reads "难度3级".
                        holder.setText(R.id.txt_node_size,   "难度${t.difficulty}级")
                    }
                    if (holder != null) {
                        var rlRootView = holder.getView<RelativeLayout>(R.id.rl_wraper)
                        if (rlRootView != null) {
                            // Tapping a row passes the exercise id as a string under
                            // YHConstants.EDID and starts the details screen with request code
                            // 111.
                            rlRootView.setOnClickListener {
                                val bundle = Bundle()
                                bundle.putString(YHConstants.EDID, "${t.exercisesId}")
                                goActivity(ExerciseDetailsActivity::class.java, bundle, 111)
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Shows one row per section, each with a collapsible nested list of its nodes; an empty list
     * returns without replacing the adapter.
     */
    fun showKnowledge(sectionNodeVOList: List<ResultXXX>) {
        if (sectionNodeVOList.size == 0) {
            return
        }
        if (rl_knowledge != null) {
            // The adapter is backed by a mutable copy of the incoming list.
            rl_knowledge.adapter = object : CommonAdapter<ResultXXX>(this@SearchExerciseActivity, R.layout.item_chapter_rv_list, sectionNodeVOList.toMutableList()) {
                override fun convert(holder: ViewHolder?, ts: ResultXXX, position: Int) {
                    if (holder != null) {
                        holder.setText(R.id.txt_title, ts.sectionName)
                    }

                    // The count comes from nodeVOList while the nested rows come from
                    // edNodeVOList; a section with 4 entries in nodeVOList reads "4节".
                    if (ts.nodeVOList.size > 0) {
                        if (holder != null) {
                            holder.setText(R.id.txt_node_size, "${ts.nodeVOList.size}节")
                        }
                    } else {
                        if (holder != null) {
                            holder.setText(R.id.txt_node_size, "0节")
                        }
                    }

                    val view = if (holder != null) holder.getView<RecyclerView>(R.id.chater_rv) else null
                    if (view != null) {

                        // Every bind collapses the nested list, so a recycled row never keeps
                        // another section's expanded state.
                        view.visibility=View.GONE

                    }
                    if (holder != null) {
                        var imgUp = holder.getView<AppCompatImageView>(R.id.img_ups)
                        if (imgUp != null) {
                            // The arrow toggles the nested list between shown and hidden. The list
                            // view is captured on each bind, so the arrow acts on this row's own
                            // list.
                            imgUp.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (view != null && view.visibility == View.GONE) {
                                        if (view != null) {
                                            view.visibility = View.VISIBLE
                                        }
                                    } else {
                                        if (view != null) {
                                            view.visibility = View.GONE
                                        }
                                    }
                                }

                            })
                        }

                    }

                    if (view != null) {
                        view.layoutManager = baseLayoutManagers
                    }


                    // When the list is null or empty the nested view's adapter is cleared, so a
                    // recycled row shows no nodes of another section.
                    if (ts.edNodeVOList != null && ts.edNodeVOList.size > 0) {
                        if (view != null) {
                            // Nested rows show the node name and its exercise count, so 12
                            // exercises reads "12习题".
                            view.adapter = object : CommonAdapter<NodeVOX>(this@SearchExerciseActivity, R.layout.item_chatper_node_item, ts.edNodeVOList) {
                                override fun convert(holder: ViewHolder?, t: NodeVOX, position: Int) {
                                    if (holder != null) {
                                        holder.setText(R.id.txt_title, t.nodeName)
                                    }
                                    if (holder != null) {
                                        holder.setText(R.id.txt_node_size, "${t.exercisesCount}习题")

                                    }
                                    if (holder != null) {
                                        var rlRootView = holder.getView<RelativeLayout>(R.id.rl_wraper)
                                        if (rlRootView != null) {
                                            // Tapping a node passes its id, its name and the
                                            // section name as strings, then starts the knowledge
                                            // details screen with request code 100.
                                            rlRootView.setOnClickListener {
                                                val bundle = Bundle()
                                                bundle.putString(YHConstants.EDID, "${t.nodeId}")
                                                bundle.putString(YHConstants.CLASS_NAME, "${t.nodeName}")
                                                bundle.putString("partName", "${ts.sectionName}" ?: "hello")
                                                goActivity(KnodegeDetailsActivity::class.java, bundle, 100)
                                            }
                                        }
                                    }

                                }

                            }
                        }

                    } else view?.adapter = null
                }

            };
        }
    }

}
