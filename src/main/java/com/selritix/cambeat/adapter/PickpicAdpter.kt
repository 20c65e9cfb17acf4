/*
 * Shows each picture from its file path as a file URI and keeps one checked position. A tap
 * records the position, rebinds every row so only that row shows iv_check, then hands the tapped
 * item to the listener if one is set.
 */
package com.selritix.cambeat.adapter

import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selritix.cambeat.R
import com.selritix.cambeat.entity.MediaModel
import java.io.File

/** Grid of pictures; a tap checks one, one at a time, and reports it to the listener. */
class PickpicAdpter(data: ArrayList<MediaModel>) : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_pickpic, data) {

    interface Listener {
        fun updateCheck(item: MediaModel)
    }

    private var listener: Listener? = null
    /**
     * -1 matches no adapter position, so nothing is checked until the first tap.
     */
    private var checkedPosition = -1

    init {
        setOnItemClickListener { _, _, position ->
            checkedPosition = position
            notifyDataSetChanged()
            listener?.updateCheck(getItem(position))
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    fun setListener(listener: Listener): PickpicAdpter {
        this.listener = listener
        return this
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        holder.getView<ImageView>(R.id.iv_pic).setImageURI(Uri.fromFile(File(item.path)))
        holder.setVisible(R.id.iv_check, holder.adapterPosition == checkedPosition)
    }
}
