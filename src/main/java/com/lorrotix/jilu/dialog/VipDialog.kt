package com.lorrotix.jilu.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorrotix.jilu.R

/** Tells the user a feature is for members; confirm runs the caller's action (open VIP). */
class VipDialog(private val host: Activity) : DialogFragment() {
    private var title = ""
    private var onConfirmed: (() -> Unit)? = null

    fun setTitle(title: String) { this.title = title }

    fun setOnConfirmed(listener: () -> Unit) { onConfirmed = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = host.layoutInflater.inflate(R.layout.dialog_vip, null)
        view.findViewById<TextView>(R.id.tvVipTitle).text = title
        view.findViewById<View>(R.id.tvVipConfirm).setOnClickListener {
            dismiss()
            onConfirmed?.invoke()
        }
        view.findViewById<TextView>(R.id.tvVipOther).apply {
            setText(R.string.vip_cancel)
            setOnClickListener { dismiss() }
        }
        return Dialog(host).apply { setContentView(view) }
    }
}
