package com.lorrotix.jilu.dialog

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Explains why each missing permission is needed before the system asks for it. */
class PermissionRequestDialog(private val activity: Activity) {
    interface OnEventListener {
        fun onConfirm()
    }

    fun show(permissions: List<String>, listener: OnEventListener) {
        val reasons = permissions.mapNotNull {
            when (it) {
                Manifest.permission.CAMERA -> "相机：用于拍照和录像"
                Manifest.permission.RECORD_AUDIO -> "麦克风：用于录制视频的声音"
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储：用于保存照片和视频"
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> "位置：用于在水印上显示地点"
                else -> null
            }
        }.distinct()
        AlertDialog.Builder(activity)
            .setTitle("需要以下权限")
            .setMessage(reasons.joinToString("\n"))
            .setPositiveButton("去授权") { _, _ -> listener.onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
