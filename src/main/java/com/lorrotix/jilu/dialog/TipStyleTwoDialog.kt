package com.lorrotix.jilu.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Confirm/cancel question. Built before the activity's onCreate, so the dialog is made in show(). */
class TipStyleTwoDialog(private val activity: Activity) {
    fun show(title: String, content: String?, listener: OnEventListener) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> listener.onConfirm() }
            .show()
    }

    interface OnEventListener {
        fun onConfirm()
    }
}
