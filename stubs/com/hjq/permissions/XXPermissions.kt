/*
 * Stand-in for XXPermissions (not served): answers a request from Android's real grant state
 * (checkSelfPermission); a refused permission counts as refused for good when Android would no
 * longer show its rationale.
 */
package com.hjq.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, all: Boolean)
    fun onDenied(permissions: MutableList<String>, never: Boolean)
}

object Permission {
    const val READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"
    const val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"

    object Group {
        @JvmField
        val STORAGE = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    }
}

class XXPermissions private constructor(private val context: Context) {
    private val permissions = ArrayList<String>()

    fun permission(vararg permissions: String): XXPermissions {
        this.permissions.addAll(permissions)
        return this
    }

    fun permission(vararg groups: Array<String>): XXPermissions {
        groups.forEach { permissions.addAll(it) }
        return this
    }

    /**
     * Unlike XXPermissions, which asks the user through the system permission dialog, this stub
     * never asks. It only reports the grant state the test has already set.
     */
    fun request(callback: OnPermissionCallback) {
        val (granted, denied) = permissions.partition { isGranted(context, it) }
        if (denied.isEmpty()) {
            callback.onGranted(granted.toMutableList(), true)
        } else {
            val never = context is Activity && denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(context, it) }
            callback.onDenied(denied.toMutableList(), never)
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = XXPermissions(context)

        @JvmStatic
        fun isGranted(context: Context, vararg permissions: String) =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        @JvmStatic
        fun startPermissionActivity(activity: Activity, vararg permissions: String) {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        }
    }
}
