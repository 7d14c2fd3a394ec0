/*
 * Lists the logged-in user's homework exercises for their class and the current date, loaded by
 * request "10161018" in initData and handed to BaseListActivity through setDatasValues. Each row
 * shows the exercise HTML, a text field and an image grid whose last entry is an add placeholder.
 * Tapping that tile stores the row in itemPosition and calls openCameras(6); images returned under
 * IMAGE_PICKER are then inserted into that row's list. Commit uploads the row's images, stores
 * their paths in requestList, and commitsAgain sends the text plus imgIds by request "10161019".
 * itemPosition and requestList carry state from one step to the next.
 */
package com.daldano.video.education.teach

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.daldano.video.education.R
import com.daldano.video.education.base.BaseListActivity
import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.bean.http.ResultXXXX
import com.daldano.video.education.bean.http.ResultXXXXXXXX
import com.daldano.video.education.bean.http.StudentDoHomeWorks
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.lzy.imagepicker.bean.ImageItem
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zzhoujay.richtext.RichText

/**
 *remark 学生答题
 */
class StudentDoHomeWorkActivity : BaseListActivity<ResultXXXXXXXX>() {
    /**
     * Read from the "type" extra, which is -1 when absent and null when there is no intent; it is
     * sent as exercises_type when loading and as exercisesType when submitting.
     */
    var type: Int? = null

    /**
     * Besides returning the row layout, this sets the title and hides the right image each time it
     * is called.
     */
    override fun getItemLayoutId(): Int {
        setTitle("写作业")
        setRightImgIsvisiable(false)
        return R.layout.item_class_answerhomework
    }

    override fun initData() {
        type = intent?.getIntExtra("type", -1)
        val jsons = HashMap<String, Any?>()
        jsons[YHConstants.USER_ID] = getLoginUserId()
        jsons["exercises_type"] = type
        jsons["classId"] = getClassId()
        jsons["date"] = getCurrentDate()
        upJson("10161018", jsons, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                // The parsed result list becomes the rows that covert binds.
                val obj = jsonToObj(content, StudentDoHomeWorks::class.java)
                setDatasValues(obj.result)
            }

            override fun fail(content: String) {
                toastShort(content)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        super.onActivityReenter(resultCode, data)
        if (requestCode == IMAGE_PICKER) {
            if (data == null) return
            val imgList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (imgList.size == 0) return
            // A row that already holds more than nine entries ignores the new picks.
            if (datas[itemPosition].edExercises.imgList.size > 9) return

            // Inserting at index 0 keeps the placeholder at the end of the list.
            datas[itemPosition].edExercises.imgList.addAll(0, imgList)
            //裁剪请求数量不能超过十个
            if (datas[itemPosition].edExercises.imgList.size > 9) {
                // This keeps the first nine entries plus the placeholder. For example, two images
                // and the placeholder (3) plus eight picks gives 11 entries, which are cut to
                // indices 0 to 8 plus the placeholder, 10 in all.
                datas[itemPosition].edExercises.imgList = ArrayList(datas[itemPosition].edExercises.imgList.subList(0, 9) + datas[itemPosition].edExercises.imgList.last())
            }
            logD("imgPath: " + imgList[0].path + "positon： " + itemPosition)
            // Picked images were inserted at index 0 and a cut keeps the last entry, so the add
            // placeholder stays last; rebinding rebuilds each row's image grid.
            baseAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * This is reassigned on every covert call, so it holds only the image adapter of the row bound
     * most recently.
     */
    lateinit var adapter: CommonAdapter<ImageItem>
    /**
     * The index of the row whose add tile was tapped last; it stays -1 until a tap.
     */
    var itemPosition = -1

    /**
     * Paths uploaded by the commit being submitted, comma-joined by imgIds.
     */
    var requestList = ArrayList<String>()
    override fun covert(holder: ViewHolder?, ts: ResultXXXXXXXX, positions: Int) {
        RichText.fromHtml(ts.edExercises.content).imageClick { imageUrls, position -> }.into(holder?.getView<TextView>(R.id.txt_name))


        val et_content = holder?.getView<AppCompatEditText>(R.id.et_content)

        val img_list = holder?.getView<RecyclerView>(R.id.img_list)
        img_list?.layoutManager = getBaseGridManagersThree()
        // Seeds a list holding one empty ImageItem as the add placeholder, so every row's list has
        // at least one entry.
        if (ts.edExercises.imgList == null) {
            ts.edExercises.imgList = ArrayList<ImageItem>()
            ts.edExercises.imgList.add(ImageItem())
        }
        holder?.getView<AppCompatButton>(R.id.btCommit)?.setOnClickListener {
            // The text is read at tap time, not at bind time.
            commits(ts, et_content?.text.toString())
        }
        adapter = object : CommonAdapter<ImageItem>(mActivity, R.layout.item_class_answerhomework_img_item, ts.edExercises.imgList) {
            override fun convert(holder: ViewHolder?, t: ImageItem, position: Int) {


                val nodes = holder?.getView<AppCompatImageView>(R.id.nodes)
                val img_ups = holder?.getView<AppCompatImageView>(R.id.img_ups)

                // A size of one means only the placeholder is present, so it shows the add icon
                // and no delete icon.
                if (ts.edExercises.imgList.size == 1) {
                    nodes?.setImageResource(R.mipmap.icon_gridview_img_add)
                    img_ups?.visibility = View.GONE
                    nodes?.setOnClickListener {
                        itemPosition = positions
                        YLogUtils.logD("item positin: " + itemPosition)
                        openCameras(6)
                    }
                } else if (position == ts.edExercises.imgList.size - 1) {
                    nodes?.setImageResource(R.mipmap.icon_gridview_img_add)
                    nodes?.setOnClickListener {
                        var maxSize = ts.edExercises.imgList.size
                        // The size counts the placeholder, so six images plus the placeholder (7)
                        // triggers the toast, while five images (size 6) still opens the picker.
                        if (maxSize > 6) {
                            toastShort("最多支持6张图片")
                        } else {
                            itemPosition = positions
                            openCameras(6)
                        }
                    }
                    img_ups?.visibility = View.GONE
                } else {
                    // The placeholder has no path, so only real picks load a picture.
                    if (t.path != null) {
                        loadImgViewNormal(t.path, nodes!!)
                    }

                    img_ups?.visibility = View.VISIBLE
                    img_ups?.setOnClickListener {
                        // This removes the entry at the position captured at bind time and
                        // refreshes only this row's grid.
                        ts.edExercises.imgList.removeAt(position)
                        notifyDataSetChanged()
                    }

                }
            }
        }
        img_list?.adapter = adapter
        holder?.getView<AppCompatTextView>(R.id.txtcommit)?.setOnClickListener {

        }

    }

    /**
     * @param answerContent 要提交的文字
     */
    private fun commits(ts: ResultXXXXXXXX, answerContent: String) {
        // Uploads every image except the trailing placeholder, then submits once all uploads have
        // succeeded; with only the placeholder it submits the text at once. Each commit counts its
        // own uploads, so another row's or an earlier tap's paths never mix in.
        val uploaded = ArrayList<String>()
        // A size above one means at least one real image sits before the placeholder.
        if (ts.edExercises.imgList != null && ts.edExercises.imgList.size > 1) {
            ts.edExercises.imgList.forEachIndexed { index, imageItem ->
                //最后一张是添加按钮，需要剔除：
                if (index < ts.edExercises.imgList.size - 1) {
                    // Uploads run asynchronously, so success callbacks may arrive in any order and
                    // paths are kept in arrival order.
                    uploadImg(ts.edExercises.imgList.get(index).path, object : EBaseActivity.UploadImgListener {
                        override fun success(index: Int, imgPath: String) {
                            uploaded.add(imgPath)
                            // The target is recomputed at callback time as the current list size
                            // minus the placeholder.
                            if (uploaded.size == ts.edExercises.imgList.size - 1) {
                                requestList = uploaded
                                commitsAgain(ts, answerContent)
                            }


                        }

                        // After a failed upload the count never reaches the target, so
                        // commitsAgain is not called for that tap.
                        override fun fail(fail: String) {
                            toastShort(fail)
                        }

                    })
                }
            }
        } else {
            // With no images, requestList is empty and imgIds becomes an empty string.
            requestList = uploaded
            commitsAgain(ts, answerContent)
        }


    }

    /**
     * 图片上传完后提交答案
     */
    private fun commitsAgain(ts: ResultXXXXXXXX, answerContent: String) {
        val jsons = HashMap<String, Any?>()
        jsons[YHConstants.USER_ID] = getLoginUserId()
        jsons["exercisesType"] = type
        jsons["homeworkId"] = ts.homeworkId
        jsons["content"] = answerContent
        // The uploaded paths are sent comma-joined under the answerId key.
        jsons["answerId"] = imgIds
        jsons["answerType"] = 2
        upJson("10161019", jsons, object : EBaseActivity.onRequestListenre {
            override fun sucess(content: String) {
                toastShort("答题成功")
                // On success it calls imgBackLeftClickMethod after the toast.
                imgBackLeftClickMethod()
            }

            override fun fail(content: String) {

            }
        })
    }

    /**
     * Joins requestList with commas and no trailing comma; for example, ["a","b"] gives "a,b" and
     * an empty list gives "".
     */
    val imgIds: String
        get() {
            var values = ""
            if (requestList.size > 0)
                requestList.forEachIndexed { index, s ->
                    if (index == requestList.size - 1) {
                        values += s
                    } else {
                        values += s + ","
                    }
                }
            logD("values: " + values)
            return values
        }

    /**
     * A nested holder that only wraps a list of ResultXXXX items.
     */
    open class ExerciseCheckList constructor(val datas: ArrayList<ResultXXXX>)
}
