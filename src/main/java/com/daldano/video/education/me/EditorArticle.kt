/*
 * Hosts a rich-text editor whose toolbar applies font size, bold, italic, strikethrough, alignment
 * and image insertion, and returns the written content as HTML to the calling screen. Images
 * arrive by one path: a tap on the input area or a matching EventBus post opens a picker, the
 * first picked file is uploaded, and the returned URL is inserted at the editor through the image
 * tool item's style. initView must find the editor and toolbar before initData builds the toolbar,
 * and the toolbar must exist before any upload finishes, since the insertion goes through the tool
 * item it creates.
 */
package com.daldano.video.education.me

import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chinalwb.are.AREditText
import com.chinalwb.are.spans.AreImageSpan
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentCenter
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentLeft
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentRight
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontSize
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Italic
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Strikethrough
import com.chinalwb.are.styles.toolitems.IARE_ToolItem
import com.chinalwb.are.styles.toolitems.IARE_ToolItem_Updater
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image
import com.daldano.video.education.R
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ResponseUploadImg
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.ft.recorder.app.notify.SuccessVideoInfo
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditorArticle : EBaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.eactivity_articles_publish
    }

    override fun imgBackLeftClickMethod() {

    }

    var tv_title: TextView? = null
    var rlTopss: RelativeLayout? = null
    var tv_edit: TextView? = null
    var viewLine: View? = null
    var editText: AppCompatEditText? = null
    var bottombar: LinearLayout? = null
    var llinput: RelativeLayout? = null
    var rich: AREditText? = null
    var mToolbar: ARE_ToolbarDefault? = null


    var uplaod: TextView? = null

    private var usableHeightPrevious: Int = 0
    private var mChildOfContent: View? = null
    private var isB: Boolean = false
    private var isI: Boolean = false
    private var isL: Boolean = false
    private var isS: Boolean = false
    override fun onDestroy() {
        super.onDestroy()
        // EventBus holds every registered subscriber until unregistered, so this pairs with the
        // register call in initView and stops posts reaching a destroyed screen.
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // Registering here lets onMainEventBus receive SuccessVideoInfo posts from elsewhere in
        // the app.
        EventBus.getDefault().register(this)
        title = " "
        rich = findViewById(R.id.arEditText)

        // toolbar
        mToolbar = findViewById(R.id.areToolbar) as ARE_ToolbarDefault
        rich = findViewById(R.id.arEditText)

        (findViewById(R.id.llinput) as RelativeLayout).setOnClickListener {
            chooseImg()
        }

        imgBackLeft.setOnClickListener {
            finish()
        }
    }

    /**
     * MAIN mode delivers on the UI thread, so starting the picker activity from the handler runs
     * on the right thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventBus(informEmpty: SuccessVideoInfo?) {
        if (informEmpty != null) {
            // Only flag 2 opens the picker; any other flag, or a null event, does nothing.
            if (informEmpty.flag == 2)
                chooseImg()
        }

    }

    override fun onResume() {
        super.onResume()
        setRightVisibleAndTxt("保存")
        // The save listener is set again on each resume; it reads the editor as HTML, puts it
        // under the extra "type" and finishes with result code 2222, which the caller uses to
        // recognise this result.
        getRightTextView().setOnClickListener {
            val contet = rich!!.getHtml()

            logD("contet: " + rich!!.getText())
            val intent = Intent()
            intent.putExtra("type", contet)
            setResult(2222, intent)
            finish()
        }
    }

    override fun initData() {

        initAreToolBar()

    }

    fun chooseImg() {
        initCropImagePickerSingles()
        // Request code 1111 is the one branch onActivityResult handles.
        startActivityForResult(Intent(this, ImageGridActivity::class.java), 1111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1111 -> {
                // A picker closed without choosing returns no data and ends here.
                if (data == null) {
                    return
                }
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images.size == 0) {
                    return
                }
                // Only the first picked item is used; with three picks, only images[0] is
                // uploaded.
                val path = images[0].path
                uploadImg(path)
            }
        }
    }

    private fun uploadImg(path: String) {

        val file = File(path)
        // A path with no file behind it ends the flow silently, with nothing uploaded or inserted.
        if (!file.exists()) {
            return
        }
        // The image goes up as a multipart form field named "file1"; the reply body arrives as a
        // string in onSuccess.
        OkGo.post<String>(YHConstants.UPLOAD_IMAGE)
                .params("file1", file)// 文件参数
                .execute(object : StringCallback() {

                    override fun onSuccess(response: Response<String>?) {
                        val responseAttach = jsonToObj(response?.body().toString(), ResponseUploadImg::class.java)
                        // A reply that fails to parse or carries no attachments leaves the editor
                        // unchanged; otherwise the first attachment's URL goes in as a URL image
                        // span through the image item's style.
                        if (responseAttach == null || responseAttach.attachs.size <= 0)
                            return
                        (image!!.style as ARE_Style_Image).insertImage(responseAttach.attachs[0].fileUrl,
                                AreImageSpan.ImageType.URL)
                    }
                })
    }

    /**
     * Kept as a field so the upload callback can reach the image style created in initAreToolBar.
     */
    private var image: IARE_ToolItem? = null
    private fun initAreToolBar() {

        val bold = ARE_ToolItem_Bold()

        val italic = ARE_ToolItem_Italic()

        val strikethrough = ARE_ToolItem_Strikethrough()
        val alignmentLeft = ARE_ToolItem_AlignmentLeft()

        val alignmentCenter = ARE_ToolItem_AlignmentCenter()
        val alignmentRight = ARE_ToolItem_AlignmentRight()

        val fontSize = ARE_ToolItem_FontSize()


        image = ARE_ToolItem_Image()
        // The updater only logs and does not change how the button looks.
        image?.setToolItemUpdater(IARE_ToolItem_Updater { checkStatus -> YLogUtils.logD("updater") })


        // Buttons appear in the order they are added, from font size first to image last.
        mToolbar?.addToolbarItem(fontSize)
        mToolbar?.addToolbarItem(bold)
        mToolbar?.addToolbarItem(italic)
        mToolbar?.addToolbarItem(strikethrough)
        mToolbar?.addToolbarItem(alignmentLeft)
        mToolbar?.addToolbarItem(alignmentCenter)
        mToolbar?.addToolbarItem(alignmentRight)
        mToolbar?.addToolbarItem(image)
        // Binding the toolbar to the editor makes each button's style act on the editor's text.
        rich!!.setToolbar(mToolbar)
    }
}
