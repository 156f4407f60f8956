/*
 * Backs the puzzle grid with a copy of the shot bitmaps and a slot count that is set separately;
 * each setter redraws the whole list. Cells are plain ImageViews built in code, and binding fills
 * or clears each one, so a recycled cell never keeps an old picture.
 */
package com.lorrotix.jilu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrotix.jilu.R
import com.lorrotix.jilu.adUtils.UIUtils

/** Puzzle grid: the shots taken, then empty slots up to the chosen count. */
class MoreImageAdapter(private val context: Context) : RecyclerView.Adapter<MoreImageAdapter.Holder>() {
    private var bitmaps: List<Bitmap> = emptyList()
    private var maxSize = 0

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    @SuppressLint("NotifyDataSetChanged")
    fun setBitmaps(list: List<Bitmap>) {
        /**
         * A copy, so later changes to the caller's list do not reach the rows.
         */
        bitmaps = ArrayList(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMaxSize(size: Int) {
        maxSize = size
        notifyDataSetChanged()
    }

    /**
     * 3 shots with max 4 give 4 cells, the last one empty; 5 shots with max 4 still give 5.
     */
    override fun getItemCount(): Int = maxOf(bitmaps.size, maxSize)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val margin = UIUtils.dip2px(context, 2f)
        val image = ImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(context, 48f)).apply {
                setMargins(margin, margin, margin, margin)
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bmp = bitmaps.getOrNull(position)
        holder.image.setImageDrawable(bmp?.let { BitmapDrawable(context.resources, it) })
        // Color 0 is transparent, which removes the empty-slot background left on a recycled cell.
        holder.image.setBackgroundColor(if (bmp == null) ContextCompat.getColor(context, R.color.parts_empty_slot) else 0)
    }
}
