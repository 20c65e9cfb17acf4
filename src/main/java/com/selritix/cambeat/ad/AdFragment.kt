/*
 * Binds AdManager to the hosting activity through requireActivity, which throws if the fragment is
 * not attached; fragmentAdClose does nothing unless overridden.
 */
package com.selritix.cambeat.ad

import com.selritix.cambeat.base.BaseFragment

/**
 * Fragment with ads: fragmentAdClose() runs once the video ad is closed.
 */
abstract class AdFragment : BaseFragment() {

    fun showVideoAdDelay() = AdManager.getInstance().setActivity(requireActivity()).showFullVideoAd { fragmentAdClose() }

    protected open fun fragmentAdClose() {}
}
