/*
 * Drives RecordedActivity under Robolectric. Before each test it registers two shadow cameras, a
 * back one with orientation 90 and a front one with 270, plus an external sdcard dir. Screens are
 * launched through RecordedActivity.launcher from a bare host activity and built from the intent
 * that call starts; by default, open waits until the brightness bar reads 50. Preview frames come
 * in by hand through the shadow camera's callback, so a shutter press turns into a picture only
 * when frame() runs. The tests cover the photo, video and puzzle tabs, the top-bar choices, ratio,
 * flash, timer and camera switch, the sliders and tap focus, and the permission and GPS prompts.
 */
package com.lorrotix.jilu.ui.camera

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.location.LocationManager
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lorrotix.jilu.MainActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.bean.templateWatermark.TemplateWatermark
import com.lorrotix.jilu.dialog.MenuDialog
import com.lorrotix.jilu.utils.SharePreferenceUtils
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RecordedActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private var screen: ActivityController<RecordedActivity>? = null

    @Before
    fun device() {
        // facing 0 and 1 are the back and front constants of Camera.CameraInfo.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = 0; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = 1; orientation = 270 })
        // Gives Environment an external directory, under which album() is resolved.
        ShadowEnvironment.addExternalDir("sdcard")
    }

    @After
    fun close() {
        // Closes any screen still open and resets the user, since some tests raise membership; a
        // test that already closed its screen set it to null.
        screen?.pause()?.stop()?.destroy()
        MyApplication.setUserInfo(UserInfo.visitor())
    }

    private fun grant() = shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, MANAGE_EXTERNAL_STORAGE)

    /** Starts the screen as the app does (RecordedActivity.launcher) and waits for the camera's first report. */
    private fun open(start: () -> Unit, ready: Boolean = true): RecordedActivity {
        start()
        screen = Robolectric.buildActivity(RecordedActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val a = screen!!.get()
        if (ready) waitFor { a.binding.brightnessSeekBar.progress == 50 }
        return a
    }

    /**
     * The Int? type selects the launcher overload that takes a nullable tab.
     */
    private fun tab(tab: Int) = open({ RecordedActivity.launcher(host, tab as Int?) })

    private fun waitFor(ms: Long = 6000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            // Pending main-looper work runs before every check, so a condition met by queued tasks
            // passes without sleeping; the wait fails after ms milliseconds, 6 s by default.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Reads the camera view's private camera field by reflection.
     */
    private fun camera(a: RecordedActivity): Camera = ReflectionHelpers.getField(a.binding.cameraView, "camera")

    /** Hands the shadow camera one grey NV21 preview frame. */
    private fun frame(a: RecordedActivity) {
        val size = camera(a).parameters.previewSize
        // NV21 holds width × height luma bytes plus half as many chroma bytes, so a 640 × 480
        // preview gets 460800 bytes, all set to -128.
        shadowOf(camera(a)).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { -128 })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The app's folder under the public Pictures directory.
     */
    private fun album() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jilu")

    private fun shoot(a: RecordedActivity) {
        a.binding.imgCamera.performClick()
        frame(a)
    }

    private fun confirm() {
        // Either an AndroidX or a platform AlertDialog may be showing, and both are handled.
        val button = when (val d: Dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(Dialog.BUTTON_POSITIVE)
            else -> (d as android.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE)
        }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun afterPath(a: RecordedActivity): String {
        // Fails the test if the last start was not RecordAfterActivity, and returns the saved
        // file's path from its extra.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(RecordAfterActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("path")!!
    }

    @Test
    fun photoTabSavesTheFrameWithTheWatermarkAndOpensTheResult() {
        grant()
        // Turns on keeping the original, so the album also gets an unmarked copy.
        SharePreferenceUtils.saveKeepOriginStatus(app, true)
        val a = open({ RecordedActivity.launcher(host, TemplateWatermark.builtIns()[0]) })
        shoot(a)
        val path = afterPath(a)
        assertTrue(path.endsWith(".jpg"))
        val photo = BitmapFactory.decodeFile(path)
        val view = a.binding.cameraView
        // The photo is 480 px wide and keeps the view's aspect ratio: a 1080 × 1440 view gives 480
        // × 640.
        assertEquals(480, photo.width)
        assertEquals(480 * view.height / view.width, photo.height)
        // s maps view pixels to photo pixels. The top-right pixel is taken as the reference grey,
        // and the row 4 view px below the card's top, once scaled, must differ somewhere, which
        // shows the card was drawn in.
        val s = 480f / view.width
        val wm = a.binding.tmvWatermark
        val grey = photo.getPixel(photo.width - 1, 0)
        val marked = (0 until photo.width).any { photo.getPixel(it, ((wm.topDistance + 4) * s).toInt()) != grey }
        assertTrue(marked)
        assertEquals(View.VISIBLE, wm.visibility)
        // 保存原图: the album holds the frame as taken, with neither mark
        val origin = BitmapFactory.decodeFile(album().listFiles()!!.single { it.name.startsWith("daka_origin_") }.path)
        // Every pixel of the original equals the frame's grey, at the same width as the marked
        // photo.
        val px = IntArray(origin.width * origin.height).also { origin.getPixels(it, 0, origin.width, 0, 0, origin.width, origin.height) }
        assertEquals(photo.width, origin.width)
        assertTrue(px.all { it == grey })
    }

    @Test
    fun topBarDelayAndLightChoicesReachTheCamera() {
        grant()
        // The choices are made on the main screen before the record screen opens: a 5 s delay from
        // the menu's schedule popup, then the light popup set to on; the more button then starts
        // the record screen that open builds.
        val a = open({
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<View>(R.id.img_menu).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (main.supportFragmentManager.findFragmentByTag("menu") as MenuDialog).binding.imgSchedule.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.img_delay_5).performClick()
            main.findViewById<View>(R.id.img_light).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.img_light_on).performClick()
            main.findViewById<View>(R.id.image_more).performClick()
        })
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(a).parameters.flashMode)
        a.binding.imgCamera.performClick()
        // After 4 of the 5 seconds a frame is not counted; one more second ends the delay, and the
        // next frame brings the count to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        frame(a)
        assertEquals("已拍：0", a.binding.tvMoreImageCount.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        frame(a)
        assertEquals("已拍：1", a.binding.tvMoreImageCount.text)
    }

    @Test
    fun videoTabRecordsPausesAndStopsWithTheTooShortRule() {
        grant()
        val a = tab(RecordedActivity.SELECT_TAB_RECORD)
        assertEquals(R.drawable.ic_home_capture_video, shadowOf(a.binding.imgCamera.drawable).createdFromResId)
        a.binding.imgCamera.performClick()
        // recorder is a private field read by reflection; it is set asynchronously, so the test
        // waits for it.
        waitFor { ReflectionHelpers.getField<MediaRecorder?>(a.binding.cameraView, "recorder") != null }
        val recorder = shadowOf(ReflectionHelpers.getField<MediaRecorder>(a.binding.cameraView, "recorder"))
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertEquals(View.VISIBLE, a.binding.imgStopRecord.visibility)
        a.binding.tvRecordingPause.performClick()
        assertEquals("继续", a.binding.tvRecordingPause.text)
        Thread.sleep(2500) // long enough for the record thread's idle loop to be compiled
        a.binding.tvRecordingPause.performClick()
        assertEquals("暂停", a.binding.tvRecordingPause.text)
        // Once the timer shows 00:02, stopping opens the result with an mp4 and releases the
        // recorder.
        waitFor { a.binding.tvRecordingTime.text == "00:02" }
        a.binding.imgStopRecord.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(afterPath(a).endsWith(".mp4"))
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)

        // An immediate stop is refused as too short, and the shutter comes back.
        a.binding.imgCamera.performClick()
        waitFor { ReflectionHelpers.getField<MediaRecorder?>(a.binding.cameraView, "recorder") != null }
        a.binding.imgStopRecord.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "录像时间太短" }
        assertEquals(View.VISIBLE, a.binding.imgCamera.visibility)

        // a recording that fails to start gives the controls back
        ShadowCamera.clearCameraInfo()
        a.binding.imgCamera.performClick()
        waitFor { a.binding.imgCamera.visibility == View.VISIBLE }
        // closing the screen stops a running recording
        device()
        a.binding.imgCamera.performClick()
        waitFor { ReflectionHelpers.getField<MediaRecorder?>(a.binding.cameraView, "recorder") != null }
        val last = shadowOf(ReflectionHelpers.getField<MediaRecorder>(a.binding.cameraView, "recorder"))
        screen!!.pause().stop().destroy()
        screen = null
        // Closing the screen must end with this recorder released.
        waitFor { last.state == ShadowMediaRecorder.STATE_RELEASED }
    }

    @Test
    fun puzzleTabFillsTheGridAndSavesOneStitchedPictureForVip() {
        grant()
        val a = tab(RecordedActivity.SELECT_TAB_PUZZLE)
        a.binding.puzzleFormat.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // WindowManagerGlobal's mViews holds every window root, so the puzzle-format popup's views
        // can be searched even though they are outside the activity's content.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val roots = ReflectionHelpers.getField<List<View>>(global, "mViews")
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // type 2: four shots in two columns
        roots.flatMap { all(it) }.first { it.id == R.id.image_more_type_2 }.performClick()
        // Five shots into four slots: the fifth is refused with the full toast, and the count
        // stays at 4.
        repeat(5) { shoot(a) }
        assertEquals("连拍拼图已满", ShadowToast.getTextOfLatestToast())
        assertEquals("已拍：4", a.binding.tvMoreImageCount.text)
        // A back step removes one shot after confirming, and cancel clears all of them after
        // confirming.
        a.binding.tvBackStep.performClick()
        confirm()
        assertEquals("已拍：3", a.binding.tvMoreImageCount.text)
        a.binding.tvMoreImageCancel.performClick()
        confirm()
        assertEquals("已拍：0", a.binding.tvMoreImageCount.text)

        repeat(3) { shoot(a) }
        // lowering the count below the shots taken makes the puzzle full
        repeat(2) { roots.flatMap { all(it) }.first { it.id == R.id.miu }.performClick() }
        shoot(a)
        assertEquals("连拍拼图已满", ShadowToast.getTextOfLatestToast())
        assertEquals("已拍：3", a.binding.tvMoreImageCount.text)
        val album = album()
        a.binding.tvMoreImageSave.performClick()
        // Without membership the save leaves the album empty.
        assertTrue(album.listFiles().isNullOrEmpty())
        MyApplication.setUserInfo(UserInfo.visitor().apply { memberStatus = "1" })
        // a file where the album folder goes: the save fails and the shots stay
        album.apply { delete(); parentFile!!.mkdirs(); writeText("") }
        a.binding.tvMoreImageSave.performClick()
        // The failed save keeps all three shots.
        waitFor { ShadowToast.getTextOfLatestToast() == "保存失败！" }
        assertEquals("已拍：3", a.binding.tvMoreImageCount.text)
        album.delete()
        a.binding.tvMoreImageSave.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功！" }
        val saved = album.listFiles()!!.single()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, bounds)
        // three tiles of 480 × h in two columns: 2 × 2 tiles, the last slot left empty
        assertEquals(960, bounds.outWidth)
        // Two columns of 480 make 960 px. With a 1080 × 1440 view each tile is 640 tall, so two
        // rows give 1280.
        assertEquals(2 * (480 * a.binding.cameraView.height / a.binding.cameraView.width), bounds.outHeight)
        assertEquals("已拍：0", a.binding.tvMoreImageCount.text)
    }

    @Test
    fun ratioFlashTimerAndSwitchControls() {
        grant()
        // Reports a flash, and gives the front camera an exposure range of 0 to 0.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        // the front camera has no exposure control
        Camera.open(1).parameters.apply { set("min-exposure-compensation", "0"); set("max-exposure-compensation", "0") }
        // Ratio 3 is saved before the screen opens, so the screen starts from it.
        SharePreferenceUtils.saveScreenSize(app, 3)
        val a = tab(RecordedActivity.SELECT_TAB_TAKE_PHOTO)
        val view = a.binding.cameraView
        a.binding.imgScreenSize.performClick() // full screen steps on to 1:1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(view.layoutParams.width, view.layoutParams.height)

        // Each click steps the flash mode off, on, off.
        a.binding.imgLight.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(a).parameters.flashMode)
        a.binding.imgLight.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(a).parameters.flashMode)
        a.binding.imgLight.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(a).parameters.flashMode)

        // The schedule button arms a timer. The shot shows a countdown, a frame during it opens
        // nothing, and after 3 s the countdown hides and the next frame opens the result.
        a.binding.imgSchedule.performClick()
        a.binding.imgCamera.performClick()
        assertEquals(View.VISIBLE, a.binding.tvDelayNumber.visibility)
        frame(a)
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, a.binding.tvDelayNumber.visibility)
        frame(a)
        afterPath(a)

        // Switching opens camera 1. That hides the flash button, sets the view's beauty level to 3
        // and, with the empty exposure range, brings up the brightness warning toast.
        a.binding.imgCameraSwitch.performClick()
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertEquals(View.GONE, a.binding.imgLight.visibility)
        assertEquals(3, view.beautyLevel)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("该设备暂不支持调节亮度", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun slidersAndTapFocusDriveTheCamera() {
        grant()
        val a = tab(RecordedActivity.SELECT_TAB_TAKE_PHOTO)
        val c = camera(a)
        // Gives this camera zoom support with a maximum of 6.
        c.parameters.apply { set("zoom-supported", "true"); set("max-zoom", "6") }
        a.binding.tvZoomMiddle.performClick()
        assertEquals(5, c.parameters.zoom)
        a.binding.tvZoomMax.performClick()
        assertEquals(6, c.parameters.zoom)
        // exposure range -6..6: 75 % of the span of 12 lands at +3
        a.binding.brightnessSeekBar.progress = 75
        assertEquals(3, c.parameters.exposureCompensation)
        assertEquals("75%", a.binding.tvSeekBar.text)

        // 20 px below the top bar, inside the preview.
        val y = a.binding.vTopBg.height + 20f
        val t = SystemClock.uptimeMillis()
        // Only an ACTION_UP event is sent, and that is enough to request focus on a single area.
        a.binding.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, y, 0))
        assertTrue(shadowOf(c).hasRequestedAutoFocus())
        assertEquals(1, c.parameters.focusAreas.size)
        // A successful focus resets exposure to 0 and shows the brightness bar and the focus
        // marker.
        shadowOf(c).invokeAutoFocusCallback(true, c)
        assertEquals(0, c.parameters.exposureCompensation)
        assertEquals(View.VISIBLE, a.binding.brightnessSeekBar.visibility)
        assertEquals(View.VISIBLE, a.binding.focusImageView.visibility)
    }

    @Test
    fun missingPermissionsAndGpsOffArePrompted() {
        // With GPS off the location tip shows, and ignoring it hides the tip.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // ready is false because no permissions are granted yet, so the brightness bar is not
        // awaited here.
        val a = open({ RecordedActivity.launcher(host, RecordedActivity.SELECT_TAB_TAKE_PHOTO as Int?) }, ready = false)
        assertEquals(View.VISIBLE, a.binding.clLocTip.visibility)
        a.binding.tvLocIgnore.performClick()
        assertEquals(View.GONE, a.binding.clLocTip.visibility)

        // The shutter without permissions brings up a dialog; confirming it requests camera and
        // location permissions among others.
        a.binding.imgCamera.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        val request = shadowOf(a).lastRequestedPermission
        assertTrue(CAMERA in request.requestedPermissions && ACCESS_FINE_LOCATION in request.requestedPermissions)
        grant()
        // The grant is handed straight to the activity, after which the camera starts and the bar
        // reaches 50.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor { a.binding.brightnessSeekBar.progress == 50 }
    }
}
