/*
 * Binds each drawable resource id in the list to the iv_stickers image of its cell, in list order,
 * with no other state.
 */
package com.selritix.cambeat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selritix.cambeat.R

/** Grid of sticker images, by their ids. */
class StickersAdapter(data: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_stickers, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_stickers, item)
    }
}
