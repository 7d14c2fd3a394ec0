/*
 * Shows a web page in a full-screen WebView, with the address and screen title taken from the
 * launching intent's "url" and "title" extras. initView reads those extras, sets the title and
 * calls initWebView. initWebView builds the WebView in code, places it in the h5_content_fl frame,
 * configures it, clears cookies and loads the page. Links whose scheme is not http or https are
 * handed to other apps through a view intent. Back presses step through the page history first,
 * and onDestroy detaches and destroys the WebView.
 */
package com.daldano.video.education

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.utils.YLogUtils

import org.greenrobot.eventbus.EventBus

class H5 : EBaseActivity() {
    private var h5_web: WebView? = null
    var url = ""
    var titleh5: String? = null

    companion object {
        fun start(): H5 {
            val h5 = H5()
            return h5
        }
    }

    override fun initData() {
        setTitle(titleh5)
    }

    override fun initView() {
        // Both extras are read as given; if "title" is missing, titleh5 is null and the !! on the
        // next setTitle call throws.
        url = intent.getStringExtra("url")
        titleh5 = intent.getStringExtra("title")
        YLogUtils.logD("url: $url")
        setTitle(titleh5!!)
        initWebView()
    }

    fun initWebView() {
        // The WebView is built here, not in the layout, so the layout only has to provide the
        // h5_content_fl frame that it fills.
        h5_web = WebView(this)
        h5_web?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val parms = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        findViewById<FrameLayout>(R.id.h5_content_fl).addView(h5_web, parms)
        h5_web?.getSettings()?.setJavaScriptEnabled(true)
        h5_web?.getSettings()?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        h5_web?.getSettings()?.setDomStorageEnabled(true)
        h5_web?.getSettings()?.setAllowFileAccess(false)
        // This call replaces the software layer type set just after the view was created, so the
        // view ends up hardware-layered.
        h5_web?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        h5_web?.getSettings()?.setDefaultTextEncodingName("utf-8")
        h5_web?.getSettings()?.setDatabaseEnabled(true)
        // getDir creates the private "database" directory if it is missing and returns its path
        // for WebView database storage.
        val appCacheDir = this.applicationContext.getDir("database", Context.MODE_PRIVATE).path
        h5_web?.getSettings()?.setDatabasePath(appCacheDir)
        h5_web?.setWebViewClient(KuakaoWebViewClient())
        h5_web?.setWebChromeClient(AleeWebChromeClient())
        // Cookies are cleared before loadUrl, so the first request for this page is sent without
        // cookies left from earlier pages.
        synCookies(this, url)
        h5_web?.loadUrl(url)
    }

    /**
     * Enables cookie acceptance and removes every stored WebView cookie; the url argument is not
     * read.
     */
    fun synCookies(context: Context, url: String) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookie()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The WebView is taken out of its parent frame before destroy(), so the view hierarchy
        // holds no destroyed view.
        val parent: ViewParent? = h5_web?.getParent()
        if (parent != null) {
            (parent as ViewGroup).removeView(h5_web)
        }
        if (h5_web != null) {
            h5_web?.removeAllViews()
            h5_web?.destroy()
        }
    }

    override fun onBackPressed() {
        // The WebView's own history is used first; only when it has no earlier page does the
        // activity's default back handling run.
        val canGoBack = h5_web?.canGoBack()!!
        if (canGoBack) {
            h5_web?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun getContentViewId(): Int
        = R.layout.activity_h5


    private inner class KuakaoWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                // Non-http schemes are handed to other apps
                if (!url.startsWith("http")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector means the intent is matched only by its
                        // action, category and data.
                        intent.component = null
                        intent.selector = null
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    private inner class AleeWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
