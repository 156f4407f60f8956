/*
 * A ring moved over a tapped point and recoloured as the focus result arrives. startFocus centres
 * it, shrinks it from 1.3× to full size over 300 ms and hides it after 3 s. A success or failure
 * call recolours it and hides it after 0.8 s instead. Each call first removes the pending hide, so
 * an earlier timer cannot hide a newer ring.
 */
package com.lorrotix.jilu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View

/** Focus ring: white while focusing, green or red with the result, then hidden. */
class FocusImageView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2 * density }
    private val hide = Runnable { visibility = INVISIBLE }

    init {
        visibility = INVISIBLE
    }

    /** point is in the parent's coordinates; the ring is centred on it. */
    fun startFocus(point: Point) {
        removeCallbacks(hide)
        // Uses the measured size; an INVISIBLE view is still laid out, so width and height are
        // set.
        x = point.x - width / 2f
        y = point.y - height / 2f
        paint.color = Color.WHITE
        scaleX = 1.3f
        scaleY = 1.3f
        animate().scaleX(1f).scaleY(1f).setDuration(300).start()
        visibility = VISIBLE
        invalidate()
        postDelayed(hide, 3000)
    }

    fun onFocusSuccess() = finish(Color.GREEN)

    fun onFocusFailed() = finish(Color.RED)

    private fun finish(color: Int) {
        paint.color = color
        invalidate()
        removeCallbacks(hide)
        postDelayed(hide, 800)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (72 * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is pulled in by the stroke width, so the stroke stays inside the view's
        // bounds.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - paint.strokeWidth, paint)
    }
}
