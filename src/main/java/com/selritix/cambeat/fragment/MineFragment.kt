/*
 * Profile tab that sets its top bar title and wires four rows: feedback and about start their own
 * activities, while the policy and user agreement rows both open PrivacyActivity.showRule and
 * differ only in the index passed.
 */
package com.selritix.cambeat.fragment

import com.selritix.cambeat.R
import com.selritix.cambeat.activity.AboutUsActivity
import com.selritix.cambeat.activity.FeedbackActivity
import com.selritix.cambeat.activity.PrivacyActivity
import com.selritix.cambeat.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initKotlinWidget() {

        topBar.setTitle("我的")


        feedback.setOnClickListener {
            requireActivity().startActivity<FeedbackActivity>()
        }


        about.setOnClickListener {
            requireActivity().startActivity<AboutUsActivity>()
        }

        // Index 0 here and 1 for the user agreement below select which rule screen is shown.
        policy.setOnClickListener {
            PrivacyActivity.showRule(requireContext(), 0)
        }

        userAgreement.setOnClickListener {
            PrivacyActivity.showRule(requireContext(), 1)
        }

    }
}
