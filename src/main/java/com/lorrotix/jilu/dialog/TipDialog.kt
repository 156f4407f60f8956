package com.lorrotix.jilu.dialog

import android.app.AlertDialog
import android.content.Context

/** Confirm/cancel prompt. Made in field initialisers, so the Android dialog is built in show(). */
class TipDialog(private val context: Context) {
    interface OnEventListener {
        fun onConfirm()
    }

    private var dialog: AlertDialog? = null

    fun show(msg: String, listener: OnEventListener) = show(msg, "确定", listener)

    fun show(msg: String, confirmText: String, listener: OnEventListener) {
        dialog?.dismiss()
        dialog = AlertDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(confirmText) { _, _ -> listener.onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
