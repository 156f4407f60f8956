/*
 * SeekBars whose values run over a fixed range instead of from zero. The base class stores
 * progress minus low against max = high - low. It adds low back before passing changes to a
 * listener given to setListener, so callers work only in real values. Example for zoom, 1..10: max
 * is 9, setProgress(4) stores 3, and a change to 3 is reported as 4.
 */
package com.lorrotix.jilu.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** A SeekBar over [low, high]. API 21 has no setMin, so progress is stored shifted by low. */
open class CameraSeekBar(context: Context, attrs: AttributeSet?, private val low: Int, high: Int) : SeekBar(context, attrs) {
    init {
        max = high - low
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress - low)
    }

    fun setListener(listener: OnSeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, fromUser: Boolean) = listener.onProgressChanged(seekBar, i + low, fromUser)
            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(seekBar)
            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(seekBar)
        })
    }
}

/** Zoom step 1..10. */
class ZoomSeekBar(context: Context, attrs: AttributeSet? = null) : CameraSeekBar(context, attrs, 1, 10) {
    interface OnSeekChangeListener : SeekBar.OnSeekBarChangeListener
}

/** Exposure in percent of the camera's range, 0..100. */
class BrightnessSeekBar(context: Context, attrs: AttributeSet? = null) : CameraSeekBar(context, attrs, 0, 100) {
    interface OnSeekChangeListener : SeekBar.OnSeekBarChangeListener
}
