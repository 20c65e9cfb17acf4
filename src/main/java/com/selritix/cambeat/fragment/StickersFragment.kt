/*
 * Shows one of five fixed sticker sets in a five-column grid and reports the tapped sticker to a
 * listener. The constructor's type picks the set. For types 0, 1, 2 and 4 the grid shows one list
 * of drawable ids, while a parallel list held in datas supplies the id passed to
 * Listener.addStickers for the same position. Type 3 uses a single list for both roles. The lists
 * are built once in initKotlinWidget, and taps reach the host only through the listener given to
 * setListener.
 */
package com.selritix.cambeat.fragment

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import com.selritix.cambeat.R
import com.selritix.cambeat.adapter.StickersAdapter
import com.selritix.cambeat.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_stickers.*

@SuppressLint("ValidFragment")
class StickersFragment(private val type: Int) : BaseFragment() {
    // The id it receives comes from the second list of the chosen type, not from the list drawn in
    // the grid. For type 1, tapping the cell showing ic_stickers_z_s05 passes ic_stickers_z_d05.
    interface Listener {
        fun addStickers(stickerIcon: Int)
    }

    // Stays null until setListener runs; while null, taps on stickers do nothing.
    private var mListener : Listener? = null
    override fun getLayoutId() = R.layout.fragment_stickers

    // Fills the grid and the id list in one pass. The click handler is attached before the data,
    // which works because it reads datas and mListener only when a tap happens.
    override fun initKotlinWidget() {
        // Captured by the click lambda and indexed by adapter position, so its order must line up
        // cell for cell with what the adapter shows.
        val datas = ArrayList<Int>()
        // Starts empty; the when block below swaps in the chosen type's display list.
        val stickersAdapter = StickersAdapter(ArrayList())
        // datas[position] depends on each type's two lists having equal length and matching order.
        // The counts are 14 and 14 for type 0, 20 and 20 for type 1, 35 and 35 for type 2, and 18
        // and 18 for type 4; type 3 shares one list of 20.
        stickersAdapter.setOnItemClickListener { _, _, position ->
            if (mListener != null) {
                mListener?.addStickers(datas[position])
            }
        }
        // Five columns, so type 0's 14 stickers take three rows of 5, 5 and 4.
        recycler_stickers.layoutManager = GridLayoutManager(context, 5)
        recycler_stickers.adapter = stickersAdapter
        datas.clear()

        // A type outside 0 to 4 matches no branch, so datas and the adapter both stay empty and
        // the grid shows nothing.
        when (type) {
            0 -> {
                datas.addAll(getType0D())
                stickersAdapter.setNewInstance(getType0S())
            }
            1 -> {
                datas.addAll(getType1D())
                stickersAdapter.setNewInstance(getType1S())
            }
            2 -> {
                datas.addAll(getType2D())
                stickersAdapter.setNewInstance(getType2S())
            }
            3 -> {
                datas.addAll(getType3D())
                // Here datas itself goes to the adapter, so the ids drawn and the ids passed to
                // the listener are the same list.
                stickersAdapter.setNewInstance(datas)
            }
            4 -> {
                datas.addAll(getType4D())
                stickersAdapter.setNewInstance(getType4S())
            }
        }
    }

    // Display ids for type 0. Each call builds a new list, and entry n must correspond to entry n
    // of getType0D.
    private fun getType0S() = arrayListOf(
        R.mipmap.ic_stickers_k_s01,
        R.mipmap.ic_stickers_k_s02,
        R.mipmap.ic_stickers_k_s03,
        R.mipmap.ic_stickers_k_s04,
        R.mipmap.ic_stickers_k_s05,
        R.mipmap.ic_stickers_k_s06,
        R.mipmap.ic_stickers_k_s07,
        R.mipmap.ic_stickers_k_s08,
        R.mipmap.ic_stickers_k_s09,
        R.mipmap.ic_stickers_k_s10,
        R.mipmap.ic_stickers_k_s11,
        R.mipmap.ic_stickers_k_s12,
        R.mipmap.ic_stickers_k_s13,
        R.mipmap.ic_stickers_k_s14
    )

    // Ids passed to the listener for type 0, with 14 entries matching getType0S by position.
    private fun getType0D() = arrayListOf(
        R.mipmap.ic_stickers_k_d01,
        R.mipmap.ic_stickers_k_d02,
        R.mipmap.ic_stickers_k_d03,
        R.mipmap.ic_stickers_k_d04,
        R.mipmap.ic_stickers_k_d05,
        R.mipmap.ic_stickers_k_d06,
        R.mipmap.ic_stickers_k_d07,
        R.mipmap.ic_stickers_k_d08,
        R.mipmap.ic_stickers_k_d09,
        R.mipmap.ic_stickers_k_d10,
        R.mipmap.ic_stickers_k_d11,
        R.mipmap.ic_stickers_k_d12,
        R.mipmap.ic_stickers_k_d13,
        R.mipmap.ic_stickers_k_d14
    )

    // Display ids for type 1. Its 20 entries pair by position with getType1D.
    private fun getType1S() = arrayListOf(
        R.mipmap.ic_stickers_z_s01,
        R.mipmap.ic_stickers_z_s02,
        R.mipmap.ic_stickers_z_s03,
        R.mipmap.ic_stickers_z_s04,
        R.mipmap.ic_stickers_z_s05,
        R.mipmap.ic_stickers_z_s06,
        R.mipmap.ic_stickers_z_s07,
        R.mipmap.ic_stickers_z_s08,
        R.mipmap.ic_stickers_z_s09,
        R.mipmap.ic_stickers_z_s10,
        R.mipmap.ic_stickers_z_s11,
        R.mipmap.ic_stickers_z_s12,
        R.mipmap.ic_stickers_z_s13,
        R.mipmap.ic_stickers_z_s14,
        R.mipmap.ic_stickers_z_s15,
        R.mipmap.ic_stickers_z_s16,
        R.mipmap.ic_stickers_z_s17,
        R.mipmap.ic_stickers_z_s18,
        R.mipmap.ic_stickers_z_s19,
        R.mipmap.ic_stickers_z_s20
    )

    // Ids passed to the listener for type 1, with 20 entries lined up with getType1S.
    private fun getType1D() = arrayListOf(
        R.mipmap.ic_stickers_z_d01,
        R.mipmap.ic_stickers_z_d02,
        R.mipmap.ic_stickers_z_d03,
        R.mipmap.ic_stickers_z_d04,
        R.mipmap.ic_stickers_z_d05,
        R.mipmap.ic_stickers_z_d06,
        R.mipmap.ic_stickers_z_d07,
        R.mipmap.ic_stickers_z_d08,
        R.mipmap.ic_stickers_z_d09,
        R.mipmap.ic_stickers_z_d10,
        R.mipmap.ic_stickers_z_d11,
        R.mipmap.ic_stickers_z_d12,
        R.mipmap.ic_stickers_z_d13,
        R.mipmap.ic_stickers_z_d14,
        R.mipmap.ic_stickers_z_d15,
        R.mipmap.ic_stickers_z_d16,
        R.mipmap.ic_stickers_z_d17,
        R.mipmap.ic_stickers_z_d18,
        R.mipmap.ic_stickers_z_d19,
        R.mipmap.ic_stickers_z_d20
    )

    // Display ids for type 2. Its 35 entries, the largest set, fill seven full rows of five.
    private fun getType2S() = arrayListOf(
        R.mipmap.ic_stickers_e_s01,
        R.mipmap.ic_stickers_e_s02,
        R.mipmap.ic_stickers_e_s03,
        R.mipmap.ic_stickers_e_s04,
        R.mipmap.ic_stickers_e_s05,
        R.mipmap.ic_stickers_e_s06,
        R.mipmap.ic_stickers_e_s07,
        R.mipmap.ic_stickers_e_s08,
        R.mipmap.ic_stickers_e_s09,
        R.mipmap.ic_stickers_e_s10,
        R.mipmap.ic_stickers_e_s11,
        R.mipmap.ic_stickers_e_s12,
        R.mipmap.ic_stickers_e_s13,
        R.mipmap.ic_stickers_e_s14,
        R.mipmap.ic_stickers_e_s15,
        R.mipmap.ic_stickers_e_s16,
        R.mipmap.ic_stickers_e_s17,
        R.mipmap.ic_stickers_e_s18,
        R.mipmap.ic_stickers_e_s19,
        R.mipmap.ic_stickers_e_s20,
        R.mipmap.ic_stickers_e_s21,
        R.mipmap.ic_stickers_e_s22,
        R.mipmap.ic_stickers_e_s23,
        R.mipmap.ic_stickers_e_s24,
        R.mipmap.ic_stickers_e_s25,
        R.mipmap.ic_stickers_e_s26,
        R.mipmap.ic_stickers_e_s27,
        R.mipmap.ic_stickers_e_s28,
        R.mipmap.ic_stickers_e_s29,
        R.mipmap.ic_stickers_e_s30,
        R.mipmap.ic_stickers_e_s31,
        R.mipmap.ic_stickers_e_s32,
        R.mipmap.ic_stickers_e_s33,
        R.mipmap.ic_stickers_e_s34,
        R.mipmap.ic_stickers_e_s35
    )

    // Ids passed to the listener for type 2. Its 35 entries must stay in the same order as
    // getType2S, or a tap reports the wrong sticker.
    private fun getType2D() = arrayListOf(
        R.mipmap.ic_stickers_e_d01,
        R.mipmap.ic_stickers_e_d02,
        R.mipmap.ic_stickers_e_d03,
        R.mipmap.ic_stickers_e_d04,
        R.mipmap.ic_stickers_e_d05,
        R.mipmap.ic_stickers_e_d06,
        R.mipmap.ic_stickers_e_d07,
        R.mipmap.ic_stickers_e_d08,
        R.mipmap.ic_stickers_e_d09,
        R.mipmap.ic_stickers_e_d10,
        R.mipmap.ic_stickers_e_d11,
        R.mipmap.ic_stickers_e_d12,
        R.mipmap.ic_stickers_e_d13,
        R.mipmap.ic_stickers_e_d14,
        R.mipmap.ic_stickers_e_d15,
        R.mipmap.ic_stickers_e_d16,
        R.mipmap.ic_stickers_e_d17,
        R.mipmap.ic_stickers_e_d18,
        R.mipmap.ic_stickers_e_d19,
        R.mipmap.ic_stickers_e_d20,
        R.mipmap.ic_stickers_e_d21,
        R.mipmap.ic_stickers_e_d22,
        R.mipmap.ic_stickers_e_d23,
        R.mipmap.ic_stickers_e_d24,
        R.mipmap.ic_stickers_e_d25,
        R.mipmap.ic_stickers_e_d26,
        R.mipmap.ic_stickers_e_d27,
        R.mipmap.ic_stickers_e_d28,
        R.mipmap.ic_stickers_e_d29,
        R.mipmap.ic_stickers_e_d30,
        R.mipmap.ic_stickers_e_d31,
        R.mipmap.ic_stickers_e_d32,
        R.mipmap.ic_stickers_e_d33,
        R.mipmap.ic_stickers_e_d34,
        R.mipmap.ic_stickers_e_d35
    )

    // Type 3 uses this list both for display and for the callback.
    private fun getType3D() = arrayListOf(
        R.mipmap.ic_stickers_y_d01,
        R.mipmap.ic_stickers_y_d02,
        R.mipmap.ic_stickers_y_d03,
        R.mipmap.ic_stickers_y_d04,
        R.mipmap.ic_stickers_y_d05,
        R.mipmap.ic_stickers_y_d06,
        R.mipmap.ic_stickers_y_d07,
        R.mipmap.ic_stickers_y_d08,
        R.mipmap.ic_stickers_y_d09,
        R.mipmap.ic_stickers_y_d10,
        R.mipmap.ic_stickers_y_d11,
        R.mipmap.ic_stickers_y_d12,
        R.mipmap.ic_stickers_y_d13,
        R.mipmap.ic_stickers_y_d14,
        R.mipmap.ic_stickers_y_d15,
        R.mipmap.ic_stickers_y_d16,
        R.mipmap.ic_stickers_y_d17,
        R.mipmap.ic_stickers_y_d18,
        R.mipmap.ic_stickers_y_d19,
        R.mipmap.ic_stickers_y_d20
    )

    // Display ids for type 4. Its 18 entries pair by position with getType4D.
    private fun getType4S() = arrayListOf(
        R.mipmap.ic_stickers_h_s01,
        R.mipmap.ic_stickers_h_s02,
        R.mipmap.ic_stickers_h_s03,
        R.mipmap.ic_stickers_h_s04,
        R.mipmap.ic_stickers_h_s05,
        R.mipmap.ic_stickers_h_s06,
        R.mipmap.ic_stickers_h_s07,
        R.mipmap.ic_stickers_h_s08,
        R.mipmap.ic_stickers_h_s09,
        R.mipmap.ic_stickers_h_s10,
        R.mipmap.ic_stickers_h_s11,
        R.mipmap.ic_stickers_h_s12,
        R.mipmap.ic_stickers_h_s13,
        R.mipmap.ic_stickers_h_s14,
        R.mipmap.ic_stickers_h_s15,
        R.mipmap.ic_stickers_h_s16,
        R.mipmap.ic_stickers_h_s17,
        R.mipmap.ic_stickers_h_s18
    )

    // Ids passed to the listener for type 4, with 18 entries matching getType4S.
    private fun getType4D() = arrayListOf(
        R.mipmap.ic_stickers_h_d01,
        R.mipmap.ic_stickers_h_d02,
        R.mipmap.ic_stickers_h_d03,
        R.mipmap.ic_stickers_h_d04,
        R.mipmap.ic_stickers_h_d05,
        R.mipmap.ic_stickers_h_d06,
        R.mipmap.ic_stickers_h_d07,
        R.mipmap.ic_stickers_h_d08,
        R.mipmap.ic_stickers_h_d09,
        R.mipmap.ic_stickers_h_d10,
        R.mipmap.ic_stickers_h_d11,
        R.mipmap.ic_stickers_h_d12,
        R.mipmap.ic_stickers_h_d13,
        R.mipmap.ic_stickers_h_d14,
        R.mipmap.ic_stickers_h_d15,
        R.mipmap.ic_stickers_h_d16,
        R.mipmap.ic_stickers_h_d17,
        R.mipmap.ic_stickers_h_d18
    )

    // Returns this so the call can be chained onto the constructor. Because the click handler
    // reads mListener at tap time, it may run before or after the view is built, and a later call
    // replaces the earlier listener.
    fun setListener(listener: Listener): StickersFragment {
        mListener = listener
        return this
    }
}
