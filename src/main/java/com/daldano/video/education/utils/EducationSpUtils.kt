/*
 * Saves and reads integer values in the app-private "config" shared preferences file. Writes use
 * commit, which finishes before returning, so a read right after sees the value.
 */
package com.daldano.video.education.utils

import android.content.Context

object EducationSpUtils {
    fun setLoginUid(mActivity: Context, key: String,id:String) {
        val sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE)
        // id must parse as an integer, or toInt throws before anything is saved.
        sp.edit().putInt(key, id.toInt()).commit()
    }
    fun setIntValue(mActivity: Context, key: String,id:Int) {
        val sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE)
        sp.edit().putInt(key, id).commit()
    }
    fun getLoginUid(mActivity: Context, key: String): Int {
        val sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE)
        // Returns -1 when nothing has been stored under the key.
        return sp.getInt(key, -1)
    }
}
