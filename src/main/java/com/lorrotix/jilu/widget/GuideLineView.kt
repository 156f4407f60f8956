/*
 * Splits the view into thirds with two vertical and two horizontal lines, recomputed from width
 * and height on every draw, so updateLineView only has to request layout and a redraw after the
 * preview resizes.
 */
package com.lorrotix.jilu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Reference lines dividing the preview into a 3×3 grid. */
class GuideLineView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = 0x99FFFFFF.toInt()
        strokeWidth = resources.displayMetrics.density
    }

    /** Called after the preview size changed. */
    fun updateLineView() {
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        for (i in 1..2) {
            // For i = 1 and 2 the positions are w/3 and 2w/3, so a 900 px wide view gets vertical
            // lines at 300 and 600.
            canvas.drawLine(w * i / 3, 0f, w * i / 3, h, paint)
            canvas.drawLine(0f, h * i / 3, w, h * i / 3, paint)
        }
    }
}
