/*
 * Lists the user's exercises for the current subject and sets what each row does from the "type"
 * intent extra, which defaults to "7". initData resolves the mode, sets the title and starts the
 * EXERCISE_LIST request, and its success callback fills the list. covert binds each row with its
 * click and checkbox handling. Modes "7" and "4" open exercise details on tap, and mode "1"
 * collects ticked rows into checkList, which the confirm button posts as an ExerciseCheckList
 * event. Any other mode returns the tapped item as the activity result.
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

class MyExerciseListActivity : BaseListActivity<ResultXXXX>() {


    var type: String? ="7";

    /**
     * The title depends on type as it stands when the base class asks for the layout. initData
     * sets the title again after reading the extra.
     */
    override fun getItemLayoutId(): Int {
        setTitle("我的习题库")
        if(type=="4"){
            setTitle("习题精讲");
        }

        setRightImgIsvisiable(true);
        return  R.layout.item_chapter_node_item_home
    }

    override fun initData() {
        var orderFlag: String ?=null;
        if (intent != null) {
            orderFlag = intent.getStringExtra("type");
        }
       // A null or empty extra keeps mode "7".
       if(!TextUtils.isEmpty(orderFlag)){
           type=orderFlag;
       }


        // For "4" this title is set first and then overwritten by the later type check, so mode
        // "4" ends up titled "更多习题".
        if(orderFlag=="4"){
            setTitle("习题精讲");
        }

        var map: HashMap<String, Any?> = HashMap<String, Any?>();
        map.put(YHConstants.USER_ID, getLoginUserId())
        // The request carries the value stored under "classSubject", with "2" passed as the
        // fallback, alongside the user id.
        var subject=getString("classSubject","2");//当前科目id
        map.put("subject", subject);
        upJson(YHConstants.EXERCISE_LIST, map, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                var data = jsonToObj(content, HomeExerciseListResponse::class.java)
                // data!! throws if the response cannot be parsed into an object.
                setDatasValues(data!!.result)
            }

            override fun fail(content: String) {


            }
        })

        if(type=="1"){
            setRightVisibleAndTxt("确定");
            getRightTextView().setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Posts the checkList object itself, and then closes the screen.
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
     * Holds the items ticked in mode "1". They are kept outside the rows, so ticks survive row
     * recycling.
     */
    var checkList:ArrayList<ResultXXXX> =ArrayList<ResultXXXX>();
    override fun covert(holder: ViewHolder?, t: ResultXXXX, position: Int) {
        holder?.setText(R.id.txt_title,getStringBuAreString(t.exercisesName))
        holder?.setText(R.id.txt_node_size,"难度"+t.difficulty+"级")
        holder?.getView<RelativeLayout>(R.id.rl_wraper)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Mode "1" ignores row taps, because selection is only through the checkbox.
                if(type!="1"){
                    // Both "7" and "4" open the details screen, passing the exercise id as a
                    // string under EDID.
                    if(type=="7"||type=="4"){
                        var bundle: Bundle = Bundle();
                        bundle.putString(YHConstants.EDID, "" + t.exercisesId);
                        goOtherActivity(ExerciseDetailsActivity::class.java,bundle);
                    }
                    else{
                        // Every mode other than "1", "7" and "4" ends here. It returns the item
                        // under BUNDLE_PUT_KEY with MY_LIST_RESULT_CODE and then finishes.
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
     * EventBus payload carrying the ticked exercises to subscribers of this type.
     */
    open class ExerciseCheckList(val datas:ArrayList<ResultXXXX>){

    }

}
