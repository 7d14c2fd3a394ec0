/*
 * Shows the logged-in user's exercises from the EXERCISE_LIST request and sets what each row does
 * from the "type" intent extra, which defaults to "7". initData reads the mode and starts the
 * request, and its success callback fills the list. covert then binds each row and attaches its
 * click and checkbox handling. In mode "7" a tap opens the exercise's details, and in mode "1"
 * rows are ticked into checkList and the confirm button posts them. Any other mode returns the
 * tapped item to the caller.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.HomeExerciseListResponse
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.utils.YHConstants
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class MyExerciseActivity : BaseListActivity<ResultXXXX>() {


    /**
     * Mode selector. It stays "7" unless initData finds a non-empty "type" extra.
     */
    var type: String? ="7";

    override fun getItemLayoutId(): Int {

        setTitle("我的习题库")
        setRightImgIsvisiable(true);
        return  R.layout.item_chapter_node_item_home
    }

    override fun initData() {
        var orderFlag: String ?=null;
        if (intent != null) {
            orderFlag = intent.getStringExtra("type");
        }
       // A missing or empty extra keeps the default. For example, no extra gives mode "7", while
       // "1" gives multi-select.
       if(!TextUtils.isEmpty(orderFlag)){
           type=orderFlag;
       }
        var map: HashMap<String, Any?> = HashMap<String, Any?>();
        map.put(YHConstants.USER_ID, getLoginUserId())
        // Only the user id is sent. The response JSON is parsed into HomeExerciseListResponse, and
        // its result list becomes the row data.
        upJson(YHConstants.EXERCISE_LIST, map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                var data = jsonToObj(content, HomeExerciseListResponse::class.java)
                setDatasValues(data!!.result)
            }

            // A failed request does nothing here, so the list keeps whatever it already shows.
            override fun fail(content: String) {


            }
        })

        if(type=="1"){
            setRightVisibleAndTxt("确定");
            getRightTextView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The event carries the checkList object itself, and then the screen closes.
                    EventBus.getDefault().post(ExerciseCheckList(checkList));
                    finish();
                }
            })
        }
        else if(type=="4"){
            setTitle("更多习题");
        }

    }


    /**
     * Holds the items ticked in mode "1". It lives in the activity rather than in the rows, so
     * ticks survive row recycling.
     */
    var checkList:ArrayList<ResultXXXX> =ArrayList<ResultXXXX>();
    override fun covert(holder: ViewHolder?, t: ResultXXXX, position: Int) {
        holder?.setText(R.id.txt_title,getStringBuAreString(t.exercisesName))
        holder?.setText(R.id.txt_node_size,"难度"+t.difficulty+"级")
        holder?.getView<RelativeLayout>(R.id.rl_wraper)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder?.setText(R.id.txt_node_size,"难度"+t.difficulty+"级")

                // In mode "1" a row tap does nothing, because selection happens only through the
                // checkbox.
                if(type!="1"){
                    if(type=="7"){
                        var bundle: Bundle = Bundle();
                        bundle.putString(YHConstants.EDID, "" + t.exercisesId);
                        goOtherActivity(ExerciseDetailsActivity::class.java,bundle);
                    }
                    else{
                        // Every mode other than "1" and "7", including "4", arrives here. The
                        // tapped item goes back as a Serializable extra under BUNDLE_PUT_KEY with
                        // MY_LIST_RESULT_CODE.
                        if (type == "5") {
                            val intent =Intent()
                            intent.putExtra(YHConstants.BUNDLE_PUT_KEY, t as Serializable)
                            setResult(YHConstants.MY_LIST_RESULT_CODE, intent)
                            finish();
                        } else {
                            val intent =Intent()
                            intent.putExtra(YHConstants.BUNDLE_PUT_KEY, t as Serializable)
                            setResult(YHConstants.MY_LIST_RESULT_CODE, intent)
                            finish();
                        }
                    }
                }
            }

        });

        if(type=="1"){
            holder?.setVisible(R.id.checkbox,true);
        }
        holder?.setVisible(R.id.img_ups,false);

        // Every row gets this listener, but checkboxes are only shown in mode "1". A reused row's
        // box first takes this item's state, with the old listener removed.
        holder?.getView<AppCompatCheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(null)
        holder?.getView<AppCompatCheckBox>(R.id.checkbox)?.isChecked = checkList.contains(t)
        // Ticking appends the item and unticking removes its first equal entry. On the next
        // rebind, checkList.contains sets the box.
        holder?.getView<AppCompatCheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked){
                    logD("checkBox: "+t.exercisesId);
                    checkList.add(t);
                }
                else{
                  checkList.remove(t);
                }
            }

        })




    }

    /**
     * EventBus payload that hands the ticked exercises to subscribers of this type.
     */
    open class ExerciseCheckList(val datas:ArrayList<ResultXXXX>){

    }

}
