/*
 * Drives the legacy camera behind a SurfaceView. open picks a 4:3 preview size, continuous focus
 * and display orientation, then reports the exposure range on the main thread. Zoom, exposure and
 * torch are kept in fields and written together by apply, so every setter and every reopen
 * restores all three. setTakePhoto(true) arms a photo: onPreviewFrame converts the next frame, and
 * toPhoto rotates it, mirrors it for the front camera, crops and marks it before the photo
 * callback gets it. open, the setters, focus and recording are @Synchronized on the view, so an
 * open on another thread cannot interleave with them.
 */
package com.lorrotix.jilu.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.Parameters
import android.media.MediaRecorder
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.lorrotix.jilu.Constants
import com.lorrotix.jilu.R
import com.lorrotix.jilu.gpufilter.helper.MagicFilterType
import com.lorrotix.jilu.utils.BitmapUtils
import com.lorrotix.jilu.utils.SharePreferenceUtils
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Preview of android.hardware.Camera. A photo is the next preview frame (NV21) as a bitmap cropped to
 * this view's shape, with the watermark and the official mark laid on. Filters and beauty are the GL
 * renderer's, not rebuilt: the values are kept and reported. open() may run off the main thread.
 */
class CameraView(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs),
    SurfaceHolder.Callback, Camera.PreviewCallback {
    companion object {
        @Volatile
        var hasPermission = false
    }

    /**
     * Set by open before the id is checked, so it holds the last requested id even when that
     * camera did not open.
     */
    var cameraId = CameraInfo.CAMERA_FACING_BACK
    var savePath: String? = null
    var filterType = MagicFilterType.NONE
        private set
    var beautyLevel = 0
        private set
    private var selfWater = true
    private var camera: Camera? = null
    /**
     * Set only when onPause released the camera, so onResume reopens only what onPause closed.
     */
    private var reopen = false
    private var recorder: MediaRecorder? = null
    /**
     * Sent to the camera clamped to 0..maxZoom; the pinch gesture keeps it in 1..10.
     */
    private var zoom = 1
    /**
     * Null until a brightness is set, so until then apply leaves the camera's exposure
     * compensation alone.
     */
    private var exposure: Int? = null
    private var torch = false
    /**
     * Set from the UI and read in onPreviewFrame, which may run on another thread.
     */
    @Volatile
    private var takePhoto = false
    /**
     * Crop size for photos; zero falls back to the view's laid-out size.
     */
    private var viewW = 0
    private var viewH = 0
    private var mark: Bitmap? = null
    private var markLeft = 0
    private var markTop = 0
    private var stamp: Bitmap? = null
    /**
     * Finger distance at the last zoom step; 0 means no two-finger gesture is in progress.
     */
    private var pinch = 0f
    private var onInited: ((Int, Int, Int) -> Unit)? = null
    private var onFilter: ((MagicFilterType) -> Unit)? = null
    private var onPhoto: ((Bitmap) -> Unit)? = null

    init {
        holder.addCallback(this)
    }

    fun setOnCameraInitedCallBack(callback: (Int, Int, Int) -> Unit) { onInited = callback }
    fun setOnFilterChangeListener(listener: (MagicFilterType) -> Unit) { onFilter = listener }
    fun setPhotoByGl(callback: (Bitmap) -> Unit) { onPhoto = callback }

    /** Opens the camera, starts its preview and reports the exposure range (min, current, max). */
    @Synchronized
    fun open(cameraId: Int) {
        // Releases any current camera first, so open also serves for switching and reopening.
        release()
        this.cameraId = cameraId
        if (cameraId >= Camera.getNumberOfCameras()) return
        // Camera.open throws when the camera is busy or denied; the view then stays without a
        // camera and onInited is not called.
        val c = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            return
        }
        camera = c
        val p = c.parameters
        // Takes the widest 4:3 size no wider than 1920, e.g. 1920×1440 over 1440×1080, with
        // 1920×1080 excluded. With none, the default size stays.
        p.supportedPreviewSizes?.filter { it.width * 3 == it.height * 4 && it.width <= 1920 }
            ?.maxByOrNull { it.width }?.let { p.setPreviewSize(it.width, it.height) }
        if (p.supportedFocusModes?.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            p.focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        // Written back before apply, which reads a fresh set of parameters from the camera.
        c.parameters = p
        apply()
        val info = info()
        // Front cameras are mirrored, so their rotation counts the other way: a sensor orientation
        // of 270 gives (360 - 270) % 360 = 90.
        c.setDisplayOrientation(if (info.facing == CameraInfo.CAMERA_FACING_FRONT) (360 - info.orientation) % 360 else info.orientation)
        c.setPreviewCallback(this)
        // Attaches the surface only if it already exists; otherwise surfaceCreated attaches it
        // later.
        if (holder.surface?.isValid == true) c.setPreviewDisplay(holder)
        c.startPreview()
        val q = c.parameters
        val min = q.minExposureCompensation
        val cur = q.exposureCompensation
        val max = q.maxExposureCompensation
        // Posted so the callback runs on the main thread even when open does not.
        post { onInited?.invoke(min, cur, max) }
    }

    @Synchronized
    fun switchCamera() {
        // Flips between ids 0 and 1; with a single camera nothing happens.
        if (Camera.getNumberOfCameras() > 1) open(1 - cameraId)
    }

    /** Builds the official mark (the app's name) laid on photos while flushSelfWater is on. */
    fun stickerInit() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 14 * resources.displayMetrics.scaledDensity
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
        val text = context.getString(R.string.app_name)
        val fm = paint.fontMetrics
        // Sized to the text plus 2 px on each side for the shadow, e.g. text 100 × 19 px gives a
        // 104 × 23 bitmap.
        val bmp = Bitmap.createBitmap(paint.measureText(text).toInt() + 4, (fm.descent - fm.ascent).toInt() + 4, Bitmap.Config.ARGB_8888)
        // Ascent is negative, so a baseline at 2 - ascent puts the text's top 2 px below the
        // bitmap's top.
        Canvas(bmp).drawText(text, 2f, 2 - fm.ascent, paint)
        stamp = bmp
    }

    fun flushSelfWater(on: Boolean) { selfWater = on }

    fun setViewSize(w: Int, h: Int) {
        viewW = w
        viewH = h
    }

    @Synchronized
    fun switchLight(on: Boolean) {
        torch = on
        apply()
    }

    @Synchronized
    fun setCameraZoom(zoom: Int) {
        this.zoom = zoom
        apply()
    }

    @Synchronized
    fun setCameraBrightness(value: Int) {
        exposure = value
        apply()
    }

    /**
     * Without a camera, the values wait in the fields for the next open.
     */
    private fun apply() {
        val c = camera ?: return
        val p = c.parameters
        if (p.isZoomSupported) p.zoom = zoom.coerceIn(0, p.maxZoom)
        // Clamped into the camera's range, e.g. 5 with a range of -3..3 becomes 3.
        exposure?.let { p.exposureCompensation = it.coerceIn(p.minExposureCompensation, p.maxExposureCompensation) }
        p.supportedFlashModes?.let {
            // Flash stays off unless torch is on; torch mode is used where offered, else
            // FLASH_MODE_ON.
            p.flashMode = when {
                !torch -> Parameters.FLASH_MODE_OFF
                Parameters.FLASH_MODE_TORCH in it -> Parameters.FLASH_MODE_TORCH
                else -> Parameters.FLASH_MODE_ON
            }
        }
        // A rejected combination throws here; the exception is swallowed so it does not end the
        // app.
        try {
            c.parameters = p
        } catch (e: RuntimeException) {
        }
    }

    /** Two fingers spreading or pinching step the zoom up or down. */
    fun onTouch(event: MotionEvent) {
        // Any event with fewer than two fingers resets the base distance, so each pinch starts
        // fresh.
        if (event.pointerCount < 2) {
            pinch = 0f
            return
        }
        val d = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
        if (pinch == 0f) pinch = d
        // A step needs a change of 40 dp, e.g. 100 px at density 2.5. The new distance then
        // becomes the base, so a long spread climbs several steps.
        if (abs(d - pinch) > 40 * resources.displayMetrics.density) {
            setCameraZoom((zoom + if (d > pinch) 1 else -1).coerceIn(1, 10))
            pinch = d
        }
    }

    /** point is in a screenWidth × screenHeight frame; it becomes the focus and metering area. */
    @Synchronized
    fun onFocus(point: Point, callback: Camera.AutoFocusCallback) {
        val c = camera ?: return
        val p = c.parameters
        // Skips the areas when the camera takes none or the screen size is unknown, which would
        // divide by zero.
        if (p.maxNumFocusAreas > 0 && Constants.screenWidth > 0 && Constants.screenHeight > 0) {
            // Maps screen pixels onto the camera's -1000..1000 frame and keeps the centre 900 from
            // zero so the 200-wide square fits. Example: x 540 on a 1080-wide screen gives 540 *
            // 2000 / 1080 - 1000 = 0.
            val x = (point.x * 2000 / Constants.screenWidth - 1000).coerceIn(-900, 900)
            val y = (point.y * 2000 / Constants.screenHeight - 1000).coerceIn(-900, 900)
            val areas = listOf(Camera.Area(Rect(x - 100, y - 100, x + 100, y + 100), 1000))
            p.focusAreas = areas
            if (p.maxNumMeteringAreas > 0) p.meteringAreas = areas
        }
        // Switches to single-scan auto focus, which replaces open's continuous mode until the
        // camera is opened again.
        if (p.supportedFocusModes?.contains(Parameters.FOCUS_MODE_AUTO) == true) p.focusMode = Parameters.FOCUS_MODE_AUTO
        try {
            // Cancels any scan in progress first; if a call throws, the request is dropped and the
            // callback is never called.
            c.cancelAutoFocus()
            c.parameters = p
            c.autoFocus(callback)
        } catch (e: RuntimeException) {
        }
    }

    fun changeFilter(type: MagicFilterType) {
        filterType = type
        onFilter?.invoke(type)
    }

    fun changeBeautyLevel(level: Int) { beautyLevel = level }

    fun setWaterMarker(left: Int, top: Int, bitmap: Bitmap) {
        markLeft = left
        markTop = top
        mark = bitmap
    }

    fun clearWaterMarker() { mark = null }

    fun setTakePhoto(take: Boolean) { takePhoto = take }

    override fun onPreviewFrame(data: ByteArray, c: Camera) {
        if (!takePhoto) return
        // Clears the flag before converting, so only the one next frame becomes a photo.
        takePhoto = false
        val size = c.parameters.previewSize
        // The conversion and the callback run on the thread that delivers preview frames.
        onPhoto?.invoke(toPhoto(data, size.width, size.height))
    }

    /** NV21 frame w × h → upright bitmap as the preview shows it, cropped to the view's aspect. */
    private fun toPhoto(nv21: ByteArray, w: Int, h: Int): Bitmap {
        val info = info()
        val rot = info.orientation
        // Size once upright: at 90 or 270 degrees width and height swap, e.g. 1440×1080 becomes
        // 1080×1440.
        val rw = if (rot % 180 == 0) w else h
        val rh = if (rot % 180 == 0) h else w
        val vw = if (viewW > 0) viewW else width
        val vh = if (viewH > 0) viewH else height
        var ow = rw
        var oh = rh
        if (vw > 0 && vh > 0) {
            // Crops the side that is too long, centred, using Long products to avoid overflow.
            // E.g. 1080×1440 upright for a 1080×1920 view: 1080*1920 > 1440*1080, so ow =
            // 1440*1080/1920 = 810 and the full 1440 height stays.
            if (rw.toLong() * vh > rh.toLong() * vw) ow = rh * vw / vh else oh = rw * vh / vw
        }
        val px = IntArray(ow * oh)
        for (y in 0 until oh) for (x in 0 until ow) {
            var rx = x + (rw - ow) / 2
            val ry = y + (rh - oh) / 2
            // Mirrors the front camera so the photo matches the mirrored preview.
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) rx = rw - 1 - rx
            // Undoes the rotation to find each pixel's sensor position; e.g. at 90 degrees,
            // upright (rx, ry) reads sensor column ry and row h - 1 - rx.
            px[y * ow + x] = when (rot) {
                90 -> yuvToRgb(nv21, w, h, ry, h - 1 - rx)
                180 -> yuvToRgb(nv21, w, h, w - 1 - rx, h - 1 - ry)
                270 -> yuvToRgb(nv21, w, h, w - 1 - ry, rx)
                else -> yuvToRgb(nv21, w, h, rx, ry)
            }
        }
        // Scale from view pixels to photo pixels, e.g. 810 / 1080 = 0.75; it scales the marks'
        // places and sizes.
        val s = if (vw > 0) ow.toFloat() / vw else 1f
        // 保存原图: the frame as taken, before the watermark and the official mark.
        if (SharePreferenceUtils.getKeepOriginStatus(context)) {
            BitmapUtils.saveToAlbum(context, "daka_origin_" + System.currentTimeMillis() + ".jpg", Bitmap.createBitmap(px, ow, oh, Bitmap.Config.ARGB_8888))
        }
        mark?.let { blend(px, ow, oh, it, (markLeft * s).toInt(), (markTop * s).toInt(), s) }
        stamp?.takeIf { selfWater }?.let {
            // Bottom-right corner, with its right and bottom edges 8 × s pixels in from the
            // photo's edges.
            blend(px, ow, oh, it, ow - ((it.width + 8) * s).toInt(), oh - ((it.height + 8) * s).toInt(), s)
        }
        return Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, ow, 0, 0, ow, oh) }
    }

    /**
     * Fixed-point BT.601 with coefficients ×1024, e.g. 1192 for 1.164. Y comes from the luma
     * plane, and V then U from the interleaved chroma pair shared by each 2×2 block.
     */
    private fun yuvToRgb(d: ByteArray, w: Int, h: Int, x: Int, y: Int): Int {
        val l = 1192 * maxOf(0, (d[y * w + x].toInt() and 255) - 16)
        // After the w × h luma plane, chroma row y / 2, column rounded down to even; e.g. w 640, h
        // 480, x 5, y 3 gives 307200 + 640 + 4 = 307844.
        val i = w * h + (y / 2) * w + (x and 1.inv())
        val v = (d[i].toInt() and 255) - 128
        val u = (d[i + 1].toInt() and 255) - 128
        // 262143 is 18 bits: 8 bits of colour after the ×1024 scale.
        val r = (l + 1634 * v).coerceIn(0, 262143)
        val g = (l - 833 * v - 400 * u).coerceIn(0, 262143)
        val b = (l + 2066 * u).coerceIn(0, 262143)
        // Drops the 10 scale bits while moving each value into its byte: red up 6 to bits 16..23,
        // green down 2 to bits 8..15, blue down 10. Color.BLACK makes the pixel opaque.
        return Color.BLACK or ((r shl 6) and 0xff0000) or ((g shr 2) and 0xff00) or (b shr 10)
    }

    /** Lays bmp, scaled by s, over the pixels at (left, top) with its alpha. */
    private fun blend(px: IntArray, w: Int, h: Int, bmp: Bitmap, left: Int, top: Int, s: Float) {
        val src = IntArray(bmp.width * bmp.height)
        bmp.getPixels(src, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        // Rows and columns are clipped to the photo, so a mark lying partly outside is cut, not
        // moved.
        for (y in maxOf(0, top) until minOf(h, top + (bmp.height * s).toInt())) {
            for (x in maxOf(0, left) until minOf(w, left + (bmp.width * s).toInt())) {
                // Nearest source pixel found by dividing by s, clamped so rounding cannot read
                // past the bitmap's edge.
                val c = src[minOf(((y - top) / s).toInt(), bmp.height - 1) * bmp.width + minOf(((x - left) / s).toInt(), bmp.width - 1)]
                val a = c ushr 24
                val b = px[y * w + x]
                // Per channel (src * a + dst * (255 - a)) / 255, e.g. alpha 128, src 255 over dst
                // 0 gives 128; the result is opaque.
                px[y * w + x] = Color.BLACK or (0..2).sumOf { k ->
                    val sh = k * 8
                    ((((c shr sh) and 255) * a + ((b shr sh) and 255) * (255 - a)) / 255) shl sh
                }
            }
        }
    }

    /** Records the camera with sound to savePath (MPEG-4). */
    @Synchronized
    fun startRecord() {
        val c = camera ?: return
        val size = c.parameters.previewSize
        // MediaRecorder can take the camera only once it is unlocked.
        c.unlock()
        // If any step throws, the exception leaves startRecord and recorder is not assigned.
        recorder = MediaRecorder().apply {
            setCamera(c)
            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setVideoSource(MediaRecorder.VideoSource.CAMERA)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setVideoSize(size.width, size.height)
            setVideoFrameRate(30)
            // Four bits per pixel of one frame each second, e.g. 1440×1080 gives 6,220,800 bit/s.
            setVideoEncodingBitRate(size.width * size.height * 4)
            setOrientationHint(info().orientation)
            setOutputFile(savePath)
            prepare()
            start()
        }
    }

    @Synchronized
    fun stopRecord() {
        recorder?.run {
            try {
                // stop throws when no data was recorded, e.g. just after start; the recorder is
                // released either way.
                stop()
            } catch (e: RuntimeException) {
            }
            release()
        }
        recorder = null
    }

    /** auto is true when the screen pauses the recording rather than the user; both pause the file. */
    @Synchronized
    fun pause(auto: Boolean) {
        // MediaRecorder pause and resume exist from Android 7.0; below it the call does nothing
        // and recording continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) recorder?.pause()
    }

    @Synchronized
    fun resume(auto: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) recorder?.resume()
    }

    /** Releases the camera, unless a recording holds it; onResume reopens it. */
    @Synchronized
    fun onPause() {
        // While recording, the camera stays open and reopen stays false, so onResume leaves it as
        // it is.
        if (camera != null && recorder == null) {
            release()
            reopen = true
        }
    }

    @Synchronized
    fun onResume() {
        // Clears reopen either way, so a second onResume does not open again.
        if (reopen && camera == null) open(cameraId)
        reopen = false
    }

    private fun release() {
        camera?.run {
            // Removes the frame callback before stopping, so no frame arrives for a released
            // camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    private fun info() = CameraInfo().also { Camera.getCameraInfo(cameraId, it) }

    @Synchronized
    override fun surfaceCreated(h: SurfaceHolder) {
        try {
            // Errors are swallowed; a later open attaches the surface again.
            camera?.setPreviewDisplay(h)
        } catch (e: Exception) {
        }
    }

    override fun surfaceChanged(h: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(h: SurfaceHolder) {}
}
