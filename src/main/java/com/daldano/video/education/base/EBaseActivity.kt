/*
 * Provides a base for the app's screens: it wraps each subclass's layout in a shared title bar,
 * styles the status bar, and offers helpers for JSON POST requests, image picking and upload,
 * Glide loading, navigation, toasts and values in a private preferences file named config.
 * onCreate fixes the order: both layouts are in place and the title-bar fields bound before
 * initView and initData run, and status-bar setup and disableAutoFill follow. upJson turns each
 * reply into sucess with the raw body or fail with a message, and getUserInfo and getUsesClassInfo
 * add Gson parsing on top. Login state lives under fixed keys in that preferences file.
 */
package com.daldano.video.education.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chinalwb.are.glidesupport.GlideApp
import com.daldano.video.education.LoginTestActivity
import com.daldano.video.education.MainActivity
import com.daldano.video.education.R
import com.daldano.video.education.bean.http.ClassResultInfoResponse
import com.daldano.video.education.bean.http.ResponseUploadImg
import com.daldano.video.education.bean.http.UserBeanResponse
import com.daldano.video.education.utils.EducationSpUtils
import com.daldano.video.education.utils.PrefUtils
import com.daldano.video.education.utils.YHConstants
import com.daldano.video.education.utils.YLogUtils
import com.google.gson.Gson
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.loader.ImageLoader
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Subclasses supply getContentViewId, initView and initData; every lateinit view field is bound in
 * onCreate, so reading one before super.onCreate has run throws
 * UninitializedPropertyAccessException.
 */
abstract class EBaseActivity : AppCompatActivity() {

    /**
     * Assigned during onCreate before initView; toasts, Glide calls and the preference helpers all
     * go through it, so they work only from onCreate onward.
     */
    lateinit var mActivity: Context
        protected set

    protected lateinit var imgBackLeft: AppCompatImageView
    protected lateinit var rightText: AppCompatTextView
    protected lateinit var tvTitle: AppCompatTextView
    protected lateinit var baseTitleBar: RelativeLayout
    protected lateinit var rightImg: AppCompatImageView

    /**
     * Request code that openCameras passes to startActivityForResult; a subclass matches it in
     * onActivityResult to collect the chosen images.
     */
    val IMAGE_PICKER: Int = 1001
    var eudactionUserId :Int=10455
    var classID :Int=25
    var grade :Int=1
    var sujecjt :Int=1
    var nodeNmaeB=""
    var partNameB=""

    // 返回一个设置右侧图片显示状态的函数，调用该函数后才生效
    protected fun setRightImgIsvisiable(isShowDialog: Boolean) = {
        if (isShowDialog) {
            // Whatever the flag, the right text is hidden afterwards, so running the returned
            // function never leaves both the image and the text showing.
            rightImg.visibility = View.VISIBLE
        } else {
            rightImg.visibility = View.GONE
        }

        rightText.visibility = View.GONE


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass layout is inflated into fl_sub_class of this base layout, so the base
        // layout must be set first or that lookup finds nothing.
        setContentView(R.layout.activity_base_layout)
        //绑定布局
        LayoutInflater.from(this).inflate(getContentViewId(), findViewById<FrameLayout>(R.id.fl_sub_class), true)
        //初始化视图
        mActivity = this@EBaseActivity

        imgBackLeft = findViewById<AppCompatImageView>(R.id.iv_back)
        rightText = findViewById<AppCompatTextView>(R.id.right_image)

        tvTitle = findViewById<AppCompatTextView>(R.id.tv_title)
        baseTitleBar = findViewById<RelativeLayout>(R.id.rl_title_bar)

        rightImg = findViewById<AppCompatImageView>(R.id.right_text)

        // The back arrow calls imgBackLeftClickMethod, so subclasses override that method instead
        // of replacing the listener.
        imgBackLeft.setOnClickListener { imgBackLeftClickMethod() }

        initView()
        //初始化数据
        initData()

        disableAutoFill()

        // Must run before setStatusBarTextColor: on Android M and later that method assigns
        // systemUiVisibility outright, which drops the LAYOUT_STABLE flag set here while keeping
        // LAYOUT_FULLSCREEN.
        setActionBarStatus()

        //设置状态栏字体颜色为黑色
        setStatusBarTextColor(true)
    }

    //设置actionBar
    open fun setActionBarStatus() {

        // On KitKat the status bar is only made translucent; from Lollipop on that flag is cleared
        // again and the window draws a transparent bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // 透明状态栏
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val w = window
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = w.decorView
            // Content is laid out underneath the status bar, so subclass layouts have to leave
            // room for it themselves.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            w.statusBarColor = Color.TRANSPARENT

        }

    }
    /**
     * 设置状态栏字体图标为深色
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    open fun setStatusBarTextColor(dark: Boolean) {

        // An activity's default toString starts with its class name, so any screen whose name
        // contains one of these strings keeps its status bar untouched; it is a substring match,
        // so a class named MainActivityDetail is skipped too.
        if (mActivity.toString().contains("MainActivity")){
            return
        }

        if (mActivity.toString().contains("LoginActivity")){
            return
        }

        if (mActivity.toString().contains("RegisterActivity")){
            return
        }
        if (mActivity.toString().contains("AssignFinancialPlannerActivity")){
            return
        }
        if (mActivity.toString().contains("AgencyQualifiedInvestorChooseActivity")){
            return
        }
        if (mActivity.toString().contains("AgencyQualifiedInvestorStateShowActivity")){
            return
        }

        if (mActivity.toString().contains("InvestorPersonResultAc")){
            return
        }

        if (mActivity.toString().contains("InvestorOrgResultAc")){
            return
        }
        if (mActivity.toString().contains("InvestorClassifiCertifiActivity")){
            return
        }

        // The light-status-bar flag exists only from M on; on older versions only the two
        // YHConstants helpers are called.
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = window.decorView
                // 顶部状态栏上有字体图标
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//设置黑色的字
            }
            YHConstants.MIUISetStatusBarLightMode(window, true)
            YHConstants.FlymeSetStatusBarLightMode(window, true)
        } else {

            // This branch only calls the two helpers and leaves systemUiVisibility as it is, so a
            // dark-text flag set earlier on M or later stays in place.
            YHConstants.MIUISetStatusBarLightMode(window, false)
            YHConstants.FlymeSetStatusBarLightMode(window, false)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 返回内容布局ID
     * @return
     */
    protected abstract fun getContentViewId(): Int

    /**
     * 初始化View
     */
    protected abstract fun initView()

    /**
     * 初始化Data
     */
    protected abstract fun initData()


    /**
     * 获取右侧图片
     *
     * @return
     */
    protected val baseRightImg: AppCompatImageView
        get() = rightImg

    /**
     * Switches the right slot from image to text and routes taps on the text to
     * rightTextClickListener.
     */
    fun setRightVisibleAndTxt(value: String) {
        rightImg.visibility = View.GONE
        rightText.visibility = View.VISIBLE
        rightText.text = value
        rightText.setOnClickListener { rightTextClickListener() }
    }

    fun rightTextClickListener(){

    }

    fun getRightTextView(): TextView {
        return rightText
    }
    /**
     * 重写此方法可以覆盖基类的back事件
     */
    protected open fun imgBackLeftClickMethod() {
        finish()
    }

    /**
     * An empty string leaves the current title in place; this String overload is separate from
     * Activity.setTitle(CharSequence).
     */
    protected fun setTitle(title: String) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }
    }

    /**
     * Hides the whole bar, back arrow and right slot included.
     */
    fun setTitleBarInVisible() {
        baseTitleBar.visibility = View.GONE
    }


    /**
     * Each read builds a new manager, which matters because a LayoutManager attached to one
     * RecyclerView cannot be given to another.
     */
    val baseLayoutManagers: RecyclerView.LayoutManager
        get() = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


    val baseLayoutManagerHorizontal: RecyclerView.LayoutManager
        get() = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


    /**
     * Two columns here and three in getBaseGridManagersThree, each a new instance per call.
     */
    fun getBaseGridManagers(): GridLayoutManager {
        return GridLayoutManager(this, 2)
    }

    fun getBaseGridManagersThree(): GridLayoutManager {
        return GridLayoutManager(this, 3)
    }


    /**
     * Same as the four-argument form with isShowDialog false.
     */
    fun upJson(url: String, params: Map<out String?, Any?>, callBack: onRequestListenre) {
        upJson(url,false,params,callBack)
    }

    protected fun upJson(url: String, isShowDialog: Boolean, params: Map<out String?, Any?>, callBack: onRequestListenre) {

        var baseUrl = ""
        // Absolute URLs pass through; anything else is appended to YHConstants.BASE_URL_DEBUG with
        // no separator added, so user/info becomes BASE_URL_DEBUG directly followed by user/info.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            baseUrl = url
        } else {
            baseUrl = YHConstants.BASE_URL_DEBUG + url
        }


        val jsonObject = JSONObject(params)
        // A network or HTTP failure, an unreadable body or a throwing sucess reaches callBack.fail.
        OkGo.post<String>(baseUrl)     // 请求方式和请求url
                .upJson(jsonObject)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // A null body calls neither sucess nor fail, so for such a reply the
                        // listener hears nothing.
                        if (response.body()!=null) {
                            try {
                                val json = response.body()
                                // A body without an int "code" or string "msg" throws here, as
                                // may callBack.sucess; either way callBack.fail is called.
                                val code = JSONObject(json).getInt("code")
                                // Both fields are required even when code is 0; a reply missing
                                // msg lands in the catch below.
                                val msg = JSONObject(json).getString("msg")

                                // Only code 0 counts as success and sucess gets the whole raw body
                                // to parse again; a body with code 3 and msg denied reaches fail
                                // with just denied.
                                if (code==0){
                                    callBack.sucess(json)
                                } else{
                                    callBack.fail(msg)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callBack.fail(e.toString())
                            }
                        }
                    }

                    // Network and HTTP errors end here; fail gets the exception text, or an empty
                    // string when OkGo recorded no exception.
                    override fun onError(response: Response<String>) {
                        super.onError(response)
                        callBack.fail(response.exception?.toString() ?: "")
                    }
                })
    }


    /**
     * sucess may throw JSONException; upJson catches it and forwards its text to fail.
     */
    interface onRequestListenre {
        @Throws(JSONException::class)
        fun sucess(content: String)

        fun fail(content: String)
    }


    /**
     * Returns the stored class id as a string, or the text -1 when none has been saved.
     */
    fun getClassId():String?{
        return getString(YHConstants.CLASS_ID,"-1")
    }


    /**
     * Returns -1 when no id has been saved.
     */
    fun getLoginUserId():Int{

        return getInt("loginuserid",-1) ?: throw NullPointerException()

    }
    /**
     * logintype is stored as a string; when it is missing, the empty default reaches
     * Integer.parseInt and throws NumberFormatException, as does any non-numeric value.
     */
    fun getLoginUserType(): Int {

        return  Integer.parseInt(getString("logintype", "") ?: throw NullPointerException())

    }

    /**
     * True only for type 2; throws just like getLoginUserType when no type is stored.
     */
    fun isLoginStudents(): Boolean {
        return getLoginUserType() == 2

    }

    /**
     * Defaults when unset are grade 1 here and 高一 for the name; the number and the name sit under
     * separate keys, so setLoginGrade does not change gradeName.
     */
    fun getUserGrade(): Int {

        return getInt("logingrade", 1) ?: throw NullPointerException()
    }

    fun getUserGradeName(): String {

        return getString("gradeName", "高一") ?: throw NullPointerException()
    }


    /**
     * Defaults to 2; setLoginSubject writes only this key, while the name read by getUserSubjects
     * sits under YHConstants.SYBJECT.
     */
    fun getUserSubject(): Int {

        return getInt("loginsubject", 2) ?: throw NullPointerException()
    }


    fun getUserSubjects(): String {

        return getString(YHConstants.SYBJECT, "数学") ?: throw NullPointerException()

    }


    open fun setLoginGrade(grade:Int){

        setInt("logingrade",grade)
    }

    open fun setLoginSubject(subject:Int){
        setInt("loginsubject",subject)
    }

    /**
     * Writes loginuserid, the key getLoginUserId reads and getUsesClassInfo sends.
     */
    open fun setLoginUserIds(userId:Int){
        setInt("loginuserid",userId)
    }

    /**
     * Marker posted on the EventBus by startMainViews; subscribers react to its type alone.
     */
    class ChildModuleFinished

    //Activity跳转
    fun goActivity(clazz: Class<*>?, bundle: Bundle?, requestCode: Int) {
        // The intent is built from the application context but started from this activity, so the
        // result comes back to this activity's onActivityResult under requestCode.
        val intent = Intent(applicationContext, clazz)
        // A null bundle leaves the intent without extras.
        if (bundle != null){
            intent.putExtras(bundle!!)
        }
        startActivityForResult(intent, requestCode)
    }


    //Activity跳转
    protected fun startActivity(clazz: Class<*>?, bundle: Bundle?) {
        // Same as goActivity without a result; goOtherActivity below does the identical thing and
        // is public.
        val intent = Intent(applicationContext, clazz)
        if (bundle != null){
            intent.putExtras(bundle!!)
        }
        startActivity(intent)
    }

    //Activity跳转
    fun goOtherActivity(clazz: Class<*>?, bundle: Bundle?) {
        val intent = Intent(applicationContext, clazz)
        if (bundle != null){
            intent.putExtras(bundle!!)
        }
        startActivity(intent)
    }


    //长吐司
    fun toastLong(content: String) {
        Toast.makeText(mActivity, content, Toast.LENGTH_LONG).show()
    }

    //短吐司
    fun toastShort(content: String) {
        Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show()
    }

    fun tostRequestSuccess(){
        toastShort("操作成功")
    }

    fun tostRequestSuccess(content: String){
        toastShort(content)
    }

    /**
     * Builds a new Gson per call; for an empty string or the text null Gson returns null, which
     * uploadImg relies on for its fallback.
     */
    fun <T> jsonToObj(json: String, clazz: Class<T>): T{

        return Gson().fromJson(json, clazz)
    }


    fun logD(value: String) {
        YLogUtils.logD(value)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * ImagePicker is a shared singleton, so each init method overwrites the previous settings and
     * whichever ran last before ImageGridActivity opens decides its behaviour; this one picks one
     * image, crops it in an 800-pixel square frame and saves 1000 by 1000.
     */
    open fun initCropImagePickerSingle() {

        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = ChatGlideUtils() //设置图片加载器

        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isMultiMode = false  //设置单选
        imagePicker.isCrop = true        //是否裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.selectLimit = 1    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 800           //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800          //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000             //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000             //保存文件的高度。单位像素
    }

    /**
     * Multi-select up to maxImg images, each cropped like the single variant.
     */
    open fun initImagePicker(maxImg: Int) {

        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = ChatGlideUtils() //设置图片加载器

        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isMultiMode = true;  //设置多选
        imagePicker.isCrop = true        //是否裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.selectLimit = maxImg  //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE //裁剪框的形状
        imagePicker.focusWidth = 800                //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800               //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000                  //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000                  //保存文件的高度。单位像素
    }


    /**
     * Because the picker is reconfigured first, an earlier initCropImagePickerSingle or
     * initCropImagePickerSingles call has no effect on the grid opened here.
     */
    open fun openCameras(maxImg: Int) {

        initImagePicker(maxImg)
        val intent = Intent(mActivity, ImageGridActivity::class.java)
        startActivityForResult(intent, IMAGE_PICKER)
    }

    /**
     * Single image without cropping; the 1080 by 600 frame and output sizes are still written to
     * the singleton.
     */
    open fun initCropImagePickerSingles() {

        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = ChatGlideUtils() //设置图片加载器

        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isMultiMode = false  //设置单选
        imagePicker.isCrop = false        //是否裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.selectLimit = 1    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 1080           //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 600          //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1080             //保存文件的宽度。单位像素
        imagePicker.outPutY = 600             //保存文件的高度。单位像素
    }

    open fun uploadImg(imgPath: String, listenre: UploadImgListener) {

        val file = File(imgPath)
        // The file goes out as the multipart field file1.
        OkGo.post<String>(YHConstants.UPLOAD_IMAGE) //
                .params("file1", file)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        // A null body becomes the text null, which Gson maps to null, so the else
                        // branch reports success with id 1 and an empty url; an empty attachs list
                        // does the same, and only the first attachment is ever passed on.
                        val img = jsonToObj("${response?.body()}", ResponseUploadImg::class.java)
                        if (img != null && img.attachs.size > 0) {
                            listenre.success(img.attachs[0].fileId,img.attachs[0].fileUrl)
                        }else {
                            listenre.success(1,"")
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        // fail receives the error body as text, or the word null when there is
                        // none.
                        listenre.fail("${response?.body()}")
                        super.onError(response)
                    }
                })
    }

    open fun upLoadImage(file: File) {
    }

    //上传图片回调
    interface UploadImgListener {
        fun success(id:Int,imgPath:String)
        fun fail(fail:String)
    }


    /**
     * True for null or empty text only; a string of spaces counts as non-empty.
     */
    fun eIsEmpty(content:String?):Boolean{
        return TextUtils.isEmpty(content)
    }


    class ChatGlideUtils : ImageLoader {
        /**
         * The width and height from ImagePicker are ignored; Glide sizes the image to the target
         * view.
         */
        override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
            GlideApp.with(activity)
                    .load(path)
                    .into(imageView)
        }

        override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
            GlideApp.with(activity)
                    .load(path)
                    .into(imageView)
        }

        override fun clearMemoryCache() {

        }
    }

    /**
     * applyDimension returns a float and toInt truncates, so 10 dp at density 2.75 gives 27.5 and
     * then 27.
     */
    open fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics).toInt()
    }

    /**
     * Same conversion for sp, which also scales with the user's font size setting.
     */
    open fun sp2px(context: Context, spVal: Float): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spVal, context.resources.displayMetrics).toInt()
    }

    fun getCurrentDate():String{
        // y-M-d writes the year in full and month and day without leading zeros, so the fifth of
        // March ends in -3-5; the device's default time zone applies.
        val df =  SimpleDateFormat("y-M-d")
        return df.format(Date())
    }

    /**
     * The table is rebuilt on each call; keys outside 1 to 9, or null, return null.
     */
    fun initSubject( key :Int?):String?{
        val mmap = HashMap<Int?,String>()
          mmap.put(1,"语文")
          mmap.put(2,"数学")
          mmap.put(3,"英语")
          mmap.put(4,"物理")
          mmap.put(5,"化学")
          mmap.put(6,"生物")
          mmap.put(7,"政治")
          mmap.put(8,"历史")
          mmap.put(9,"地理")
        return mmap.get(key)
    }




    /**
     * Keys 0 to 5 map to fixed strings; any other key returns null.
     */
    fun initUsers( key :Int):String?{
        val mmap = HashMap<Int,String>()
        mmap.put(0,"10455")
        mmap.put(1,"10456")
        mmap.put(2,"10457")
        mmap.put(3,"10458")
        mmap.put(4,"10459")
        mmap.put(5,"10460")

        return mmap.get(key)
    }

    //获取头像公共接口圆形图片
    fun getBaseCircleOption(): RequestOptions {

        // Both Glide caches are bypassed, so every load fetches the source again.
        return RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
    }


    //获取普通图片加载配置
    fun getBaseNormalOption(): RequestOptions {

        return RequestOptions.noTransformation()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
    }


    /**
     * Crops to a circle; loadImgViewNormal loads the same way without any transformation.
     */
    fun loadImgView(source:String, src: AppCompatImageView){
        GlideApp.with(mActivity)
                .load(source)
                .apply(getBaseCircleOption())
                .into(src)
    }

    fun loadImgViewNormal(source:String, src: AppCompatImageView){
        GlideApp.with(mActivity)
            .load(source)
            .apply(getBaseNormalOption())
            .into(src)
    }

    //获取公共的bundle
    fun getBaseBundle():Bundle{
        // A fresh empty Bundle on every call.
        return Bundle()
    }



    open fun setString(key: String?, value: String?) {
        // commit writes synchronously on the calling thread; a null value removes the key.
        mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }


    /**
     * 获取字符串
     */

    open fun getString(key: String?, defValue: String?): String? {
        // Returns defValue when the key is absent; a key stored as another type makes
        // SharedPreferences throw ClassCastException.
        return mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue)
    }


    /**
     * 存储int型数据
     */
    open fun setInt(key: String?, value: Int?) {
        // A null value throws NullPointerException before anything is written.
        mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt(key, value ?: throw NullPointerException()).commit()
    }

    /**
     * 读取int型数据
     */
    open fun getInt(key: String?, defValue: Int?): Int? {

        // A null default throws NullPointerException even when the key exists, because the
        // argument is evaluated before the lookup.
        return mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defValue ?: throw NullPointerException())
    }

    interface UserInfoResultListener{
        fun onSuccess(bean:UserBeanResponse)
        fun fail()
    }


    //获取用户信息
    open fun getUserInfo(userId:String, listener:UserInfoResultListener){

        var params = HashMap<String,Any>()
        // The same userId goes out under both YHConstants.USER_ID and targetId.
        params.put(YHConstants.USER_ID,userId)
        params.put("targetId",userId)
        upJson("10011013", params, object : onRequestListenre {
            override fun sucess(content: String) {

                val response = jsonToObj(content, UserBeanResponse::class.java)

                // Only a reply whose user is non-null reaches the listener; on request failure or
                // a null user neither onSuccess nor fail is called.
                if (response.user!=null){
                    listener.onSuccess(response)
                }

            }

            override fun fail(content: String) {
            }
        })

    }

    interface ClassResultListener{
        fun onSuccess(bean:ClassResultInfoResponse)
        fun fail()
    }



    //获取用户班级信息
    open fun getUsesClassInfo(listener:ClassResultListener){

        var params = HashMap<String,Any>()
        // Sends the stored login id, -1 if none is saved.
        params.put(YHConstants.USER_ID,getLoginUserId())
        upJson("10161039", params, object : onRequestListenre {
            override fun sucess(content: String) {

                val response = jsonToObj(content, ClassResultInfoResponse::class.java)

                // onSuccess needs at least one result entry; listener.fail is not called from this
                // method.
                if (response!=null&&response.result.size>0){
                    listener.onSuccess(response)
                }


            }

            override fun fail(content: String) {
            }
        })

    }

    //开启web配置
    @SuppressLint("SetJavaScriptEnabled")
    open fun initwebViewConfig(webView: WebView?){

        // A null webView throws NullPointerException here.
        webView!!.settings.saveFormData = false //不保存表单数据
        webView!!.settings.setSupportZoom(true)

        // This replaces any client set earlier, so a custom client must be set after this call.
        webView!!.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) { //页面加载完毕
                if (webView == null) {

                }else{
                    // After each page load the body's height in CSS pixels is passed to
                    // Android.getMessage in the page's script, which reaches native code only if a
                    // JavaScript interface named Android is registered on this WebView.
                    webView.loadUrl("javascript:Android.getMessage(document.body.getBoundingClientRect().height)")
                }
            }
        })

        // JavaScript must be on for the onPageFinished call above to run.
        webView?.settings?.javaScriptEnabled = true//是否可以执行js脚本
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true//是否可以通过js代码打开新的窗口


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // http resources load inside https pages; LOAD_NO_CACHE below sends every load to the
            // network.
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView?.isVerticalScrollBarEnabled = false //取消垂直滚动条
        webView?.isHorizontalScrollBarEnabled = false //取消水平滚动条
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY      //取消滚动条白边效果

        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
    }


    open fun startMainViews(view: View){
        // If the view has no ll_backsss_e, nothing is wired and no event is ever posted.
        val v =view.findViewById<LinearLayout>(R.id.ll_backsss_e)

        v?.setOnClickListener {
            EventBus.getDefault().post(ChildModuleFinished())
        }
    }



    fun getTimeAgain(value:String):String{
        return value
    }


    open fun getStringBuAreString(value:String):String{
        //  <html><body><p>content</p></body></html>
        Jsoup.parse(value)
        // Removes the two wrapper strings wherever they appear: <html><body><p>hi</p>, a newline
        // and </body></html> becomes hi, and text without them comes back unchanged.
        return value.replace("<html><body><p>","")
               .replace("</p>\n" +
                       "</body></html>","")
    }


    open fun getHtmlData(bodyHTML: String): String {
        val content = "<body style=\"word-wrap:break-word;\"> </body>"

        // The styled empty body is appended after the given HTML, so <p>a</p> becomes <p>a</p>
        // followed by that body tag; the original content is not wrapped.
        return bodyHTML + content
    }


    fun goMainView(uId:String){

        EducationSpUtils.setLoginUid(this,"loginuserid",uId)
        // loginType is a different key from logintype read by getLoginUserType and logOut, since
        // preference keys are case-sensitive.
        this.setString("loginType","1")
        this.goOtherActivity(LoginTestActivity::class.java,null)

    }

    fun isOnlyLogin():Boolean{
        // True only after goMainView has stored 1 under loginType.
        return this.getString("loginType","-1") == "1"
    }

    fun logOut(){
        // A stored type of 2 survives logout; any other type is reset to -1, after which
        // getLoginUserType returns -1.
        if (this.getString("logintype","-1")!="2"){
            //2为学生
            this.setString("logintype","-1")
        }

        this.setString("isLogin","-1")
        PrefUtils.setBoolean(this,"IF_LOGIN",false)
        var  bundle = Bundle()
        bundle.putString("back","back")
        // MainActivity receives the back extra, and finish removes this screen so Back does not
        // return to it.
        this.startActivity(MainActivity::class.java,bundle)
        this.finish()
    }

   /**
    * Runs once from onCreate after initData; empty here, for subclasses to override.
    */
   open fun disableAutoFill(){
    }
}
