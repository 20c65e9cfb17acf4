/*
 * Stand-in for the ad network (none exists here): it serves no ad, and a video ad counts as closed
 * at once, so every flow goes on to its callback.
 */
package com.selritix.cambeat.ad

import android.app.Activity
import android.view.ViewGroup

class AdManager private constructor() {

    fun setActivity(activity: Activity): AdManager = this

    fun loadFullVideoAd(show: Boolean) {}

    fun showFullVideoAd(onClose: () -> Unit) = onClose()

    fun showBannerAd(bannerView: ViewGroup) {}

    fun showDialogAd() {}

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
