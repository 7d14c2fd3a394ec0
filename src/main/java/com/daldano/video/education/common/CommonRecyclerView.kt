/*
 * A RecyclerView subclass that declares only the three-argument constructor, and setMnager has an
 * empty body.
 */
package com.daldano.video.education.common

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class CommonRecyclerView : RecyclerView {

    fun setMnager() {

    }

    constructor(ctx: Context?, attrs: AttributeSet?, defStyle: Int) : super(ctx!!, attrs, defStyle)

}
