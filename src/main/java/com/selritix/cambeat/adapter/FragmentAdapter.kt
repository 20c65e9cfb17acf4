/*
 * Serves a fixed list of pages to a ViewPager; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * shown page is resumed, the others stop at started.
 */
package com.selritix.cambeat.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selritix.cambeat.base.BaseFragment

class FragmentAdapter(fm: FragmentManager, private val fragments: ArrayList<BaseFragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
