/*
 * Hosts the home screen: a bottom tab bar tied to a non-swipeable pager of three fragments, a
 * take-photo button, and ads. Pressing the button requests storage and camera permissions through
 * getPermission. On success, permissionSuc schedules a delayed video ad, and each call to
 * adCloseCallBack opens the camera screen. showDialogAd returns early without loading any ads when
 * AdConfig.adDisable is set.
 */
package com.selritix.cambeat.activity

import android.Manifest
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.selritix.cambeat.R
import com.selritix.cambeat.ad.AdActivity
import com.selritix.cambeat.ad.AdConfig
import com.selritix.cambeat.ad.AdManager
import com.selritix.cambeat.adapter.FragmentAdapter
import com.selritix.cambeat.base.BaseFragment
import com.selritix.cambeat.fragment.Main1Fragment
import com.selritix.cambeat.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.startActivity

class MainActivity : AdActivity() {

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initTabs()
        initPages()
        btnTakePhoto.setOnClickListener {
                getPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
        showDialogAd()
    }


    private fun showDialogAd() {
        if (AdConfig.adDisable) return
        AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        showBannerAd(bannerView)
        loadDialogAd()
    }

    override fun permissionSuc() {
        super.permissionSuc()
        showVideoAdDelay()
    }

    /**
     *广告关闭回调
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the banner view's queue runs the launch after the current callback has
        // returned.
        bannerView.post {
            startActivity<TakePhotoActivity>()
        }
    }

    private fun initTabs() {
        val builder = tabs.tabBuilder()
        // Normal and selected text sizes are equal, and the selected icon scale is 1, so tabs keep
        // their size when selected.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
                .skinChangeWithTintColor(false)
                .setDynamicChangeIconColor(false)
                .setSelectedIconScale(1f)
        // Tab order must match the fragment list in initPages, because setupWithViewPager pairs
        // tabs and pages by position.
        tabs.addTab(getTab(builder, R.mipmap.tab1_normal, R.mipmap.tab1_select, "首页"))
        tabs.addTab(getTab(builder, R.mipmap.tab1_normal, R.mipmap.tab1_select, ""))
        tabs.addTab(getTab(builder, R.mipmap.tabme_normal, R.mipmap.tabme_select, "我的"))
        tabs.notifyDataChanged()
    }

    /**
     * One builder is reused for every tab. Each call overwrites the drawables, text and colors,
     * while the text size set in initTabs carries over; the first color is the normal one, the
     * second the selected one.
     */
    private fun getTab(builder: QMUITabBuilder, normalDrawableId: Int, selectedDrawableId: Int, title: String): QMUITab = builder
            .setNormalDrawable(ContextCompat.getDrawable(this, normalDrawableId))
            .setSelectedDrawable(ContextCompat.getDrawable(this, selectedDrawableId))
            .setText(title).setColor(Color.parseColor("#AAAAAA"), Color.parseColor("#FA9C8E"))
            .build(this)

    private fun initPages() {
        val fragments = arrayListOf<BaseFragment>(Main1Fragment(), MineFragment(), MineFragment())
        val adapter = FragmentAdapter(supportFragmentManager, fragments)
        pager.adapter = adapter
        // The limit equals the fragment count, so every page stays alive instead of being
        // recreated when tabs switch.
        pager.offscreenPageLimit = fragments.size
        // With swiping off, pages change only through the tab bar.
        pager.setSwipeable(false)
        tabs.setupWithViewPager(pager, false)
    }




    override fun getContentViewId(): Int = R.layout.activity_main
}
