/*
 * Shows a launch screen where tapping the hellview text view opens the education package's
 * MainActivity.
 */
package com.daldano.yinghuoai.video

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiactivity_main)
        (findViewById(R.id.hellview) as TextView?)?.setOnClickListener {
            go()
        }
    }

    fun go(){
        // The fully qualified name is needed because the target activity has the same simple name
        // as this class.
        startActivity(Intent(this, com.daldano.video.education.MainActivity::class.java))
    }
}
