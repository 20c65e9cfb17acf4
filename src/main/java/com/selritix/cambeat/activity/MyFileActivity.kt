/*
 * Lists every file in the app's picture folder, the one ImageUtils.saveBitmapJPG writes to, in a
 * three-column grid sorted by last-modified time so the newest comes first. When the folder holds
 * nothing, the empty view shows its text instead of an empty grid.
 */
package com.selritix.cambeat.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.selritix.cambeat.R
import com.selritix.cambeat.adapter.PickpicAdpter
import com.selritix.cambeat.base.BaseActivity
import com.selritix.cambeat.entity.MediaModel
import com.selritix.cambeat.util.ImageUtils
import kotlinx.android.synthetic.main.activity_picker_video.*

/**
 * My files: the pictures the app saved, newest first.
 */
class MyFileActivity : BaseActivity() {

    override fun init() {
        topBar.setTitle("我的文件")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // orEmpty() turns a null listing, as when the folder cannot be read, into an empty list,
        // so the page shows its empty text instead of failing.
        val files = ImageUtils.getPictureDir(this).listFiles().orEmpty().sortedByDescending { it.lastModified() }
        recycler_picker_video.layoutManager = GridLayoutManager(this, 3)
        recycler_picker_video.adapter = PickpicAdpter(files.mapTo(ArrayList()) { MediaModel(it.path) })
        if (files.isEmpty()) {
            empty_view.show("暂无文件", null)
        } else {
            empty_view.hide()
        }
    }

    override fun getContentViewId() = R.layout.activity_picker_video
}
