/*
 * Shows a feedback screen. The submit handler reads no input; it only shows a long toast and
 * closes the screen.
 */
package com.selritix.cambeat.activity

import android.widget.Toast

import com.selritix.cambeat.R
import com.selritix.cambeat.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("给点意见")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        submit.setOnClickListener {
            Toast.makeText(this,"谢谢您的宝贵意见~",Toast.LENGTH_LONG).show()
            finish()
        }
    }
    override fun getContentViewId() = R.layout.activity_feedback
}
