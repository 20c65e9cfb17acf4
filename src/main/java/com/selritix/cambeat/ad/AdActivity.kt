/*
 * Each method points AdManager's shared instance at this activity, then asks it for a dialog,
 * banner or full-screen video ad; only the video call passes adCloseCallBack on.
 */
package com.selritix.cambeat.ad

import android.view.ViewGroup
import com.selritix.cambeat.base.BaseActivity

/**
 * Activity with ads: the ads are asked from AdManager, and adCloseCallBack() runs once the video ad
 * is closed.
 */
abstract class AdActivity : BaseActivity() {

    fun loadDialogAd() = AdManager.getInstance().setActivity(this).showDialogAd()

    fun showBannerAd(bannerView: ViewGroup) = AdManager.getInstance().setActivity(this).showBannerAd(bannerView)

    fun showVideoAdDelay() = AdManager.getInstance().setActivity(this).showFullVideoAd { adCloseCallBack() }
}
