/*
 * Turns a tap on one of four editing buttons into a numeric code, asks for storage permission, and
 * once it is granted shows a video ad; when that ad closes, it opens ChooseSimipicActivity with
 * the code. The code waits in a field between the click and the ad-close callback.
 */
package com.selritix.cambeat.fragment

import android.Manifest
import android.view.View
import com.selritix.cambeat.R
import com.selritix.cambeat.activity.ChooseSimipicActivity
import com.selritix.cambeat.ad.AdFragment
import kotlinx.android.synthetic.main.fragment_main1.*

class Main1Fragment : AdFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.fragment_main1

    override fun initKotlinWidget() {
        ib_graffiti.setOnClickListener(this)
        ib_stickers.setOnClickListener(this)
        ib_filter.setOnClickListener(this)
        ib_crop.setOnClickListener(this)
    }

    // Read only in fragmentAdClose, so each tap overwrites it and the latest tap before the ad
    // closes decides what is opened.
    private var type = 0
    override fun onClick(v: View) {
        type = if (v == ib_graffiti) {
            1
        } else if (v == ib_stickers) {
            2
        } else if (v == ib_filter) {
            3
        } else if (v == ib_crop) {
            5
        } else {
            0
        }

        getPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    override fun permissionSuc() {
        super.permissionSuc()

        showVideoAdDelay()
    }


    override fun fragmentAdClose() {
        super.fragmentAdClose()
        ChooseSimipicActivity.start(requireContext(), type)
    }
}
