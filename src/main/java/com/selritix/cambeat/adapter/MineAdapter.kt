/*
 * Binds each drawable resource id in the list straight to its row's iv_mine image, one row per id,
 * in list order.
 */
package com.selritix.cambeat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selritix.cambeat.R

/** One row per icon id. */
class MineAdapter(data: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_mine, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_mine, item)
    }
}
