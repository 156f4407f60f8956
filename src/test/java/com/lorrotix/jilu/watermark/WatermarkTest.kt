/*
 * Exercises the camera's watermark overlay: choosing and editing templates in the panel, passing a
 * template by intent, filling the address from a location fix, and showing or saving a captured
 * photo or video in RecordAfterActivity. Every activity is built through open, which keeps its
 * controller so tearDown can destroy each one and reset the user to a visitor after every test.
 * Overlay state is read from the RecordedActivity binding (watermarkId, watermarkBitmap,
 * isOpenedForDialog) and from texts found by id.
 */
package com.lorrotix.jilu.watermark

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import org.robolectric.RuntimeEnvironment
import com.lorrotix.jilu.Constants
import com.lorrotix.jilu.MainActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.bean.templateWatermark.TemplateWatermark
import com.lorrotix.jilu.ui.camera.RecordAfterActivity
import com.lorrotix.jilu.ui.camera.RecordedActivity
import com.lorrotix.jilu.ui.editwater.TemplateEditActivity
import com.lorrotix.jilu.utils.BitmapUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

// NATIVE, the start command's mode: RecordAfterActivity's photo preview must decode there too
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatermarkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every activity built in a test; they are destroyed in tearDown so none
     * outlives the test.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * With a null intent the activity is built with a default intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    private fun camera() = open(RecordedActivity::class.java)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Children follow panel order; in these tests index 1 carries watermarkId 2 and index 2
     * carries id 3.
     */
    private fun panelItem(camera: Activity, index: Int) = camera.findViewById<LinearLayout>(R.id.watermark_list).getChildAt(index)

    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        // Resets the user, since some tests turn it into a member.
        MyApplication.setUserInfo(UserInfo.visitor())
    }

    @Test
    fun pickTemplateInPanelShowsItOnOverlay() {
        val camera = camera()
        camera.binding.tvWater.performClick()
        // Opening the panel sets isOpenedForDialog while the overlay still shows the default
        // title.
        assertTrue(camera.binding.tmvWatermark.isOpenedForDialog)
        assertEquals("工作记录", text(camera, R.id.watermark_title))
        panelItem(camera, 1).performClick()
        assertEquals("考勤打卡", text(camera, R.id.watermark_title))
        assertEquals(2, camera.binding.tmvWatermark.watermarkId)
        // After a pick the overlay holds a redrawn bitmap of non-zero width.
        assertTrue(camera.binding.tmvWatermark.watermarkBitmap!!.width > 0)
    }

    @Test
    fun backClosesPanelBeforeLeavingCamera() {
        val camera = camera()
        camera.binding.tvWater.performClick()
        // The first back press only closes the panel and keeps the camera open; the second
        // finishes it.
        camera.onBackPressed()
        assertFalse(camera.binding.tmvWatermark.isOpenedForDialog)
        assertFalse(camera.isFinishing)
        camera.onBackPressed()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun editedVipTemplateComesBackToCamera() {
        // A member, so the edit button opens the editor directly instead of billing.
        MyApplication.setUserInfo(UserInfo().apply { memberStatus = "1"; guestStatus = 2 })
        val camera = camera()
        camera.binding.tvWater.performClick()
        panelItem(camera, 2).findViewById<View>(R.id.watermark_item_edit).performClick()
        val edit = open(TemplateEditActivity::class.java, shadowOf(camera).nextStartedActivity)
        val input = edit.findViewById<EditText>(R.id.watermark_edit_text)
        assertEquals("巡检记录", input.text.toString())
        // A whitespace-only title is refused with a toast and the editor stays open.
        input.setText("  ")
        edit.findViewById<View>(R.id.watermark_edit_save).performClick()
        assertEquals("水印标题不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        input.setText("夜间巡检")
        edit.findViewById<View>(R.id.watermark_edit_save).performClick()
        // Saving finishes the editor, and the camera's overlay title, watermarkId and panel entry
        // reflect the new title without extra idling; the panel entry appends the full-width VIP
        // suffix.
        assertTrue(edit.isFinishing)
        assertEquals("夜间巡检", text(camera, R.id.watermark_title))
        assertEquals(3, camera.binding.tmvWatermark.watermarkId)
        assertEquals("夜间巡检（VIP）", (panelItem(camera, 2).findViewById<TextView>(R.id.watermark_item_title)).text.toString())
    }

    @Test
    fun launcherOpensCameraWithThatWatermark() {
        val main = open(MainActivity::class.java)
        RecordedActivity.launcher(main, TemplateWatermark(4, "工程进度", true))
        // Round-trips the started intent through a Parcel so the template extra must survive being
        // written and read back, as in a real start.
        val parcel = Parcel.obtain()
        shadowOf(main).nextStartedActivity.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val camera = open(RecordedActivity::class.java, Intent.CREATOR.createFromParcel(parcel))
        parcel.recycle()
        assertEquals(4, camera.binding.tmvWatermark.watermarkId)
        assertEquals("工程进度", text(camera, R.id.watermark_title))
    }

    @Test
    fun locationFixShowsInWatermark() {
        // Location permissions are granted and the GPS provider enabled before the camera is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val camera = camera()
        camera.binding.tvWater.performClick()
        // A placeholder address shows while no fix has arrived.
        assertEquals("定位中…", text(camera, R.id.watermark_address))
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9042; longitude = 116.4074 })
        // Polls for up to 5 seconds, idling the main looper each 10 ms, because the fix reaches
        // the overlay through posted work.
        val deadline = System.currentTimeMillis() + 5000
        while (text(camera, R.id.watermark_address) == "定位中…" && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        // The address shows latitude then longitude with five decimals: 39.9042 becomes 39.90420
        // and 116.4074 becomes 116.40740.
        assertEquals("39.90420, 116.40740", text(camera, R.id.watermark_address))
    }

    /**
     * Starts RecordAfterActivity with the file path and the camera's current watermark id, then
     * builds it from the intent the camera started.
     */
    private fun afterCapture(path: String): RecordAfterActivity {
        val camera = camera()
        RecordAfterActivity.launcher(camera, path, camera.binding.tmvWatermark.watermarkId)
        return open(RecordAfterActivity::class.java, shadowOf(camera).nextStartedActivity)
    }

    @Test
    fun photoIsShownAndSavedToAlbum() {
        // Legacy external storage is set before the activity saves to the album.
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        val path = Constants.getTempPath("", "daka_1.jpg")
        // A 40x30 photo is written first so the preview has a real file to decode.
        BitmapUtils.saveBitmap(path, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        val after = afterCapture(path)
        val preview = after.findViewById<android.widget.ImageView>(R.id.img_preview).drawable as BitmapDrawable
        assertEquals(40, preview.bitmap.width)
        // A photo path shows the image preview and hides the video view.
        assertEquals(View.GONE, after.findViewById<View>(R.id.videoView).visibility)
        after.findViewById<View>(R.id.record_after_save).performClick()
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertTrue(after.isFinishing)
    }

    @Test
    fun videoPlaysWithItsTimes() {
        // A video path hides the image preview; no file is written, and the shadow VideoView
        // supplies the duration.
        val after = afterCapture(Constants.getPath("record/", "daka_video_1.mp4"))
        val video = after.findViewById<VideoView>(R.id.videoView)
        assertEquals(View.GONE, after.findViewById<View>(R.id.img_preview).visibility)
        shadowOf(video).setDuration(65_000)
        // Preparing the video starts playback and sets the total time: 65000 ms is 65 seconds,
        // shown as 01:05.
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        assertEquals("01:05", text(after, R.id.tv_totalTime))
        assertTrue(video.isPlaying)
        video.seekTo(30_000)
        // Advancing the clock by 500 ms lets the periodic progress update run; after seeking to
        // 30000 ms the time reads 00:30 and the seek bar's progress is in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("00:30", text(after, R.id.tv_currentTime))
        assertEquals(30_000, after.findViewById<SeekBar>(R.id.seekBar).progress)
        // The play button pauses a playing video.
        after.findViewById<View>(R.id.img_play).performClick()
        assertFalse(video.isPlaying)
    }
}
