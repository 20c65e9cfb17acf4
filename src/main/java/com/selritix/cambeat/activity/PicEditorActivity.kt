/*
 * Edits one decoded picture in place: each tool either draws on the single mutable bitmap in
 * picture or replaces it through showPicture, and the save button writes that bitmap out as a new
 * JPEG. onClick keeps at most one tool selected and only its panel visible. Selecting the filter
 * tool snapshots the current picture into filterSource, so filters never stack on each other. init
 * turns the TYPE extra into a tap on its tool only at the end, after every listener and panel is
 * set up.
 */
package com.selritix.cambeat.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selritix.cambeat.R
import com.selritix.cambeat.adapter.FilterAdapter
import com.selritix.cambeat.adapter.FragmentAdapter
import com.selritix.cambeat.base.BaseActivity
import com.selritix.cambeat.base.BaseFragment
import com.selritix.cambeat.fragment.StickersFragment
import com.selritix.cambeat.util.ImageUtils
import com.zero.magicshow.common.utils.Constants
import kotlinx.android.synthetic.main.activity_pic_editor.*

/**
 * The picture editor: graffiti, stickers, filter and crop on the picture at PATH; TYPE picks the
 * tool that is open at the start (1 graffiti, 2 stickers, 3 filter, 5 crop).
 */
class PicEditorActivity : BaseActivity(), View.OnClickListener, StickersFragment.Listener {

    private lateinit var picture: Bitmap
    /** The picture as it was when the filter tool opened; each picked filter applies to it. */
    private var filterSource: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    // Picture-space position of the previous touch event; each later event draws a segment from
    // here to the new point.
    private val lastPoint = FloatArray(2)

    override fun getContentViewId() = R.layout.activity_pic_editor

    override fun init() {
        topBar.setTitle("编辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.qmui_dialog_edit_right_icon).setOnClickListener {
            ImageUtils.saveBitmapJPG(this, picture)
            showSuccessTip(topBar, "已保存到我的文件")
        }
        showPicture(BitmapFactory.decodeFile(intent.getStringExtra("PATH")))
        // Stroke width scales with the picture so lines look alike at any resolution: a 200 x 300
        // picture gives 200 / 30 ≈ 6.7 px.
        paint.strokeWidth = minOf(picture.width, picture.height) / 30f

        val fragments = arrayListOf<BaseFragment>()
        for (type in 0..4) {
            fragments.add(StickersFragment(type).setListener(this))
            tabs_stickers.addTab(tabs_stickers.tabBuilder().setText("贴纸${type + 1}").build(this))
        }
        pager_stickers.adapter = FragmentAdapter(supportFragmentManager, fragments)
        tabs_stickers.setupWithViewPager(pager_stickers, false)

        val filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList(), 0)
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.updateCheckPosition(position)
            // Always filters filterSource, not the current picture, so picking GRAY and then
            // INVERT gives the inverted original, not an inverted grey.
            showPicture(filterAdapter.getItem(position).apply(filterSource!!))
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter

        btn_crop_16_9.setOnClickListener { crop(16, 9) }
        btn_crop_9_16.setOnClickListener { crop(9, 16) }
        btn_crop_1_1.setOnClickListener { crop(1, 1) }
        initGraffiti()

        for (tool in arrayOf(ib_graffiti, ib_stickers, ib_filter, ib_crop)) {
            tool.setOnClickListener(this)
        }
        // onClick is called directly here, which is why this comes after all setup; any other
        // value, such as 0 or a missing extra, leaves every tool closed.
        when (intent.getIntExtra("TYPE", -1)) {
            1 -> onClick(ib_graffiti)
            2 -> onClick(ib_stickers)
            3 -> onClick(ib_filter)
            5 -> onClick(ib_crop)
        }
    }

    /** Opens the tapped tool and closes the others; tapping the open tool closes it. */
    override fun onClick(v: View) {
        val open = !v.isSelected
        for ((tool, panel) in arrayOf(ib_graffiti to null, ib_stickers to ll_stickers, ib_filter to recycler_filter, ib_crop to ll_crop)) {
            tool.isSelected = open && tool == v
            panel?.visibility = if (tool.isSelected) View.VISIBLE else View.GONE
        }
        // Set after the loop so it reads the new selection; leaving the filter tool drops the
        // snapshot, and reopening it takes a fresh one that includes any edits made since.
        filterSource = if (ib_filter.isSelected) picture else null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initGraffiti() {
        iv_picture.setOnTouchListener { _, event ->
            if (!ib_graffiti.isSelected) return@setOnTouchListener false
            // From the view's coordinates to the picture's.
            val point = floatArrayOf(event.x, event.y)
            // The image matrix maps picture to view, so its inverse maps the touch back; mapPoints
            // writes the result into point.
            Matrix().also { iv_picture.imageMatrix.invert(it) }.mapPoints(point)
            // A down event only records the start point; every later event, up included, draws
            // from the last point to this one.
            if (event.action != MotionEvent.ACTION_DOWN) {
                Canvas(picture).drawLine(lastPoint[0], lastPoint[1], point[0], point[1], paint)
                iv_picture.invalidate()
            }
            point.copyInto(lastPoint)
            true
        }
    }

    override fun addStickers(stickerIcon: Int) {
        val sticker = ContextCompat.getDrawable(this, stickerIcon)!!
        // A centred square a quarter of the shorter side: 200 x 300 gives size 50 at left 75, top
        // 125.
        val size = minOf(picture.width, picture.height) / 4
        val left = (picture.width - size) / 2
        val top = (picture.height - size) / 2
        sticker.setBounds(left, top, left + size, top + size)
        sticker.draw(Canvas(picture))
        iv_picture.invalidate()
    }

    /** Crops the picture, centred, to the largest part of ratioWidth:ratioHeight. */
    private fun crop(ratioWidth: Int, ratioHeight: Int) {
        // Width is capped by what the height allows at this ratio, then height follows from width
        // by integer division; 1:1 on 200 x 300 gives min(200, 300) = 200, height 200, cut from y
        // = 50.
        val width = minOf(picture.width, picture.height * ratioWidth / ratioHeight)
        val height = width * ratioHeight / ratioWidth
        showPicture(Bitmap.createBitmap(picture, (picture.width - width) / 2, (picture.height - height) / 2, width, height))
    }

    private fun showPicture(bitmap: Bitmap) {
        // Canvas drawing needs a mutable bitmap; the copy also means a filter result never shares
        // pixels with filterSource.
        picture = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        iv_picture.setImageBitmap(picture)
    }
}
