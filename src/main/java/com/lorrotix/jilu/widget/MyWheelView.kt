/*
 * Lays out one padded TextView per string in the row. A tap first restyles the children through
 * selectIndex, so that only the tapped one is selected, bold and coloured, and then reports its
 * index to the single listener. Callers can use selectIndex on its own to show a choice made
 * elsewhere without a callback. setItems removes all existing children, so child indices always
 * match the latest list.
 */
package com.lorrotix.jilu.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrotix.jilu.R

/** Row of text items; tapping one selects it and tells the listener. */
class MyWheelView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnWheelItemSelectedListener {
        fun onWheelItemChanged(wheelView: MyWheelView, position: Int)
        fun onWheelItemSelected(wheelView: MyWheelView, position: Int)
    }

    private var listener: OnWheelItemSelectedListener? = null

    init {
        gravity = Gravity.CENTER
    }

    fun setOnWheelItemSelectedListener(listener: OnWheelItemSelectedListener) {
        this.listener = listener
    }

    fun setItems(items: List<String>) {
        removeAllViews()
        // 12 dp in pixels, used as horizontal padding and halved for top and bottom.
        val pad = (12 * resources.displayMetrics.density).toInt()
        items.forEachIndexed { i, item ->
            addView(TextView(context).apply {
                text = item
                textSize = 15f
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener {
                    // The styling runs before the listener, so the listener already sees the new
                    // selection.
                    selectIndex(i)
                    listener?.onWheelItemSelected(this@MyWheelView, i)
                }
            })
        }
    }

    /** Marks the item without calling the listener. */
    fun selectIndex(index: Int) {
        for (i in 0 until childCount) {
            val item = getChildAt(i) as TextView
            // An index outside 0 until childCount leaves every item unselected and plain.
            item.isSelected = i == index
            item.setTextColor(ContextCompat.getColor(context, if (i == index) R.color.icon_selected else R.color.icon_unselected))
            item.typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
