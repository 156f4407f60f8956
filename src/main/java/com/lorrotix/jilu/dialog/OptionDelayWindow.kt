/*
 * A popup offers start delays of 0, 3 and 5 and keeps one icon highlighted at a time by moving the
 * inherited lastIcon reference. A click moves the highlight, closes the popup and then passes the
 * chosen delay to onDelayListener. show(delay) moves the highlight to match the caller's current
 * value.
 */
package com.lorrotix.jilu.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes

import com.lorrotix.jilu.R
import com.lorrotix.jilu.databinding.DialogOptionDelayBinding

class OptionDelayWindow(context: Context, anchorView: View) : OptionWindow(context, anchorView) {
    fun interface OnDelayListener {
        fun onDelay(delay: Int)
    }

    var onDelayListener: OnDelayListener? = null
    lateinit var binding: DialogOptionDelayBinding
        private set

    private fun setDelayClickListener(
        view: ImageView,
        delay: Int,
        @DrawableRes iconRes: Int
    ) {
        // The tint moves from the previous icon to this one before the popup closes, and the
        // listener gets the delay only after dismiss.
        view.setOnClickListener {
            lastIcon?.imageTintList = unselectedTint
            view.imageTintList = selectedTint
            lastIcon = view
            dismiss()
            onDelayListener?.onDelay(delay)
        }
    }

    override fun init() {
        // binding is assigned only here, so show(delay) depends on init having run. The 0 icon
        // starts selected.
        binding = DialogOptionDelayBinding.inflate(LayoutInflater.from(context))
        binding.imgDelay0.imageTintList = selectedTint
        binding.imgDelay3.imageTintList = unselectedTint
        binding.imgDelay5.imageTintList = unselectedTint
        lastIcon = binding.imgDelay0
        setDelayClickListener(binding.imgDelay0, 0, R.drawable.ic_option_delay_0)
        setDelayClickListener(binding.imgDelay3, 3, R.drawable.ic_option_delay_3)
        setDelayClickListener(binding.imgDelay5, 5, R.drawable.ic_option_delay_5)
        contentView = binding.root
    }

    /**
     * show() runs first, then the highlight is set to match the caller's value. For example,
     * show(3) untints the last icon and tints imgDelay3. A value other than 0, 3 or 5 leaves
     * lastIcon null, so no icon is highlighted and the next click has nothing to untint.
     */
    fun show(delay: Int) {
        show()
        lastIcon?.imageTintList = unselectedTint
        lastIcon = when (delay) {
            0 -> binding.imgDelay0
            3 -> binding.imgDelay3
            5 -> binding.imgDelay5
            else -> null
        }
        lastIcon?.imageTintList = selectedTint
    }
}
