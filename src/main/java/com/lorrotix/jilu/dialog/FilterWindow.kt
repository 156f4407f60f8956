/*
 * Builds the filter rows in code, one TextView per MagicFilterType in declaration order, so a
 * row's index matches its type's ordinal and setFilterType recolors rows by that index. The
 * callbacks fire only on user action, a row tap or a drag of the bar. setFilterType and
 * setBeautyLevel only update what is shown, so callers can restore stored values without being
 * called back.
 */
package com.lorrotix.jilu.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrotix.jilu.R
import com.lorrotix.jilu.gpufilter.helper.MagicFilterType
import razerdp.basepopup.BasePopupWindow

/** Bottom popup choosing a filter and a beauty level 0..5. */
class FilterWindow(activity: Activity) : BasePopupWindow(activity) {
    private val root = LayoutInflater.from(activity).inflate(R.layout.parts_filter_window, null)
    private val list: LinearLayout = root.findViewById(R.id.parts_filter_list)
    private val beautyRow: View = root.findViewById(R.id.parts_beauty_row)
    private val beautyBar: SeekBar = root.findViewById(R.id.parts_beauty_bar)
    private val beautyValue: TextView = root.findViewById(R.id.parts_beauty_value)
    private var typeCallback: ((MagicFilterType) -> Unit)? = null
    private var beautyCallback: ((Int) -> Unit)? = null

    init {
        setContentView(root)
        setPopupGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // 12 dp in pixels, truncated: 36 at density 3.
        val pad = (12 * activity.resources.displayMetrics.density).toInt()
        MagicFilterType.values().forEach { type ->
            list.addView(TextView(activity).apply {
                text = type.title
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    // The tapped row is recolored first, then the caller gets the chosen type.
                    setFilterType(type)
                    typeCallback?.invoke(type)
                }
            })
        }
        // NONE stays marked until the caller sets the stored type.
        setFilterType(MagicFilterType.NONE)
        beautyBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                beautyValue.text = progress.toString()
                // fromUser is false when setBeautyLevel moves the bar, so restoring a level does
                // not echo back to the caller.
                if (fromUser) beautyCallback?.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setTypeCallback(callback: (MagicFilterType) -> Unit) {
        typeCallback = callback
    }

    fun setBeautyLevelChangeCallback(callback: (Int) -> Unit) {
        beautyCallback = callback
    }

    fun setShowBeauty(show: Boolean) {
        beautyRow.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setFilterType(type: MagicFilterType) {
        // Index i is compared with the ordinal, which holds while the list's children are exactly
        // the rows added in init.
        for (i in 0 until list.childCount) {
            (list.getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(context, if (i == type.ordinal) R.color.icon_selected else R.color.icon_unselected)
            )
        }
    }

    fun setBeautyLevel(level: Int) {
        beautyBar.progress = level
        // The label is set here too, because setting the bar to its current value fires no change
        // and would leave the label blank or stale.
        beautyValue.text = level.toString()
    }

    /** Covers the bottom bar of the given height (wraps its content when 0). */
    fun show(bottomHeight: Int) {
        // A height of 0 or less gives WRAP_CONTENT; a positive height, for example 360 px, fixes
        // the popup at that height.
        setHeight(if (bottomHeight > 0) bottomHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        showPopupWindow()
    }
}
