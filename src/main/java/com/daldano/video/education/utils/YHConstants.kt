/*
 * Holds shared string keys for passing values between screens, fixed option lists for subjects,
 * grades, difficulty and visibility, and request codes with endpoint addresses. Addresses built
 * with serverUrl are computed once, when the object is first initialized, so the yh.server system
 * property must be set before then to redirect them. Two status bar helpers toggle dark icons by
 * reflecting on vendor-specific window fields, and they return true only when every reflective
 * step succeeds.
 */
package com.daldano.video.education.utils

import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.Window
import android.view.WindowManager

object YHConstants {
    const val U_ID= "U_ID"

    const val OPEN= "open"
    const val SEARCH= "search"
    const val REF= "ref"

    const val TARGET_ID= "targetId"
    const val BYSTATUS= "bystatus"
    //cate
    const val CATE_SUBNAME= "cateSubName"
    const val FILENAME= "fileName"
    const val DESC= "desc"
    const val CATE_ID= "cateId"
     const val CONVERURL= "coverUrl"
    const val NEW_CATE_ANME="newCateName"
    const val NEWCATEID="newCateId"
    const val TO_ID="toId"
    const val EN_URL="EN_URL"

    //服务协议
    val zhengces="https://www.edu-portal.example/aiprivacy.htm"
    val xieyis="https://www.edu-portal.example/aipolicy.htm"


    val EDID= "ED_ID"


    /**
     * In subjectsTip and subjectsSearchTip, index 0 is a prompt, so the subject names sit at 1
     * through 7. subjectsSearchTips holds the same names at 0 through 6.
     */
    var subjectsTip = listOf("选择教学科目身份", "语文", "数学", "英语", "物理", "化学", "生物", "历史")
    var subjectsSearchTip = listOf("选择任教科目", "语文", "数学", "英语", "物理", "化学", "生物", "历史")
    var subjectsSearchTips = listOf("语文", "数学", "英语", "物理", "化学", "生物", "历史")

    var doubles = listOf("初级", "简单", "中级", "难", "较难")
    var publicss = listOf("公开", "本校", "本班")
    fun setSubjectValue(view: AppCompatTextView?, subject: Int): String {
        return "数学"
    }

    val REMARK= "remark"
    val POSITION= "postion"

    val DATE= "date"
    val CLASS_PERSONNEL_ID= "class_personnel_id"
    val SYBJECT= "subject"

    val TYPE= "type"
    val TITLE= "title"
    val CONTENT= "content"

    val EXERCISE_TYPE= "exercises_type"

    val school_name= "school_name"
    var CLASS_NAME= "class_name"


    val LEVEL= "level"
    val AREA= "area"


    //传送类
    var BUNDLE_PUT_KEY = "bundle"

    //活动返回码
    val MY_LIST_RESULT_CODE=111

    //登录类型
    var LOGIN_TYPE_USER = "user"
    var LOGIN_TYPE_TEACHER = "teacher"

    val USER_ID= "userId"

    val CLASS_ID= "classId"
    val GRADE= "grade"
    val SUBJECT= "subject"
    var EXERCISE_LIST= "10161011"

    /**
     * With the system property "yh.server" set (e.g. http://127.0.0.1:8765) returns
     * <yh.server>/<host[:port] of defaultUrl><path of defaultUrl>; otherwise defaultUrl unchanged.
     */
    @JvmStatic
    fun serverUrl(defaultUrl: String): String {
        val server = System.getProperty("yh.server")
        // A null or empty property returns the input untouched, so without it the hard-coded hosts
        // are used.
        if (server.isNullOrEmpty()) return defaultUrl
        val uri = java.net.URI(defaultUrl)
        return server.trimEnd('/') + "/" + uri.rawAuthority + (uri.rawPath ?: "") + (if (uri.rawQuery != null) "?" + uri.rawQuery else "")
    }

    //接口系列参数
    var BASE_URL_DEBUG = serverUrl("http://test.api-server.example/api/")

    //--接口系列参数

    //搜索班级
    var SEARCH_CLASS = BASE_URL_DEBUG+"10161004"
    /**
     * This is concatenated once during object initialization from BASE_URL_DEBUG, which is
     * declared above it. Later reassigning BASE_URL_DEBUG does not change this value, and moving
     * this line above that declaration would read it before it is initialized.
     */
    val CREATE_CLASS =BASE_URL_DEBUG+ "10161001"
    //通过年级和科目id查找学生列表
    var STUDENGLIST_BY_MIDDLE_TYPE = "10161008"

    //更改班级内人员信息
    var UPDATE_CLASS_PERSON = "10161009"
    //删除班级中人员信息
    var DELETE_CLASS_PERSON = "10161010"
    //习题详情
    var EXLODEGE_LIST = "10161012"
    //教师授课 提起话题 习题提交 答案提交
    var TEARCHER_TOPIC = "10161013"

    /**
     * Unlike the two class endpoints above, these codes carry no base address.
     */
    var STUDENGT_TOPIC_ANSWER = "10161014"
    var TEACHER_PUBLISH_EXERCISE = "10161015"
    var TEACHER_PUBLISH_EXERCISE_UPDATE = "10161016"

    /**
     * This is redirected through serverUrl independently of BASE_URL_DEBUG, so when yh.server is
     * set its own host and port become the leading path segments.
     */
    val UPLOAD_IMAGE=serverUrl("http://203.0.113.10:8081/upload")

    val REQUEST_VIDEO_AUTH="10001003"
    val USER_MESSAGE_UPDATE="10011015"

    var grades = listOf("七年级(初一)", "八年级(初二)", "九年级(初三)", "高一", "高二", "高三")
    /**
     * Keys 7 to 12 follow the order of grades, so mapOfGrades[k] equals grades[k - 7].
     */
    var mapOfGrades = mapOf<Int, String>(
        7 to "七年级(初一)",
        8 to "八年级(初二)",
        9 to "九年级(初三)",
        10 to "高一",
        11 to "高二",
        12 to "高三"
        )

    var subjects =
        listOf<String>(
            "语文", "数学", "英语", "物理", "化学", "生物", "历史"


        )

    var users = listOf("10455", "10459", "10460", "10456", "10457", "10458")


    var classes = listOf("25", "26", "27")


    var mapss: Map<Int, String> = mapOf(1 to "数学", 2 to "")


    /**
     * 设置MIUI的状态栏
     */
    fun MIUISetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            val clazz = window.javaClass
            try {
                val darkModeFlag: Int
                // If this class is absent, Class.forName throws, the catch logs it and false is
                // returned. The field read below is static, so the argument to getInt is ignored.
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = field.getInt(layoutParams);
                val extraFlagField = clazz.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                );
                // Both branches pass darkModeFlag as the second argument. Only the first argument
                // differs: the flag sets it, and 0 clears it.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (e: Exception) {
                Log.e("e", e.message)
            }
        }
        return result;
    }

    /**
     * 设置Flyme的状态栏
     */
    fun FlymeSetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
        var result = false;
        if (window != null) {
            try {
                val lp = window.getAttributes();
                val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags");
                darkFlag.isAccessible=true
                meizuFlags.isAccessible=true
                // darkFlag is static, hence the null receiver, while meizuFlags is read from the
                // window's current params.
                val bit = darkFlag.getInt(null);
                var value = meizuFlags.getInt(lp)
                // For example, bit 4 and value 1 give 5 when dark, and clearing 5 with bit.inv()
                // gives back 1, so the other bits survive.
                if (dark) {
                    value=bit or value
                } else {
                    value = bit.inv() and value
                }
                meizuFlags.setInt(lp, value);
                // Writes the changed params back so the window applies the new flag.
                window.setAttributes(lp);
                result = true;
            } catch (e: Exception) {
                Log.e("e", e.message)
            }
        }
        return result;
    }


}
