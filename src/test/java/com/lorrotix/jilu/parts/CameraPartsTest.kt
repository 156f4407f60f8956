/*
 * Robolectric checks of camera-screen helpers, each run on a plain Activity. They cover
 * recording-time text and the today check, writing a bitmap to the album, the multi-shot adapter's
 * slots, the reference-line switch in the record settings window, and taps on MyWheelView.
 */
package com.lorrotix.jilu.parts

import android.app.Activity
import android.graphics.Bitmap
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrotix.jilu.R
import com.lorrotix.jilu.adapter.MoreImageAdapter
import com.lorrotix.jilu.dialog.RecordSettingWindow
import com.lorrotix.jilu.utils.BitmapUtils
import com.lorrotix.jilu.utils.DateUtils
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.StringUtils
import com.lorrotix.jilu.widget.MyWheelView
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class CameraPartsTest {
    /**
     * Lazy, so only the tests that need an activity build one.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun timeAndDateRules() {
        assertEquals("00:00", StringUtils.getRecordTimeText(0))
        // Seconds become mm:ss, so 65 s is 01:05.
        assertEquals("01:05", StringUtils.getRecordTimeText(65))
        assertTrue(DateUtils.isToDay(System.currentTimeMillis()))
        // Exactly 24 hours ago is not today, and neither is the same moment last year.
        assertFalse(DateUtils.isToDay(System.currentTimeMillis() - 24 * 3600 * 1000L))
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }
        assertFalse(DateUtils.isToDay(lastYear.timeInMillis))
    }

    @Test
    fun saveToAlbumWritesAFile() {
        // Marks external storage as legacy for this run, so the returned path can be opened as a
        // File.
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        val path = BitmapUtils.saveToAlbum(activity, "t.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        assertTrue(File(path!!).length() > 0)
    }

    @Test
    fun moreImageAdapterShowsShotsThenFreeSlots() {
        val adapter = MoreImageAdapter(activity)
        val shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // With a maximum of 4 and one shot the adapter shows 4 items, and the free ones have no
        // drawable. With 5 shots it shows 5, so the item count is the larger of shots and maximum
        // in these cases.
        adapter.setMaxSize(4)
        adapter.setBitmaps(listOf(shot))
        assertEquals(4, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 1)
        assertNull((holder.itemView as ImageView).drawable)
        adapter.setBitmaps(List(5) { shot })
        assertEquals(5, adapter.itemCount)
    }

    @Test
    fun referenceLineSwitchIsSaved() {
        var seen: Boolean? = null
        val window = RecordSettingWindow(activity)
        window.setGuideLineStatusChangeCallback { seen = it }
        // One click turns the switch on, reports true to the callback and saves it; a newly built
        // window then starts checked.
        window.contentView.findViewById<CompoundButton>(R.id.parts_guide_switch).performClick()
        assertEquals(true, seen)
        assertTrue(SharePreferenceUtils.getReferenceLineStatus(activity))
        assertTrue(RecordSettingWindow(activity).contentView.findViewById<CompoundButton>(R.id.parts_guide_switch).isChecked)
    }

    @Test
    fun wheelTapSelectsAndNotifies() {
        val wheel = MyWheelView(activity)
        var picked = -1
        wheel.setItems(listOf("视频", "拍照", "拼图"))
        wheel.setOnWheelItemSelectedListener(object : MyWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemChanged(wheelView: MyWheelView, position: Int) {}
            override fun onWheelItemSelected(wheelView: MyWheelView, position: Int) { picked = position }
        })
        // Clicking the third child reports index 2 and leaves that child selected;
        // onWheelItemChanged stays empty here.
        wheel.getChildAt(2).performClick()
        assertEquals(2, picked)
        assertTrue(wheel.getChildAt(2).isSelected)
    }
}
