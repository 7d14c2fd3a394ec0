/*
 * A bare activity that only displays the exercises details layout and has no logic of its own.
 */
package com.daldano.yinghuoai.video

import android.app.Activity
import android.os.Bundle

class TestVideoView : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercises_details)
    }
}
