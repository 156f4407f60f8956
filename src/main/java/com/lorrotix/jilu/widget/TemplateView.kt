/*
 * Keeps an editable copy of the built-in templates and shows the chosen one as a card whose time
 * and address are refreshed. Choosing a template through setData, whether from the panel or from a
 * caller, stores it, fills title and address and restarts a clock that rewrites the time every
 * second while the window is visible. onActivityPause, onActivityDestroy and hiding the window
 * stop that clock. setWatermarkAreaHeight feeds onLayout, which moves the card to the bottom of
 * the preview area. leftDistance and topDistance report the card's position, and watermarkBitmap
 * renders it for saving.
 */
package com.lorrotix.jilu.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.bean.templateWatermark.TemplateWatermark
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Watermark overlay over the camera preview: a card with the template's title, the current time and the last
 * located address, plus a bottom panel to pick or edit a template.
 */
class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface OnEditWatermarkListener {
        fun onEditVip(watermark: TemplateWatermark)
        fun onEditNormal(watermark: TemplateWatermark, isOfficial: Boolean)
    }

    /**
     * A new mutable list, so an edited template can replace its entry without changing what
     * builtIns() returns.
     */
    private val templates = TemplateWatermark.builtIns().toMutableList()
    var watermark: TemplateWatermark? = null
        private set
    /**
     * -1 while no template has been chosen.
     */
    val watermarkId: Int get() = watermark?.id ?: -1

    private val card: View
    private val tvTitle: TextView
    private val tvTime: TextView
    private val tvAddress: TextView
    private val panel: View
    private val list: LinearLayout
    private var dialogListener: (() -> Unit)? = null
    private var editListener: OnEditWatermarkListener? = null
    private var areaTop = 0
    private var areaHeight = 0
    /**
     * Each run posts itself again one second later; startClock removes pending runs first, so only
     * one chain is queued at a time.
     */
    private val clock = object : Runnable {
        override fun run() {
            tvTime.text = now()
            postDelayed(this, 1000)
        }
    }

    val isOpenedForDialog: Boolean get() = panel.visibility == VISIBLE

    /** The card as drawn on screen, redrawn now so the time is current; null when no watermark is chosen. */
    val watermarkBitmap: Bitmap?
        get() {
            if (watermark == null) return null
            tvTime.text = now()
            // A spec of 0 means UNSPECIFIED in both directions, so the card takes its natural size
            // for the new time text, keeps its current top-left corner and is drawn into a bitmap
            // of exactly that size.
            card.measure(0, 0)
            card.layout(card.left, card.top, card.left + card.measuredWidth, card.top + card.measuredHeight)
            val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
            card.draw(Canvas(bitmap))
            return bitmap
        }
    val leftDistance: Int get() = card.left
    /**
     * Measured from the preview area's top given to setWatermarkAreaHeight, not from this view's
     * top.
     */
    val topDistance: Int get() = card.top - areaTop

    init {
        LayoutInflater.from(context).inflate(R.layout.watermark_view, this, true)
        card = findViewById(R.id.watermark_card)
        tvTitle = findViewById(R.id.watermark_title)
        tvTime = findViewById(R.id.watermark_time)
        tvAddress = findViewById(R.id.watermark_address)
        panel = findViewById(R.id.watermark_panel)
        list = findViewById(R.id.watermark_list)
        findViewById<View>(R.id.watermark_panel_close).setOnClickListener { closeBottomDialog() }
        fillList()
    }

    private fun fillList() {
        list.removeAllViews()
        for (w in templates) {
            val item = LayoutInflater.from(context).inflate(R.layout.watermark_item, list, false)
            item.findViewById<TextView>(R.id.watermark_item_title).text = if (w.isVip) "${w.title}（VIP）" else w.title
            item.setOnClickListener { setData(w) }
            item.findViewById<View>(R.id.watermark_item_edit).setOnClickListener {
                // VIP templates go to onEditVip; all others go to onEditNormal with isOfficial
                // false.
                if (w.isVip) editListener?.onEditVip(w) else editListener?.onEditNormal(w, false)
            }
            list.addView(item)
        }
    }

    /**
     * Minute resolution, so the per-second tick only changes the visible text when the minute
     * turns.
     */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())

    /** Shows [data] on the card; an edited built-in template also replaces its entry in the panel. */
    fun setData(data: TemplateWatermark) {
        watermark = data
        // Templates match by id. A different object with a built-in id counts as an edited copy:
        // it replaces that entry, and the list is rebuilt so the click handlers pass on the edited
        // object. Passing the same instance again skips the rebuild.
        val index = templates.indexOfFirst { it.id == data.id }
        if (index >= 0 && templates[index] !== data) {
            templates[index] = data
            fillList()
        }
        tvTitle.text = data.title
        updateLocationData()
        card.visibility = VISIBLE
        // Restarting the clock posts a tick at once, so the new card shows the current time
        // straight away.
        startClock()
    }

    /**
     * Takes the first built-in template; an empty list would throw here.
     */
    fun initWatermark() = setData(templates[0])

    /** The panel is raised above the camera controls laid out after this view while it is open. */
    fun openBottomDialog() {
        panel.visibility = VISIBLE
        translationZ = 1000f
    }

    fun closeBottomDialog() {
        panel.visibility = GONE
        translationZ = 0f
        // Runs whether the panel's own close button or a caller closed it.
        dialogListener?.invoke()
    }

    fun setOnDialogListener(listener: () -> Unit) {
        dialogListener = listener
    }

    fun setOnEditWatermarkListener(listener: OnEditWatermarkListener) {
        editListener = listener
    }

    /** [top] and [height] of the preview area in this view; the card sits at that area's bottom-left. */
    fun setWatermarkAreaHeight(top: Int, height: Int) {
        areaTop = top
        areaHeight = height
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Until an area height is set, the card stays where the layout file put it.
        if (areaHeight > 0) {
            val margin = (card.layoutParams as MarginLayoutParams).bottomMargin
            // offsetTopAndBottom moves the card by a delta after super.onLayout has placed it
            // again, so the offset does not build up between passes. Example: with areaTop 100,
            // areaHeight 1200, bottom margin 16 and the card's bottom at 300, the card moves down
            // 984, which puts its bottom at 1284, 16 px above the area's lower edge.
            card.offsetTopAndBottom(areaTop + areaHeight - margin - card.bottom)
        }
    }

    fun updateLocationData() {
        val poi = MyApplication.getmInstance()?.poiInfo
        // With no POI the view shows the locating text. A POI without an address shows its
        // coordinates to five decimals, for example 1.50000, 2.25000. Locale.US keeps the decimal
        // separator a dot.
        tvAddress.text = when {
            poi == null -> context.getString(R.string.watermark_locating)
            poi.address.isNullOrEmpty() -> String.format(Locale.US, "%.5f, %.5f", poi.latitude, poi.longitude)
            else -> poi.address
        }
    }

    private fun startClock() {
        // Dropping pending ticks first keeps repeated calls from starting a second chain.
        removeCallbacks(clock)
        if (watermark != null) post(clock)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Returning to a visible window restarts the clock only if a watermark is set, as
        // startClock checks.
        if (visibility == VISIBLE) startClock() else removeCallbacks(clock)
    }

    fun onActivityPause() {
        removeCallbacks(clock)
    }

    fun onActivityDestroy() {
        removeCallbacks(clock)
        // Clearing both listeners means the view no longer calls back into its callers after
        // destroy.
        dialogListener = null
        editListener = null
    }
}
