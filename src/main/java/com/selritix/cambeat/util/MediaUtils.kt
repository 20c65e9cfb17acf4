/*
 * Queries the media store for every image's file path, newest added first, and hands the list to
 * the callback on the calling thread before loadPictures returns.
 */
package com.selritix.cambeat.util

import android.content.Context
import android.provider.MediaStore
import com.selritix.cambeat.entity.MediaModel

object MediaUtils {

    interface LoadMediaCallback {
        fun callback(list: ArrayList<MediaModel>)
    }

    /** The device's pictures from the media store, newest first. */
    fun loadPictures(context: Context, callback: LoadMediaCallback) {
        val list = ArrayList<MediaModel>()
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column asked for.
                list.add(MediaModel(cursor.getString(0)))
            }
        }
        // A null cursor skips the loop, so the callback still runs, with an empty list.
        callback.callback(list)
    }
}
