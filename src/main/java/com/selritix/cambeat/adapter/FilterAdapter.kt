/*
 * Binds each filter type's title to a row and marks as selected the one row whose adapter position
 * equals checkedPosition.
 */
package com.selritix.cambeat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selritix.cambeat.R
import com.zero.magicshow.common.utils.MagicFilterType

/** Filter names; the checked one is marked. */
class FilterAdapter(data: List<MagicFilterType>, private var checkedPosition: Int) :
    BaseQuickAdapter<MagicFilterType, BaseViewHolder>(R.layout.item_filter, ArrayList(data)) {

    fun updateCheckPosition(position: Int) {
        checkedPosition = position
        // Rebinds every row, since the previously checked row must lose its mark and its position
        // is not kept.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MagicFilterType) {
        holder.setText(R.id.tv_filter, item.title)
        holder.itemView.isSelected = holder.adapterPosition == checkedPosition
    }
}
