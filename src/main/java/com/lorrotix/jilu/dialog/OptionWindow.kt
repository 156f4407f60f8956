package com.lorrotix.jilu.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.lorrotix.jilu.R

/** Popup shown below [anchorView]; subclasses build [contentView] in [init], which runs on construction. */
abstract class OptionWindow(val context: Context, private val anchorView: View) {
    val selectedTint: ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_selected))
    val unselectedTint: ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_unselected))
    var lastIcon: ImageView? = null
    lateinit var contentView: View

    @Suppress("LeakingThis")
    private val popup: PopupWindow = run {
        init()
        PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.home_popup_bg)))
            isOutsideTouchable = true
        }
    }

    abstract fun init()

    fun show() = popup.showAsDropDown(anchorView)

    fun dismiss() = popup.dismiss()
}
