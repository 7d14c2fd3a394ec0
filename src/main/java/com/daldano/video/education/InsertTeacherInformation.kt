/*
 * Teacher verification form: the user enters a name, an ID card number and a certificate number.
 * On a button tap, submit checks that each field is filled and that the ID number is valid. It
 * then posts the fields with the logged-in user id to request "10161040". On success it opens
 * SuccessActivity and closes the form. isIDNumber checks the format and, for 18-character numbers,
 * the check character.
 */
package com.daldano.video.education

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils

import com.daldano.video.education.base.EBaseActivity
import com.daldano.video.education.utils.YHConstants

class InsertTeacherInformation : EBaseActivity() {
    override fun initView() {
        setTitle("教师认证")
        // The commit button is the only trigger for submit.
        findViewById<AppCompatButton>(R.id.btCommit).setOnClickListener {
            submit()
        }
    }

    override fun initData() {

    }

    override fun getContentViewId(): Int
        = R.layout.activity_insertteacher_information
    private var sujecjtId = -1
    private fun submit() {

        val name = findViewById<AppCompatEditText>(R.id.et_name).text.toString()
        val identity = findViewById<AppCompatEditText>(R.id.et_identity_number).text.toString()
        val mProfessional = findViewById<AppCompatEditText>(R.id.et_identity).text.toString()
        // Checks run in order (name, ID number, certificate, then ID format). The first failure
        // shows its toast and returns, so each tap shows at most one message.
        if (TextUtils.isEmpty(name)) {
            toastShort("请填写姓名")
            return
        }
        if (TextUtils.isEmpty(identity)) {
            toastShort("请填写身份证")
            return
        }
        if (TextUtils.isEmpty(mProfessional)) {
            toastShort("请填写证书编号")
            return
        }
        if (!isIDNumber(identity)) {
            toastShort("请正确填写身份证")
            return
        }

        // Request body: user id under YHConstants.USER_ID plus realName, identityCard and
        // teachingCertificate.
        val params = HashMap<String, Any>()
        params[YHConstants.USER_ID] = getLoginUserId()
        params["realName"] = name
        params["identityCard"] = identity
        params["teachingCertificate"] = mProfessional

        upJson("10161040", params, object : EBaseActivity.onRequestListenre {
            // A failed request leaves the form open without a message, so the user can tap again.
            override fun fail(content: String) {

            }

            override fun sucess(content: String) {
                goOtherActivity(SuccessActivity::class.java, null)
                // Finishing after navigation means going back from SuccessActivity does not return
                // to this form.
                finish()
            }

        })

    }

    /**
     * Accepts exactly 17 characters: the first four form a year from 1975 to 2021, the character
     * at index 4 is not 7, 8 or 9, index 9 is 1 to 6, and index 10 is 0 or 1. For example,
     * "20105000030000000" passes (year 2010, '5', '3', '0'). A non-digit in any checked position
     * makes toInt throw.
     */
    fun isCard(card: String): Boolean {
        if (card.length != 17) {
            return false
        }
        val year0 = card.substring(0, 4)
        val MouthJudge = card.substring(4, 5)
        val ZeroyearJudge = card.substring(9, 10)
        val OnlyyearJudge = card.substring(10, 11)
        if (year0.toInt() > 2021) {
            return false
        }
        if (year0.toInt() < 1975) {
            return false
        }
        if (MouthJudge.toInt() == 7) {
            return false
        }
        if (MouthJudge.toInt() == 8) {
            return false
        }
        if (MouthJudge.toInt() == 9) {
            return false
        }
        if (ZeroyearJudge.toInt() < 1) {
            return false
        }
        if (ZeroyearJudge.toInt() > 6) {
            return false
        }
        return if (OnlyyearJudge.toInt() > 1) {
            false
        } else true
    }

    /**
     * Null or empty input is false. Otherwise the regex decides for 15 characters, and 18
     * characters must also pass the check-character test below.
     */
    fun isIDNumber(IDNumber: String?): Boolean {
        if (IDNumber == null || "" == IDNumber) {
            return false
        }
        // 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为字母）
        val regularExpression =
            "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                    "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"
        //假设18位身份证号码:41000119910101123X  410001 19910101 123X
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五个数字              10001（前六位省市县地区）
        //(18|19|20)                   19（现阶段可能取值范围18xx-20xx年）
        //\\d{2}                       91（年份）
        //((0[1-9])|(10|11|12))        01（月份）
        //(([0-2][1-9])|10|20|30|31)   01（日期）
        //\\d{3} 三个数字              123（第十七位奇数代表男，偶数代表女）
        //[0-9Xx] 0123456789Xx其中的一个 X（第十八位为校验值）
        //$结尾
        //假设15位身份证号码:410001910101123  410001 910101 123
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五个数字              10001（前六位省市县地区）
        //\\d{2}                       91（年份）
        //((0[1-9])|(10|11|12))        01（月份）
        //(([0-2][1-9])|10|20|30|31)   01（日期）
        //\\d{3} 三个数字              123（第十五位奇数代表男，偶数代表女），15位身份证不含X
        //$结尾

        // 判断用户身份证号是否为有效的身份证号
        val matches = IDNumber.matches(Regex(regularExpression))
        // Worked example: 41000119910101123X gives a weighted sum of 145 over its first 17 digits,
        // and 145 % 11 = 2. idCardY[2] is "X", which matches the last character.
        if (matches && IDNumber.length == 18) {
            //判断第18位校验值
            var result = false
            try {
                val charArray = IDNumber.toCharArray()
                //前十七位加权因子
                val idCardWi = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
                //这是除以11后，可能产生的11位余数对应的验证码
                val idCardY = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
                var idCardWiSum = 0
                for (i in 0..16) {
                    idCardWiSum += Integer.parseInt(charArray[i].toString()) * idCardWi[i]
                }
                val idCardLast = charArray[17]
                val idCardMod = idCardWiSum % 11
                //用计算出的验证码与最后一位身份证号码匹配，如果一致，说明通过，否则是无效的身份证号码
                result = idCardY[idCardMod].uppercase() == idCardLast.toString().uppercase()
            } catch (e: Exception) {
                // Any parse error is only logged; result stays false, so the number is rejected.
                e.printStackTrace()
            }
            return result
        }
        // For 15-character numbers the regex result alone decides validity.
        return matches
    }
}
