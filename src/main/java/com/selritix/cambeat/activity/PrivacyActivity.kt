/*
 * Shows one of two texts chosen by the rule extra that showRule puts in the intent: 0, or a
 * missing extra, gives the privacy policy title and text, and any other value gives the user
 * agreement.
 */
package com.selritix.cambeat.activity

import android.content.Context
import com.selritix.cambeat.R
import com.selritix.cambeat.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

/**
 * Shows one rule: 0 the privacy policy, 1 the user agreement.
 */
class PrivacyActivity : BaseActivity() {

    companion object {
        fun showRule(context: Context, rule: Int) {
            context.startActivity<PrivacyActivity>("rule" to rule)
        }
    }

    override fun init() {
        val policy = intent.getIntExtra("rule", 0) == 0
        topBar.setTitle(if (policy) "隐私政策" else "用户协议")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tv_content.setText(if (policy) R.string.privacy_policy else R.string.user_agreement)
    }

    override fun getContentViewId() = R.layout.activity_privacy
}
