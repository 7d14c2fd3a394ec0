/*
 * Maps Chinese scope and group labels to integer codes, and binds string lists to spinners.
 * ScopeKeyValues looks its codes up in initData, and initZuData builds a similar table for the
 * three group labels. Both tables are rebuilt on every call, so each caller gets a fresh map. The
 * two setSpinerAdaper overloads differ only in the selection listener they install.
 */
package com.daldano.video.education.utils

import android.content.Context
import android.support.v7.widget.AppCompatSpinner
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

object SpinnerDataUtils {
    fun ScopeKeyValues(type:Int,content: String): Int {
         if(type==1){
             // For content "本校" this gives 2. A label not in the map gives null, and the cast then
             // throws.
             return initData().get(content) as Int
         }
        // Any type other than 1 returns 0 without a lookup.
        return 0
    }
    fun  initData():HashMap<String,Int>{
        var map=HashMap<String,Int>()
        map.put("全部",1)
        map.put("本校",2)
        map.put("本班",3)

        return map
    }
    fun  initZuData():HashMap<String,Int>{
        var map=HashMap<String,Int>()
        map.put("尖子组",1)
        map.put("中等组",2)
        map.put("后进组",3)


        return map
    }
    fun setSpinerAdaper(type:Int,datas:List<String>, context: Context, spinner:AppCompatSpinner){
        // Only type 1 changes anything; other types leave the spinner as it was.
        if(type==1){
            var adaper= ArrayAdapter(context,android.R.layout.simple_spinner_item,datas)
            adaper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter=adaper
            // This listener only logs, and it replaces any listener set before.
            spinner.onItemSelectedListener= object :AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    Log.e("spinners","values")
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    Log.e("spinner","values"+position)
                }


            }
        }
        }
    fun setSpinerAdaper(type:Int, datas:List<String>,context: Context,spinner:AppCompatSpinner,listener:AdapterView.OnItemSelectedListener){
        if(type==1){
            var adapter= ArrayAdapter(context,android.R.layout.simple_spinner_item,datas)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter=adapter
            // The caller's listener replaces any earlier one.
            spinner.onItemSelectedListener= listener
        }
    }
}
