/*
 * Stand-in for MagicShow's engine (not served): hands the app's calls to the stand-in camera view.
 */
package com.zero.magicshow.core

import com.zero.magicshow.common.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView

class MagicEngine private constructor(private val cameraView: MagicCameraView) {

    class Builder {
        fun build(cameraView: MagicCameraView) = MagicEngine(cameraView)
    }

    fun setFilter(type: MagicFilterType) {
        cameraView.filter = type
    }

    /**
     * This only flips a flag, whereas MagicShow's engine reopens the other camera.
     */
    fun switchCamera() {
        cameraView.isFrontCamera = !cameraView.isFrontCamera
    }

    fun turnLightOn() {
        cameraView.isLightOn = true
    }

    fun turnLightOff() {
        cameraView.isLightOn = false
    }

    fun autoFocus() {
        cameraView.isFocusing = true
    }

    fun setBeautyLevel(level: Int) {
        cameraView.beautyLevel = level
    }

    fun savePicture(listener: MagicCameraView.TakePhotoListener) = cameraView.takePicture(listener)
}
