/*
 * Lets the user pick one picture from device storage and hands its path to the picture editor. The
 * launcher puts an int type in the intent. init builds the top bar and a three-column grid, then
 * asks for the storage permission group. A full grant loads pictures through MediaUtils into the
 * adapter. A denial shows an empty view whose button opens the app's system settings and sets a
 * flag; onResume then rechecks the permission and loads once the user comes back. The adapter
 * reports each pick through updateCheck, and the done button forwards the last pick to the editor.
 */
package com.selritix.cambeat.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.selritix.cambeat.R
import com.selritix.cambeat.ad.AdActivity
import com.selritix.cambeat.adapter.PickpicAdpter
import com.selritix.cambeat.entity.MediaModel
import com.selritix.cambeat.util.MediaUtils
import kotlinx.android.synthetic.main.activity_picker_video.*

import org.jetbrains.anko.startActivity

/**
 * 相册p图
 */
class ChooseSimipicActivity : AdActivity(), PickpicAdpter.Listener {

    companion object {
        /**
         * Stores the type under the "type" extra; init reads it back, and turnEditor passes it to
         * the editor as "TYPE".
         */
        fun start(context: Context, type: Int) {
            context.startActivity<ChooseSimipicActivity>("type" to type)
        }
    }

    /**
     * The last picture the adapter reported. It stays null until the user picks one.
     */
    private var checkedModel: MediaModel?=null
    private lateinit var adapter: PickpicAdpter
    /**
     * -1 is kept when the intent carries no "type" extra.
     */
    private var type = -1
    /**
     * Set only when the user is sent to system settings, so onResume rechecks the permission after
     * that trip and not on every resume.
     */
    private var turnSystemPermission = false

    override fun init() {

        topBar.setTitle("所有图片")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("完成", R.id.qmui_dialog_edit_right_icon).setOnClickListener {
            turnEditor()
        }

        type = intent.getIntExtra("type", type)
        // The grid starts empty; loadPictures fills it in once permission is granted.
        adapter = PickpicAdpter(arrayListOf()).setListener(this)
        recycler_picker_video.layoutManager = GridLayoutManager(this, 3)
        recycler_picker_video.adapter = adapter
        (recycler_picker_video.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        getPermission()
        loadDialogAd()
    }

    override fun getContentViewId(): Int = R.layout.activity_picker_video
    override fun updateCheck(item: MediaModel) {
        checkedModel = item
    }

    private fun getPermission() {
        XXPermissions.with(this).permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant of the storage group is treated the same as a denial.
                    if (all) loadPictures() else noPermission()
                }
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })
    }

    private fun noPermission() {
        empty_view.show(false, "未授予权限，无法访问媒体库！", null, "打开权限",
            View.OnClickListener {
                with(Intent()) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", packageName, null)
                    startActivity(this)
                }
                turnSystemPermission = true
            })
    }

    override fun onResume() {
        super.onResume()
        if (turnSystemPermission) {
            // The flag is cleared before the check, so later resumes skip it. If the permission is
            // still missing, the empty view stays as it was.
            turnSystemPermission = false
            if (XXPermissions.isGranted(this, Permission.READ_EXTERNAL_STORAGE)) {
                empty_view.show(true)
                loadPictures()
            }
        }
    }

    private fun loadPictures() {
        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                empty_view.hide()
                adapter.setNewInstance(list)
                // The empty image shows only when the loaded list has no items.
                iv_empty.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
            }
        })
    }

    private fun turnEditor() {
        // checkedModel stays null until the adapter reports a pick. run returns Unit, so the error
        // branch runs only when nothing is selected.
        checkedModel?.run {
            startActivity<PicEditorActivity>("PATH" to path, "TYPE" to type)
            finish()
        } ?: let {
            showErrorTip(topBar, "请选择照片")
        }
    }
}
