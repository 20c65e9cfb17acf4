/*
 * Stand-in for MagicShow's camera view (not served): a camera is a device, so the preview is a
 * plain surface and a picture is a plain frame of the camera's full 9:16 frame, with the chosen
 * filter applied. Switch, light, focus and beauty level are kept as state only.
 */
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.SurfaceView
import com.zero.magicshow.common.utils.MagicFilterType

class MagicCameraView(context: Context) : SurfaceView(context) {

    interface CreatedListener {
        fun onCreated()
    }

    interface TakePhotoListener {
        fun onTakePhoto(bitmap: Bitmap?, cropWidth: Int, cropHeight: Int)
    }

    private var createdListener: CreatedListener? = null
    var filter = MagicFilterType.NONE
    var isFrontCamera = false
    var isLightOn = false
    var isFocusing = false
    var beautyLevel = 0

    fun setCreatedListener(listener: CreatedListener) {
        createdListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        createdListener?.onCreated()
    }

    fun takePicture(listener: TakePhotoListener) {
        // Unlike MagicShow, which captures from the camera, this stub makes a frame filled with
        // FRAME_COLOR, sized width by width×16/9. For example, a width of 1080 gives a height of
        // 1920.
        val frame = Bitmap.createBitmap(width, width * 16 / 9, Bitmap.Config.ARGB_8888)
        frame.eraseColor(FRAME_COLOR)
        listener.onTakePhoto(filter.apply(frame), width, height)
    }

    companion object {
        /** The colour of every frame this stand-in camera sees. */
        val FRAME_COLOR = Color.rgb(90, 160, 220)
    }
}
