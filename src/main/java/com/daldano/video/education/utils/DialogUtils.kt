/*
 * Builds the app's pop-up menus and pickers as android.app.Dialog instances, each inflating its
 * own layout, styling the window, showing it and then wiring click or check handlers. Most
 * builders follow one order: create the dialog with a theme, make the window background
 * transparent, set the content view, edit the window's gravity and width through its attributes,
 * call show, and only then look up child views to attach listeners. Every builder that returns a
 * Dialog has already shown it, so the caller holds the result only to dismiss or inspect it later.
 * Choices reach the caller through the listener interfaces declared here, whose update, delete and
 * onMenuClick carry a different meaning in each dialog. The three list pickers share one layout
 * and row layout, mark the current entry, and pass back either the row position or the row text.
 */
package com.daldano.video.education.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ClassInfo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Each builder call creates a new Dialog and inflates a new view, so two dialogs never share
 * widgets.
 */
object DialogUtils {


    var builder: AlertDialog.Builder? = null


    /**
     * Callback for dialog choices. The three methods have no fixed meaning and each dialog maps
     * its own options onto them; in showLoginTypes, for example, the teacher row calls delete and
     * the student row calls update.
     */
    interface OnbankListener {
        fun update()
        fun delete()
        fun onMenuClick(type:Int)
    }

    /**
     * Extends OnbankListener with an update overload taking an integer key and text content, so an
     * implementer has to supply all four methods.
     */
    interface OnbankListenerSuper:OnbankListener{
        fun update(key: Int, content: String)
    }

    /**
     * Same shape as OnbankListener except that onMenuClick receives a String, which lets
     * homeSubjectChanges pass back the chosen row's text instead of its index.
     */
    interface OnbankListenerString {
        fun update()
        fun delete()
        fun onMenuClick(type:String)
    }

    fun showAddClass(values: String, listener: View.OnClickListener) {


    }

    /**
     * Shows the add-class layout in a DialogBottom-themed dialog without a title bar and returns
     * nothing. requestWindowFeature comes before show and content, since the platform requires
     * window features to be requested before content is added. Touching outside does not close
     * this dialog.
     */
    fun showDialogToEdit(activity: Activity, listener: OnbankListener) {
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_add_class, null)
        val dialog = Dialog(activity, R.style.DialogBottom)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        dialog.show()
        dialog.window!!.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Shows the add-class layout pinned to the bottom edge in the platform's light dialog theme
     * and returns the visible dialog. The name field is read right after show, so it holds
     * whatever text the layout starts with.
     */
    fun showDialoglistview(activity: EBaseActivity?, classId: String): Dialog {
        val view =
            LayoutInflater.from(activity).inflate(com.daldano.video.education.R.layout.dialog_add_class, null)
        val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)


        dialog.setCanceledOnTouchOutside(true)
        // The transparent drawable drops the theme's window background, so only the inflated
        // layout's own background is drawn.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setContentView(view)
        val window = dialog.window
        // The attributes object is edited and then assigned back through window.attributes; that
        // assignment is what pushes the new gravity and width to the window.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        // MATCH_PARENT makes the dialog span the full screen width.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        dialog.show()
        val classNameEdit = view.findViewById<View>(R.id.et_name) as AppCompatEditText
        val classnameString = classNameEdit.getText().toString()
        dialog.setCanceledOnTouchOutside(true)
        return dialog

    }

    /**
     * Bottom sheet with two actions and a cancel row: the call row maps to update and the
     * call-service row to delete. Each action calls the listener before dismissing, so the
     * callback runs while the sheet is still on screen.
     */
    fun showDialogBank(activity: Context?, listener: OnbankListener): Dialog {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_notify_detail, null)
        val dialog = Dialog(activity, R.style.DialogBottom)


        dialog.setCanceledOnTouchOutside(true)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        dialog.show()



        val phoneCallTv = view.findViewById<TextView>(R.id.call_tv)
        phoneCallTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.update()
                dialog.dismiss()
            }
        })

        val phoneCallServiceTv = view.findViewById<TextView>(R.id.call_service_tv)
        phoneCallServiceTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.delete()
                dialog.dismiss()
            }
        })



        // Cancel closes the sheet without any listener call, with the same effect as touching
        // outside.
        val cancelTv = view.findViewById<TextView>(R.id.cancel)
        cancelTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    fun showDialogWifi(context: Context?, onClickListener1: View.OnClickListener?, onClickListener2: View.OnClickListener?) {


    }


    fun requestLoadingDialog(mActivity: EBaseActivity) {

    }







    // 修改班级



    @SuppressLint("ResourceAsColor")
    fun homeChangeClass(
        activity: Context?,
        listener: OnbankListener
    ): Dialog {
        // Class-change menu built on a radio group and centred at full width. Checking cb_one
        // calls update, cb_twee calls delete and cb_three calls onMenuClick(1), each followed by
        // dismiss. The handler reacts to a change of checked state, not to clicks, so tapping an
        // option that is already checked fires nothing.
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.dialog_change_class_twee, null)
        val dialog = Dialog(activity, R.style.DialogBottom)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        val window = dialog.window
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        dialog.show()

        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
                YLogUtils.logD("check box$checkedId")

                // Any other checked id, such as a radio button not listed in this when, matches no
                // branch: no callback runs and the dialog stays open.
                when (checkedId) {
                    R.id.cb_one -> {
                        listener.update()
                        dialog.dismiss()
                    }
                    R.id.cb_twee -> {
                        listener.delete()
                        dialog.dismiss()
                    }
                    R.id.cb_three -> {
                        listener.onMenuClick(1)
                        dialog.dismiss()
                    }

                }
            }

        })

        dialog.setCanceledOnTouchOutside(true)
        return dialog


    }


    /**
     * Centred list of the classes in data, with the entry whose classId equals classID marked as
     * current. Tapping a row calls onMenuClick with that row's index in data, and the create_class
     * button calls update; both handlers dismiss first and call the listener afterwards.
     */
    fun classHomeChangeClass(
        activity: Context?,
        classID:Int,
        className:String,
        data: List<ClassInfo>,
        listener: OnbankListener
    ): Dialog {
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.dialog_change_class_twee, null)
        val dialog = Dialog(activity, R.style.dialog_center)
        dialog.setCanceledOnTouchOutside(true)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER

        dialog.show()

        val rlview = view.findViewById<RecyclerView>(R.id.rlview)
        val createClass = view.findViewById<TextView>(R.id.create_class)

        createClass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                listener.update()
            }
        })

        // Rows are laid out top to bottom by a vertical LinearLayoutManager; a RecyclerView
        // without a layout manager shows no rows.
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rlview.setLayoutManager(layoutManager);
        // CommonAdapter binds each ClassInfo in data to one dialog_change_class_twee_item row.
        // convert runs on every bind, including when a row scrolled off screen is reused for
        // another item.
        var commonAdapter = object : CommonAdapter<ClassInfo>(activity, R.layout.dialog_change_class_twee_item, data) {
            override fun convert(holder: ViewHolder?, t: ClassInfo, position: Int) {

               // holder is nullable in this signature, so every lookup uses a safe call and a null
               // holder turns the whole bind into a no-op.
               val classname = holder?.getView<TextView>(R.id.class_name)
               val isChecked = holder?.getView<AppCompatImageView>(R.id.isnew)
                holder?.setText(R.id.class_name, t.className)
                // Only the row whose classId equals classID gets the checked colour and icon.
                // Other rows get the layout's defaults back, as a reused row may carry them.
                if(classID==t.classId){
                    // Resources.getColor resolves the colour resource to an ARGB int; the null
                    // check only unwraps the safe-call chain.
                    val colors = classname?.resources?.getColor(R.color.class_checked)
                    if (colors != null) {
                        classname?.setTextColor(colors)
                    }
                    isChecked?.setImageResource(R.mipmap.checked)
                } else {
                    classname?.setTextColor(Color.parseColor("#333333"))
                    isChecked?.setImageDrawable(null)
                }


                // The click listener goes on the whole row wrapper and is set again on every bind,
                // so the captured position always matches the item currently shown. Example: with
                // three classes in data, tapping the third row dismisses the dialog and calls
                // onMenuClick(2).
                val oneRL = holder?.getView<RelativeLayout>(R.id.rl_wraper)
                if (oneRL != null) {
                    oneRL.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            dialog.dismiss()
                            listener.onMenuClick(position)
                        }
                    })
                }

            }
        }
        rlview.setAdapter(commonAdapter)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }



    /**
     * Grade picker over plain strings. The row whose text equals grade is marked, the tip text is
     * shown and the create button is hidden. Tapping a row dismisses the dialog and passes the row
     * index. Example: with data of two entries and grade equal to the second one, the second row
     * is marked and tapping it calls onMenuClick(1).
     */
    fun homeClassChanges(
        activity: Context?,
        data: List<String>,
        grade:String,
        listener: OnbankListener
    ): Dialog {
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.dialog_change_class_twee, null)
        val dialog = Dialog(activity, R.style.dialog_center)
        dialog.setCanceledOnTouchOutside(true)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        dialog.show()


        val rlview = view.findViewById<RecyclerView>(R.id.rlview)
        val createClass = view.findViewById<TextView>(R.id.create_class)
        val tipText = view.findViewById<TextView>(R.id.txt_tip)
        tipText.visibility = View.VISIBLE
        // GONE hides the create button and also takes it out of the layout, so it leaves no gap;
        // its click handler below cannot be reached while the button stays hidden.
        createClass.visibility = View.GONE

        createClass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                listener.update()
            }
        })

        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rlview.setLayoutManager(layoutManager);
        var commonAdapter = object : CommonAdapter<String>(activity, R.layout.dialog_change_class_twee_item, data) {
            override fun convert(holder: ViewHolder?, t: String, position: Int) {

                val classname = holder?.getView<TextView>(R.id.class_name)
                val isChecked = holder?.getView<AppCompatImageView>(R.id.isnew)
                holder?.setText(R.id.class_name, t)
                // String equals compares exact content, so a grade that differs only in case or
                // surrounding spaces matches no row and nothing is marked.
                if(t.equals(grade)){
                    val colors = classname?.resources?.getColor(R.color.class_checked)
                    if (colors != null) {
                        classname?.setTextColor(colors)
                    }
                    isChecked?.setImageResource(R.mipmap.checked)
                } else {
                    classname?.setTextColor(Color.parseColor("#333333"))
                    isChecked?.setImageDrawable(null)
                }


                val oneRL = holder?.getView<RelativeLayout>(R.id.rl_wraper)
                if (oneRL != null) {
                    oneRL.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            dialog.dismiss()
                            listener.onMenuClick(position)
                        }
                    })
                }
            }
        }
        rlview.setAdapter(commonAdapter)
        dialog.setCanceledOnTouchOutside(true)
        return dialog

    }
    /**
     * Uses the same list layout as homeClassChanges, but reports through OnbankListenerString. The
     * row equal to subjectId is marked, and a tap dismisses the dialog and passes the row's text,
     * not its index, so the caller cannot tell duplicate strings in data apart.
     */
    fun homeSubjectChanges(
        activity: Context?,
        subjectId:String,
        data: List<String>,
        listener: OnbankListenerString
    ): Dialog {
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.dialog_change_class_twee, null)
        val dialog = Dialog(activity, R.style.dialog_center)
        dialog.setCanceledOnTouchOutside(true)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        dialog.show()


        val rlview = view.findViewById<RecyclerView>(R.id.rlview)
        val createClass = view.findViewById<TextView>(R.id.create_class)
        val tipText = view.findViewById<TextView>(R.id.txt_tip)
        tipText.visibility = View.VISIBLE
        createClass.visibility = View.GONE

        createClass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                listener.update()
            }
        })

        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rlview.setLayoutManager(layoutManager);
        var commonAdapter = object : CommonAdapter<String>(activity, R.layout.dialog_change_class_twee_item, data) {
            override fun convert(holder: ViewHolder?, t: String, position: Int) {

                val classname = holder?.getView<TextView>(R.id.class_name)
                val isChecked = holder?.getView<AppCompatImageView>(R.id.isnew)
                holder?.setText(R.id.class_name, t)
                // The match is made on the displayed text: a row is marked only when subjectId is
                // exactly the string shown in that row.
                if(subjectId.equals(t)){
                    val colors = classname?.resources?.getColor(R.color.class_checked)
                    if (colors != null) {
                        classname?.setTextColor(colors)
                    }
                    isChecked?.setImageResource(R.mipmap.checked)
                } else {
                    classname?.setTextColor(Color.parseColor("#333333"))
                    isChecked?.setImageDrawable(null)
                }


                val oneRL = holder?.getView<RelativeLayout>(R.id.rl_wraper)
                if (oneRL != null) {
                    oneRL.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            dialog.dismiss()
                            // t is the string bound to this row; when the row is reused, rebinding
                            // sets a new listener that carries the new text.
                            listener.onMenuClick(t)
                        }
                    })
                }
            }
        }
        rlview.setAdapter(commonAdapter)
        dialog.setCanceledOnTouchOutside(true)
        return dialog

    }


    /**
     * Shows the add-class layout centred at full width in a DialogBottom-themed dialog and returns
     * it without wiring any of its views, so input handling has to be attached by the caller
     * through the returned dialog. No transparent drawable is set here, so the theme's window
     * background stays.
     */
    fun applyAddClass(
        activity: Context,
        listener: OnbankListenerSuper
    ): Dialog {
        val view =
            LayoutInflater.from(activity).inflate(com.daldano.video.education.R.layout.dialog_add_class, null)
        val dialog = Dialog(activity, R.style.DialogBottom)
        dialog.setCanceledOnTouchOutside(true)

        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        dialog.show()

        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    /**
     * Homework-publishing options on a radio group, with the same mapping as homeChangeClass:
     * cb_one calls update, cb_twee calls delete and cb_three calls onMenuClick(1), each followed
     * by dismiss. No window attributes are changed here, so position and size come from the
     * dialog_center theme and the layout.
     */
    fun publishHomeworkSetting(
        activity: Context?,
        listener: OnbankListener
    ): Dialog {
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.dialog_publishhomework_sets, null)
        val dialog = Dialog(activity, R.style.dialog_center)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        dialog.show()

        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
                YLogUtils.logD("check box$checkedId")

                when (checkedId) {
                    R.id.cb_one -> {
                        listener.update()
                        dialog.dismiss()
                    }
                    R.id.cb_twee -> {
                        listener.delete()
                        dialog.dismiss()
                    }
                    R.id.cb_three -> {
                        listener.onMenuClick(1)
                        dialog.dismiss()
                    }

                }
            }

        })

        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    /**
     * Two-option student menu in a centred dialog: the view with id et_name maps to update (set
     * group) and the one with id et_identity_number maps to delete (remove from class).
     */
    fun managerClassStudentSet(
        activity: Context?,
        listener: OnbankListener
    ): Dialog {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_managerclass_setsutdents_leibie, null)

        val dialog = Dialog(activity, R.style.dialog_center)

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        dialog.show()

        // Both ids are cast to AppCompatTextView, so the layout has to declare them as that type
        // or the cast throws ClassCastException when the dialog opens.
        val setGroupView = view.findViewById<View>(R.id.et_name) as AppCompatTextView
        val removeFromClassView = view.findViewById<View>(R.id.et_identity_number) as AppCompatTextView


        setGroupView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // For the set-group row, update is called before dismissing. The remove-from-class
                // row below does it in the opposite order.
                listener.update()
                dialog.dismiss()
            }
        })

        removeFromClassView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                listener.delete()
            }
        })



        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Login-type chooser with three rows: teacher calls delete, student calls update and parent
     * calls onMenuClick(1). Each row calls the listener before dismissing.
     */
    fun showLoginTypes(
        activity: Context?,
        listener: OnbankListener
    ): Dialog {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_logintyp, null)

        val dialog = Dialog(activity, R.style.dialog_center)

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        dialog.show()

        // All three rows are cast to RelativeLayout, so giving any of them another view type in
        // the layout makes this cast throw.
        val teacherRow = view.findViewById<View>(R.id.rl_wraper) as RelativeLayout
        val studentRow = view.findViewById<View>(R.id.rl_student) as RelativeLayout
        val parentRow = view.findViewById<View>(R.id.rl_parent) as RelativeLayout


        teacherRow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.delete()
                dialog.dismiss()
            }
        })

        studentRow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.update()
                dialog.dismiss()
            }
        })

        parentRow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onMenuClick(1)
                dialog.dismiss()
            }
        })

        // This call overrides the earlier true, so touching outside leaves the chooser open and
        // the user must pick a row; the back key still cancels it, because Dialog is cancelable by
        // default.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

}
