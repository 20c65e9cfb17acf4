/*
 * Shows the "mine" screen as two vertical lists, each a MineAdapter built from icon resource ids.
 * The first list has one entry, which opens MyFileActivity. The second has four settings entries,
 * and its click handler maps each position to a screen.
 */
package com.selritix.cambeat.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.selritix.cambeat.R
import com.selritix.cambeat.adapter.MineAdapter
import com.selritix.cambeat.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mine.*

import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.setTitle("我的")
        val mineAdapter = MineAdapter(arrayListOf(R.mipmap.ic_mine_file)).apply {
            setOnItemClickListener { _, _, position ->
                when(position){
                    0 -> startActivity<MyFileActivity>()
                }
            }
        }

        recycler_mine1.layoutManager = LinearLayoutManager(this)
        recycler_mine1.adapter = mineAdapter


        // Icon order fixes the click positions handled below (0 feedback, 1 privacy policy, 2
        // about us, 3 user agreement), so reordering icons requires changing the position mapping
        // too.
        val showIcons = arrayListOf<Int>().apply {
            add(R.mipmap.icon_set_feedback)

            add(R.mipmap.icon_set_privacy_policy)
            add(R.mipmap.icon_set_about_us)
            add(R.mipmap.icon_set_user_agreement)
        }
        val settingAdapter = MineAdapter(showIcons).apply {
            setOnItemClickListener { _, _, position ->
                when (position) {
                    0 -> startActivity<FeedbackActivity>()
                    // Positions 1 and 3 both call PrivacyActivity.showRule and differ only in the
                    // second argument, 0 or 1.
                    1 -> PrivacyActivity.showRule(this@MineActivity,0)

                    2 -> startActivity<AboutUsActivity>()
                    3 -> PrivacyActivity.showRule(this@MineActivity,1)

                }
            }
        }
        recycler_mine2.layoutManager = LinearLayoutManager(this)
        recycler_mine2.adapter = settingAdapter

    }


    override fun getContentViewId(): Int = R.layout.activity_mine

}
