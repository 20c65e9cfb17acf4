/*
 * Resolves the app's external Pictures folder and writes bitmaps into it as JPEGs at quality 90.
 * Each call makes one new file named from the current time in milliseconds and returns its path.
 */
package com.selritix.cambeat.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object ImageUtils {

    /** The app's picture folder, where every saved picture goes. */
    fun getPictureDir(context: Context): File = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

    /** Writes the bitmap as a JPEG into the app's picture folder and returns its path. */
    fun saveBitmapJPG(context: Context, bitmap: Bitmap): String {
        val file = File(getPictureDir(context), "IMG_${System.currentTimeMillis()}.jpg")
        // use closes the stream even when compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }
}
