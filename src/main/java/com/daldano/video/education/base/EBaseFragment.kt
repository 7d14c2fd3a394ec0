/*
 * Base fragment that stores its host as EBaseActivity on attach, inflates the layout a subclass
 * names and passes it to initChildView, then hides a back container when the host reports
 * login-only mode. onAttach must run before onViewCreated and upJson, since both read the stored
 * host. Helpers hide or show the soft keyboard through the focused view, forward JSON requests to
 * the host, and start activities with optional extras.
 */
package com.daldano.video.education.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.daldano.video.education.R

/**
 * 父类
 */
abstract class EBaseFragment : Fragment() {

    /**
     * Set by casting the host in onAttach, and null until then, so upJson does nothing before
     * attach.
     */
    @JvmField protected var activity: EBaseActivity? = null

    protected val hostActivity: EBaseActivity?
        get() = activity

    // The host activity as EBaseActivity; getActivity() is taken by Fragment
    fun getBaseActivity(): EBaseActivity? {
        return activity
    }

    /**
     * Layout resource that onCreateView inflates for every subclass.
     */
    protected abstract val layoutId: Int

    protected abstract fun initChildView(view: View?)

    protected fun setActivity(activity: EBaseActivity?) {
        this.activity = activity
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = getActivity() as EBaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot leaves adding the view to the fragment manager, which
        // places the returned view in the container itself.
        val contentView = LayoutInflater.from(context).inflate(layoutId, container, false)
        initChildView(contentView)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layouts without this view return null here and skip the login-only check.
        val ll_backsss_e = view!!.findViewById<LinearLayout>(R.id.ll_backsss_e)
        if (ll_backsss_e != null) {
            if (activity?.isOnlyLogin()!!) {
                ll_backsss_e.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing unless the input method is active and a focused view with a window token
     * exists.
     */
    protected fun hintKeyboard() {
        val activity = getActivity()
        if (activity != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive && activity!!.getCurrentFocus() != null) {
                if (activity!!.getCurrentFocus()!!.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(activity!!.getCurrentFocus()!!.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    /**
     * Hands the request to the host activity; with no host set, nothing is sent and the listener
     * is not called.
     */
    protected fun upJson(s: String, maps: Map<out String?, Any?>, listenre: EBaseActivity.onRequestListenre) {
        activity?.upJson(s, maps, listenre)
    }

    protected fun showKeyboard() {
        val activity = getActivity()
        if (activity != null) {
            val imm = activity!!
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Shows the keyboard for the focused view; a keyboard already showing stays.
            activity.currentFocus?.let { imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Each read builds a new empty Bundle, so changes to one are not seen by the next.
     */
    protected val baseBundle: Bundle
        get() = Bundle()


    fun goActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(getActivity()?.applicationContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * The result returns to this fragment's onActivityResult with the same request code.
     */
    fun goActivity(cls: Class<*>, bundle: Bundle?, code: Int) {
        val intent = Intent(getActivity()?.applicationContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, code)
    }


    override fun onDestroy() {
        super.onDestroy()
    }


}
