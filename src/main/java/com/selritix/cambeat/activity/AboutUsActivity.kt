/*
 * Shows the about page: a titled top bar whose back button behaves like the system back key, and a
 * fixed version label.
 */
package com.selritix.cambeat.activity

import com.selritix.cambeat.R
import com.selritix.cambeat.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener {onBackPressed()  }
        tv_app_version.text = "V1.1"
    }
    override fun getContentViewId() = R.layout.activity_about_us
}
