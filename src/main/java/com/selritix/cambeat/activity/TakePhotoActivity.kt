/*
 * Shows a live camera preview driven by MagicEngine and lets the user switch camera, toggle flash,
 * a grid overlay, a filter strip and a three-second countdown, pick a preview aspect ratio, and
 * take a photo. init wires every button to onClick, builds the filter list, records the container
 * size after layout, then calls initCamera to create the preview view and the engine. An aspect
 * choice in updateSize resizes fl_camera and v_grid together and stores sizeType. takePhoto later
 * reads sizeType to decide how many rows to trim from the captured bitmap before saving it as JPEG
 * and opening PicEditorActivity with the file path.
 */
package com.selritix.cambeat.activity

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.selritix.cambeat.R
import com.selritix.cambeat.adapter.FilterAdapter
import com.selritix.cambeat.base.BaseActivity
import com.selritix.cambeat.util.ImageUtils
import com.selritix.cambeat.view.CountdownView
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.MagicEngine
import com.zero.magicshow.core.widget.MagicCameraView
import kotlinx.android.synthetic.main.activity_take_photo.*
import org.jetbrains.anko.startActivity

class TakePhotoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Pixel size of fl_main2, set only once the first layout pass has run; until then both are 0,
     * so an aspect choice made earlier would give the preview a zero size.
     */
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    /**
     * Active aspect ratio as chosen in updateSize: 1 for 16:9, 2 for 9:16, 3 for 1:1; takePhoto
     * uses it to pick the trim amount.
     */
    private var sizeType = 2
    /**
     * Assigned in initCamera; every use goes through ?., so any action that runs while it is null
     * does nothing.
     */
    private var magicEngine: MagicEngine? = null

    override fun getContentViewId() = R.layout.activity_take_photo

    override fun init() {
        ib_switch.setOnClickListener(this)
        ib_size.setOnClickListener(this)
        ib_grid.setOnClickListener(this)
        ib_flashing.setOnClickListener(this)
        ib_take_photo.setOnClickListener(this)
        ib_filter.setOnClickListener(this)
        ib_countdown.setOnClickListener(this)

        // When the countdown started from the shutter button ends, the capture runs here.
        tv_countdown.setListener(object : CountdownView.Listener {
            override fun onFinish() {
                takePhoto()
            }
        })

        val filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList(), 0)
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The adapter's checked item is moved first, then the engine gets the filter type
                // at that same position.
                filterAdapter.updateCheckPosition(position)
                magicEngine?.setFilter(filterAdapter.getItem(position))
            }
        })
        recycler_filter.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The container has no size until it is laid out, so the size is read in a posted runnable
        // rather than directly in init, where both values would still be 0.
        fl_main2.post(object : Runnable {
            override fun run() {
                mScreenWidth = fl_main2.width
                mScreenHeight = fl_main2.height
            }
        })
        initCamera()
    }

    private fun initCamera() {
        // Any earlier preview is removed, so a repeated call never stacks two camera views in the
        // container.
        fl_camera.removeAllViews()
        val cameraView = MagicCameraView(activity)
        cameraView.setZOrderOnTop(false)
        fl_camera.addView(cameraView)

        // Returning false leaves the touch unconsumed, and autofocus is requested for every touch
        // event that reaches this listener, not only the first.
        cameraView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                magicEngine?.autoFocus()
                return false
            }
        })

        // The beauty level is applied from the view's creation callback; if that callback ran
        // before magicEngine is assigned below, the ?. call would skip it.
        cameraView.setCreatedListener(object : MagicCameraView.CreatedListener {
            override fun onCreated() {
                magicEngine?.setBeautyLevel(3)
            }
        })
        magicEngine = MagicEngine.Builder().build(cameraView)

        // Requests one autofocus 2000 ms after setup, without waiting for a touch.
        cameraView.postDelayed(object : Runnable {
            override fun run() {
                magicEngine?.autoFocus()
            }
        }, 2000)
    }

    override fun onClick(v: View) {
        // The clicked view is compared against each button in turn to pick the action.
        if (v == ib_switch) {
            magicEngine?.switchCamera()
            magicEngine?.autoFocus()
        } else if (v == ib_size) {
            updateSize()
        } else if (v == ib_grid) {
            ib_grid.isSelected = !ib_grid.isSelected
            v_grid.visibility = if (ib_grid.isSelected) View.VISIBLE else View.GONE
        } else if (v == ib_flashing) {
            ib_flashing.isSelected = !ib_flashing.isSelected
            if (ib_flashing.isSelected) {
                magicEngine?.turnLightOn()
            } else {
                magicEngine?.turnLightOff()
            }
        } else if (v == ib_take_photo) {
            // The shutter is disabled here and only re-enabled at the end of the capture callback
            // in takePhoto, which blocks a second capture while one is in progress.
            ib_take_photo.isClickable = false
            if (ib_countdown.isSelected) {
                // A three-second countdown; its onFinish listener set in init calls takePhoto.
                tv_countdown.downSecond(3)
            } else {
                takePhoto()
            }
        } else if (v == ib_filter) {
            if (!ib_filter.isSelected) {
                ib_filter.isSelected = true
                recycler_filter.visibility = View.VISIBLE
            } else {
                ib_filter.isSelected = false
                recycler_filter.visibility = View.GONE
            }
        } else if (v == ib_countdown) {
            ib_countdown.isSelected = !ib_countdown.isSelected
        }
    }

    private fun updateSize() {
        // Pops up three aspect-ratio actions anchored to ib_size; each one resizes the preview,
        // copies that size onto the grid, and records sizeType.
        QMUIPopups.quickAction(activity,
            QMUIDisplayHelper.dp2px(activity, 60),
            QMUIDisplayHelper.dp2px(activity, 70))
            .borderColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            .bgColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            .radius(QMUIDisplayHelper.dp2px(activity, 5))
            .skinManager(QMUISkinManager.defaultInstance(activity))
            .edgeProtection(QMUIDisplayHelper.dp2px(activity, 20))
            .shadow(false)
            .addAction(QMUIQuickAction.Action()
                .icon(R.mipmap.ic_main2_size1)
                .text("16:9")
                .onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, pos: Int) {
                        quickAction?.dismiss()
                        ib_size.setImageResource(R.mipmap.ic_main2_size1)
                        val lp = fl_camera.layoutParams as FrameLayout.LayoutParams
                        // Integer division runs before the multiply: with mScreenWidth 1080, 1080
                        // / 16 is 67, times 9 gives 603, not 607.5. A 60 dp bottom margin is also
                        // set.
                        lp.height = mScreenWidth / 16 * 9
                        lp.width = mScreenWidth
                        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, QMUIDisplayHelper.dp2px(activity, 60))
                        fl_camera.layoutParams = lp
                        updateGridSize(lp)
                        sizeType = 1
                    }
                }))
            .addAction(QMUIQuickAction.Action()
                .icon(R.mipmap.ic_main2_size2)
                .text("9:16")
                .onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, pos: Int) {
                        quickAction?.dismiss()
                        ib_size.setImageResource(R.mipmap.ic_main2_size2)
                        val lp = fl_camera.layoutParams as FrameLayout.LayoutParams
                        // 9:16 fills the whole measured container and removes the bottom margin.
                        lp.height = mScreenHeight
                        lp.width = mScreenWidth
                        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0)
                        fl_camera.layoutParams = lp
                        updateGridSize(lp)
                        sizeType = 2
                    }
                }))
            .addAction(QMUIQuickAction.Action()
                .icon(R.mipmap.ic_main2_size3)
                .text("1:1")
                .onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, pos: Int) {
                        quickAction?.dismiss()
                        ib_size.setImageResource(R.mipmap.ic_main2_size3)
                        val lp = fl_camera.layoutParams as FrameLayout.LayoutParams
                        // A square as wide as the container, with a 40 dp bottom margin.
                        lp.height = mScreenWidth
                        lp.width = mScreenWidth
                        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, QMUIDisplayHelper.dp2px(activity, 40))
                        fl_camera.layoutParams = lp
                        updateGridSize(lp)
                        sizeType = 3
                    }
                }))
            .show(ib_size)
    }

    /**
     * The grid overlay takes the preview's width, height and bottom margin, so its lines stay
     * aligned with the resized preview.
     */
    private fun updateGridSize(param: FrameLayout.LayoutParams) {
        val lp = v_grid.layoutParams as FrameLayout.LayoutParams
        lp.width = param.width
        lp.height = param.height
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, param.bottomMargin)
        v_grid.layoutParams = lp
    }

    private fun takePhoto() {
        magicEngine?.savePicture(object : MagicCameraView.TakePhotoListener {
            override fun onTakePhoto(bitmap: Bitmap?, cropWidth: Int, cropHeight: Int) {
                println("bitmap: ${bitmap!!.width}, ${bitmap.height}")
                println("cropWidth: $cropWidth, cropHeight: $cropHeight")
                var path: String
                // Rows are trimmed only when the captured bitmap is taller than the reported crop
                // height; otherwise it is saved unchanged.
                if (bitmap.height > cropHeight) {
                    // Extra rows trimmed from top and bottom, depending on the chosen aspect ratio
                    val count = when (sizeType) {
                        1 -> QMUIDisplayHelper.dp2px(activity, 10)
                        3 -> QMUIDisplayHelper.dp2px(activity, 20)
                        else -> QMUIDisplayHelper.dp2px(activity, 40)
                    }
                    // The crop is centred, then `count` more rows are dropped at each edge.
                    // Example: bitmap height 1920, cropHeight 1080, sizeType 1 at density 3 gives
                    // count 30, so y = 420 + 30 = 450 and height = 1080 - 60 = 1020.
                    val y = (bitmap.height - cropHeight) / 2 + count
                    val height = cropHeight - count * 2
                    // Bitmap.createBitmap throws IllegalArgumentException when y plus height runs
                    // past the bitmap or height is not positive; in that case the full bitmap is
                    // saved instead.
                    try {
                        path = ImageUtils.saveBitmapJPG(activity, Bitmap.createBitmap(bitmap, 0, y, bitmap.width, height))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        path = ImageUtils.saveBitmapJPG(activity, bitmap)
                    }
                } else {
                    path = ImageUtils.saveBitmapJPG(activity, bitmap)
                }
                // Opens the editor with the saved file path and TYPE 0, then re-enables the
                // shutter that onClick disabled.
                this@TakePhotoActivity.startActivity<PicEditorActivity>("PATH" to path, "TYPE" to 0)
                ib_take_photo.isClickable = true
            }
        })
    }
}
