/*
 * A popup offers a three-state light setting: false for off, true for on and null for auto. It
 * keeps one icon highlighted through the inherited lastIcon. A click moves the highlight, closes
 * the popup and then passes the state, which may be null, to onLightListener. show(light)
 * re-highlights from the caller's current value.
 */
package com.lorrotix.jilu.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes

import com.lorrotix.jilu.R
import com.lorrotix.jilu.databinding.DialogOptionLightBinding

class OptionLightWindow(context: Context, anchorView: View) : OptionWindow(context, anchorView) {
    fun interface OnLightListener {
        fun onLight(light: Boolean?)
    }

    var onLightListener: OnLightListener? = null
    lateinit var binding: DialogOptionLightBinding
        private set

    private fun setLightClickListener(
        view: ImageView,
        light: Boolean?,
        @DrawableRes iconRes: Int
    ) {
        // Same order as the delay window: retint, dismiss, then report the value. For the auto
        // icon the reported value is null, so the listener must handle null.
        view.setOnClickListener {
            lastIcon?.imageTintList = unselectedTint
            view.imageTintList = selectedTint
            lastIcon = view
            dismiss()
            onLightListener?.onLight(light)
        }
    }

    override fun init() {
        // binding is assigned only here, so show(light) depends on init having run.
        binding = DialogOptionLightBinding.inflate(LayoutInflater.from(context))
        // Before any show(light) call, false is the selected value.
        binding.imgLightOff.imageTintList = selectedTint
        binding.imgLightOn.imageTintList = unselectedTint
        binding.imgLightAuto.imageTintList = unselectedTint
        lastIcon = binding.imgLightOff
        setLightClickListener(binding.imgLightOff, false, R.drawable.ic_option_light_off)
        setLightClickListener(binding.imgLightOn, true, R.drawable.ic_option_light_on)
        setLightClickListener(binding.imgLightAuto, null, R.drawable.ic_option_light_auto)
        contentView = binding.root
    }

    /**
     * Each state maps to one icon: false to off, true to on and null to auto. For example,
     * show(null) untints the previous icon and tints imgLightAuto.
     */
    fun show(light: Boolean?) {
        show()
        lastIcon?.imageTintList = unselectedTint
        lastIcon = when {
            light == false -> binding.imgLightOff
            light == true -> binding.imgLightOn
            light == null -> binding.imgLightAuto
            else -> null
        }
        lastIcon?.imageTintList = selectedTint
    }
}
