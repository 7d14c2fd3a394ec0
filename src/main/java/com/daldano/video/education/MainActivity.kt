/*
 * MainActivity shows three bottom tabs (rl_two, rl_three, rl_four) and swaps their fragments
 * inside the ht_content container. A tab click or a CreateClassNotify event passes a view id to
 * getFragmentName. That name goes to switchMenu, which shows or adds the matching fragment and
 * hides the previous one. Then changeStatus and changeTextColor restyle the tab bar.
 * mCurrentFragment is the shared state that ties the switches together. initView must register
 * with EventBus and look up the views before the first switch, and onDestroy must unregister. A
 * "back" extra in the starting or a new intent closes the activity.
 */
package com.daldano.video.education

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.fragment.ClassFragmentTwee
import com.daldano.video.education.fragment.HomeFragment
import com.daldano.video.education.fragment.MeFragment
import com.daldano.video.education.utils.YLogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页面
 * Fragment 切换
 */
class MainActivity : EBaseActivity() {
    /**
     * Each tab has a pair of icons: the plain one and the _ok one. changeStatus makes exactly one
     * of each pair visible, so the _ok icon marks the selected tab.
     */
    var tab_two: ImageView? = null
    var tab_two_ok: ImageView? = null
    var tab_three: ImageView? = null
    var tab_three_ok: ImageView? = null
    var tab_four: ImageView? = null
    var tab_four_ok: ImageView? = null
    var tv_two: TextView? = null
    var tv_three: TextView? = null
    var tv_four: TextView? = null


    /**
     * Overwritten with the fragment class name each time getFragmentName gets a known id; it holds
     * the last tab asked for, even when switchMenu returns early.
     */
    var currentTabName: String? = null

    /**
     * The fragment now shown in ht_content; switchMenu compares it by identity to skip a repeat
     * tap, and hides it when another tab is chosen.
     */
    var mCurrentFragment: Fragment? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_main_e
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so the activity only receives events
        // between those two calls.
        EventBus.getDefault().register(this)//eventbus 注册
        ButterKnife.bind(this)
        tab_two = findViewById(R.id.tab_two) as ImageView
        tab_two_ok = findViewById(R.id.tab_two_ok) as ImageView
        tab_three = findViewById(R.id.tab_three) as ImageView
        tab_three_ok = findViewById(R.id.tab_three_ok) as ImageView
        tab_four = findViewById(R.id.tab_four) as ImageView
        tab_four_ok = findViewById(R.id.tab_four_ok) as ImageView

        tv_two = findViewById(R.id.tv_two) as TextView
        tv_three = findViewById(R.id.tv_three) as TextView
        tv_four = findViewById(R.id.tv_four) as TextView



        // The first screen is tab two (HomeFragment), with its icon and label styled as selected.
        switchMenu(getFragmentName(R.id.rl_two))
        changeStatus(2)


        (findViewById(R.id.rl_two) as RelativeLayout).setOnClickListener { view ->
            switchMenu(getFragmentName(R.id.rl_two))
            changeStatus(2)
        }

        (findViewById(R.id.rl_three) as RelativeLayout).setOnClickListener { view ->
            switchMenu(getFragmentName(R.id.rl_three))
            changeStatus(3)
        }


        (findViewById(R.id.rl_four) as RelativeLayout).setOnClickListener { view ->
            switchMenu(getFragmentName(R.id.rl_four))
            changeStatus(4)
        }

        // Test().value is 2, so this logs "1次".
        YLogUtils.logD("${Test().value - 1}次")
    }

    /**
     * 切换ownerFragment
     *
     * @param fragmentName 要替换的fragment名字
     */
    protected fun switchMenu(fragmentName: String?) {

        val fragmentManager = supportFragmentManager

        // Fragments are tagged with their class name, so a tab already added is found again and
        // reused, keeping its state instead of creating a duplicate.
        var currentFragment: Fragment? = supportFragmentManager.findFragmentByTag(fragmentName)
        if (currentFragment != null) {
            // Tapping the tab that is already shown does nothing to the fragments. The caller
            // still runs changeStatus, which sets the same state again.
            if (currentFragment === mCurrentFragment) {
                return
            }
            fragmentManager.beginTransaction().show(currentFragment).commit()
        } else {
            // Fragment.instantiate builds the fragment from its class name by reflection; the
            // class needs a public no-argument constructor.
            currentFragment = Fragment.instantiate(this, fragmentName)
            fragmentManager.beginTransaction().add(R.id.ht_content, currentFragment, fragmentName).commit()
        }
        // The old fragment is hidden in its own transaction after the new one is shown or added.
        // Fragments are hidden rather than removed, so each stays alive for the next switch.
        if (mCurrentFragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.hide(mCurrentFragment!!).commit()

        }
        mCurrentFragment = currentFragment

    }

    /**
     * Maps a tab container id to a fragment class name and records it in currentTabName; any other
     * id returns null and leaves currentTabName unchanged.
     */
    protected fun getFragmentName(menuId: Int): String? {
        if (menuId == R.id.rl_two) {
            currentTabName = HomeFragment::class.java.name
            return currentTabName
        } else if (menuId == R.id.rl_three) {
            currentTabName = ClassFragmentTwee::class.java.name
            return currentTabName
        } else if (menuId == R.id.rl_four) {
            currentTabName = MeFragment::class.java.name
            return currentTabName
        } else {
            return null
        }
    }

    override fun initData() {
        onBacks()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so onBacks reads the extra from this new intent
        // and not the one that first started the activity.
        setIntent(intent)
        onBacks()
    }

    private fun onBacks() {
        val backs = intent.getStringExtra("back")
        // Only the exact string "back" finishes the activity; a missing or different extra leaves
        // it open.
        if (backs != null && !backs.isEmpty() && backs == "back") {
            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which it needs because it commits fragment
     * transactions and changes views. Posting CreateClassNotify from anywhere jumps to tab three.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBuss(event: CreateClassNotify) {
        logD("main createNotify")
        switchMenu(getFragmentName(R.id.rl_three))
        changeStatus(3)
    }

    /**
     * type 1 shows every plain icon and hides every _ok icon. Types 2 to 4 select one tab. For
     * example, type 3 hides tab_three and shows tab_three_ok, while the other two tabs get the
     * reverse. Any other value leaves the icons as they are, but the labels are still recoloured.
     */
    private fun changeStatus(type: Int) {
        if (type == 1) {
            if (tab_two != null) {
                tab_two!!.visibility = View.VISIBLE
            }
            if (tab_two_ok != null) {
                tab_two_ok!!.visibility = View.INVISIBLE
            }
            if (tab_three != null) {
                tab_three!!.visibility = View.VISIBLE
            }
            if (tab_three_ok != null) {
                tab_three_ok!!.visibility = View.INVISIBLE
            }
            if (tab_four != null) {
                tab_four!!.visibility = View.VISIBLE
            }
            if (tab_four_ok != null) {
                tab_four_ok!!.visibility = View.INVISIBLE
            }
        } else if (type == 2) {
            if (tab_two != null) {
                tab_two!!.visibility = View.INVISIBLE
            }
            if (tab_two_ok != null) {
                tab_two_ok!!.visibility = View.VISIBLE
            }
            if (tab_three != null) {
                tab_three!!.visibility = View.VISIBLE
            }
            if (tab_three_ok != null) {
                tab_three_ok!!.visibility = View.INVISIBLE
            }
            if (tab_four != null) {
                tab_four!!.visibility = View.VISIBLE
            }
            if (tab_four_ok != null) {
                tab_four_ok!!.visibility = View.INVISIBLE
            }

        } else if (type == 3) {
            if (tab_two != null) {
                tab_two!!.visibility = View.VISIBLE
            }
            if (tab_two_ok != null) {
                tab_two_ok!!.visibility = View.INVISIBLE
            }
            if (tab_three != null) {
                tab_three!!.visibility = View.INVISIBLE
            }
            if (tab_three_ok != null) {
                tab_three_ok!!.visibility = View.VISIBLE
            }
            if (tab_four != null) {
                tab_four!!.visibility = View.VISIBLE
            }
            if (tab_four_ok != null) {
                tab_four_ok!!.visibility = View.INVISIBLE
            }
        } else if (type == 4) {
            if (tab_two != null) {
                tab_two!!.visibility = View.VISIBLE
            }
            if (tab_two_ok != null) {
                tab_two_ok!!.visibility = View.INVISIBLE
            }
            if (tab_three != null) {
                tab_three!!.visibility = View.VISIBLE
            }
            if (tab_three_ok != null) {
                tab_three_ok!!.visibility = View.INVISIBLE
            }
            if (tab_four != null) {
                tab_four!!.visibility = View.INVISIBLE
            }
            if (tab_four_ok != null) {
                tab_four_ok!!.visibility = View.VISIBLE
            }
        }
        changeTextColor(type)

    }

    /**
     * Each label is checked on its own: the selected one gets color_main_ss and the rest get
     * color_main_nn. So type 1, or any value outside 2 to 4, turns all three labels color_main_nn.
     */
    private fun changeTextColor(type: Int) {
        if (type == 2) {
            if (tv_two != null) {
                tv_two!!.setTextColor(resources.getColor(R.color.color_main_ss))
            }
        } else {
            if (tv_two != null) {
                tv_two!!.setTextColor(resources.getColor(R.color.color_main_nn))
            }
        }
        if (type == 3) {
            if (tv_three != null) {
                tv_three!!.setTextColor(resources.getColor(R.color.color_main_ss))
            }
        } else {
            if (tv_three != null) {
                tv_three!!.setTextColor(resources.getColor(R.color.color_main_nn))
            }
        }
        if (type == 4) {
            if (tv_four != null) {
                tv_four!!.setTextColor(resources.getColor(R.color.color_main_ss))
            }
        } else {
            if (tv_four != null) {
                tv_four!!.setTextColor(resources.getColor(R.color.color_main_nn))
            }
        }
    }


    private fun postTabImages() {

    }

    /**
     * CreateClassNotify is an empty marker event. EventBus matches subscribers by its type, so it
     * carries no data.
     */
    class CreateClassNotify {

    }

    /**
     * 内部类变量要加 var
     */
    class Test{
        /**
         * Read only by the log call in initView in this file.
         */
        var  value =  2
    }






}
