/*
 * Drives a camera screen with three tabs: video of up to a minute, single photos, and a run of
 * photos stitched into one grid image. It also handles the watermark overlay, filters, zoom,
 * exposure, flash, frame size and a self-timer. A shutter click first passes permission and state
 * guards, then startTakePhoto runs the optional countdown and startTakePhotoInner hands the
 * watermark to the camera view. From there it either requests a photo, which returns through the
 * setPhotoByGl callback, or starts RecordRunnable on a single background thread. RecordRunnable
 * shares volatile flags with the activity: the stop button and onDestroy clear recordFlag, the
 * pause button sets pausing, and onPause/onResume set and clear autoPausing. Permission, settings
 * and album results come back by request code, and EventBus events refresh the watermark.
 */
package com.lorrotix.jilu.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.hardware.Camera
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.lorrotix.jilu.Constants
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.adUtils.ADPlayerUtils
import com.lorrotix.jilu.adUtils.UIUtils
import com.lorrotix.jilu.adapter.MoreImageAdapter
import com.lorrotix.jilu.bean.EB_AddressLevel
import com.lorrotix.jilu.bean.MyPoiInfo
import com.lorrotix.jilu.bean.templateWatermark.TemplateWatermark
import com.lorrotix.jilu.camera.SensorController
import com.lorrotix.jilu.databinding.ActivityRecordeBinding
import com.lorrotix.jilu.dialog.FilterWindow
import com.lorrotix.jilu.dialog.ImageMoreSelectWindow
import com.lorrotix.jilu.dialog.PermissionRequestDialog
import com.lorrotix.jilu.dialog.RecordSettingWindow
import com.lorrotix.jilu.dialog.SeeAdOrVipDialog
import com.lorrotix.jilu.dialog.TipDialog
import com.lorrotix.jilu.dialog.VipDialog
import com.lorrotix.jilu.gpufilter.helper.MagicFilterType
import com.lorrotix.jilu.ui.editimage.EditLocalPictureActivity
import com.lorrotix.jilu.ui.editwater.TemplateEditActivity
import com.lorrotix.jilu.ui.mine.VipLauncher
import com.lorrotix.jilu.utils.BitmapUtils
import com.lorrotix.jilu.utils.DateUtils
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.SoundManager
import com.lorrotix.jilu.utils.StringUtils
import com.lorrotix.jilu.utils.ToastUtil
import com.lorrotix.jilu.utils.Utils
import com.lorrotix.jilu.widget.BrightnessSeekBar
import com.lorrotix.jilu.widget.CameraView
import com.lorrotix.jilu.widget.MyWheelView
import com.lorrotix.jilu.widget.TemplateView
import com.lorrotix.jilu.widget.ZoomSeekBar
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

/**
 * Holds all screen state in fields that click handlers, lifecycle callbacks and the two nested
 * helper classes read and write. Most state changes happen on the main thread, while the recording
 * loop and camera opening run on other threads.
 */
class RecordedActivity : AppCompatActivity() {
    private val activity: RecordedActivity = this
    /**
     * Has no core threads and a SynchronousQueue, so each task is handed straight to an idle
     * thread or a new one, and idle threads end after 60 s. DiscardPolicy drops any task that is
     * rejected, including every task submitted after shutdown in onDestroy.
     */
    private val threadPool: ExecutorService = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), Executors.defaultThreadFactory(), ThreadPoolExecutor.DiscardPolicy())

    /**
     * One dialog instance is reused for every confirmation, so each show call replaces the
     * listener of the one before it.
     */
    private val tipDialog: TipDialog = TipDialog(this)

    /**
     * Takes the SELECT_TAB_* constants; wheel position 0, 1 and 2 map onto them directly because
     * the wheel items are set in that order in initView.
     */
    private var selectTab: Int = SELECT_TAB_TAKE_PHOTO
    /**
     * A single thread, so only one RecordRunnable can run at a time. startTakePhotoInner also
     * skips execute while recordFlag is set.
     */
    private val recordThread: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Created once and reused for every recording; run() resets its pause flags at each start.
     */
    private val recordRunnable: RecordRunnable = RecordRunnable(this)
    private var sensorController: SensorController? = null
    /**
     * Shared by tap focus, sensor focus and the zoom and brightness bars, because its onTouchTime
     * decides when those tools hide again.
     */
    private val focusCallback: CameraAutoFocusCallback = CameraAutoFocusCallback(this)
    /**
     * Tiles captured in the puzzle tab, in shooting order. They are cleared after a successful
     * save or a cancel, and the undo button removes only the last one.
     */
    private val bitmaps = ArrayList<Bitmap>()
    private var soundManager: SoundManager? = null
    /**
     * Three-state flash mode: null means auto, true means on, false means off. This matches the
     * icons chosen in setTurnOnLight.
     */
    private var isTurnOnLight: Boolean? = false
    /**
     * Mirrors isTurnOnLight == null. When set, startTakePhotoInner lights the flash for one second
     * around each capture.
     */
    private var isAutoLight: Boolean = false
    /**
     * True only while a self-timer countdown runs. Most buttons check it so that settings cannot
     * change mid-countdown.
     */
    var isWaitingDelay: Boolean = false
        private set

    private var vibrator: Vibrator? = null
    private var startPermissionRequest: ActivityResultLauncher<Array<String>>? = null
    private var tipCameraPermissionRequest: ActivityResultLauncher<Array<String>>? = null
    /**
     * Written by RecordRunnable on the record thread before recording starts, and read back by
     * that same run when it finishes.
     */
    private var savePath: String? = null
    /**
     * Stays -1 until flushScreenSizeType first runs, which loads the saved value. Values 0–3
     * select 4:3, 16:9, full screen and 1:1.
     */
    private var screenSizeType: Int = -1
    /**
     * Self-timer length in seconds; 0 means no countdown.
     */
    private var delayOnSecond = 0
    private var locationManager: LocationManager? = null

    /**
     * Every request code below is taken from Utils.getRequestCode when the activity is
     * constructed. onActivityResult and onRequestPermissionsResult tell them apart only by
     * equality.
     */
    private val perCameraRequestCode: Int = Utils.getRequestCode()
    private val perLocationRequestCode: Int = Utils.getRequestCode()
    private val perStorageRequestCode: Int = Utils.getRequestCode()

    private val cameraPerSettingRequestCode: Int = Utils.getRequestCode()
    private val locationPerSettingRequestCode: Int = Utils.getRequestCode()
    private val tipCameraPerSettingRequestCode: Int = Utils.getRequestCode()
    private val gpsTipSettingRequestCode: Int = Utils.getRequestCode()
    private val openAlbumChooseRequestCode: Int = Utils.getRequestCode()
    private val editVipWatermarkRequestCode: Int = Utils.getRequestCode()
    private val goToImageReport: Int = Utils.getRequestCode()

    private var filterWindow: FilterWindow? = null

    lateinit var binding: ActivityRecordeBinding

    /**
     * Column count of the puzzle grid, used both by the thumbnail RecyclerView and by the stitched
     * output image.
     */
    private var moreImageColumns: Int = 3
    private var moreImageAdapter: MoreImageAdapter? = null

    /**
     * The VIP watermark last chosen for editing; option() passes it to TemplateEditActivity.
     */
    private var watermarkEditOfVip: TemplateWatermark? = null
    /**
     * Exposure range reported by the camera-init callback. totalBrightness stays 0 when the device
     * reports no range, and the brightness bar treats that as unsupported.
     */
    private var minBrightness = 0
    private var totalBrightness = 0
    private var currentBrightness = 0
    /**
     * In puzzle mode the gallery button gives way to the tile strip and the undo button. Undo is
     * only visible while at least one tile exists.
     */
    private fun changePuzzleMode(enable: Boolean) {
        if (enable) {
            binding.clMoreImage.visibility = View.VISIBLE
            binding.tvBackStep.visibility = if (bitmaps.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvGalley.visibility = View.INVISIBLE
        } else {
            binding.clMoreImage.visibility = View.GONE
            binding.tvBackStep.visibility = View.INVISIBLE
            binding.tvGalley.visibility = View.VISIBLE
        }
    }

    /**
     * Hides every control that could change camera state during a recording and shows the
     * recording group with the timer and the pause and stop buttons.
     */
    private fun changeRecordingView(isRecording: Boolean) {
        if (isRecording) {
            binding.tvGalley.visibility = View.GONE
            binding.imgCameraSwitch.visibility = View.GONE
            binding.tvWater.visibility = View.GONE
            binding.tvFilter.visibility = View.GONE
            binding.imgCamera.visibility = View.INVISIBLE
            binding.gRecodingGroup.visibility = View.VISIBLE
        } else {
            binding.tvGalley.visibility = View.VISIBLE
            binding.imgCameraSwitch.visibility = View.VISIBLE
            binding.tvWater.visibility = View.VISIBLE
            binding.tvFilter.visibility = View.VISIBLE
            binding.imgCamera.visibility = View.VISIBLE
            binding.gRecodingGroup.visibility = View.GONE
        }
    }

    /**
     * Each preset sets the zoom bar to a fixed value and shows it. Refreshing onTouchTime and
     * starting the hide timer keeps the bar on screen for about 3 s after the tap.
     */
    private fun setZoomOptionListener(v: View, zoomType: Int, zoomValue: Int) {
        v.setOnClickListener {
            changeZoomUI(zoomType)
            binding.zoomSeekBar.setProgress(zoomValue)
            binding.zoomSeekBar.visibility = View.VISIBLE
            focusCallback.onTouchTime = System.currentTimeMillis()
            focusCallback.startListenerTools()
        }
    }

    /**
     * Type 0 is the 1x preset (MIN_ZOOM − 1), 1 is 5x and 2 is 10x. Only the selected preset gets
     * the "x" suffix, so picking type 1 shows "1", "5x", "10".
     */
    private fun changeZoomUI(zoomType: Int) {
        binding.tvZoomMin.isSelected = zoomType == MIN_ZOOM - 1
        binding.tvZoomMiddle.isSelected = zoomType == 1
        binding.tvZoomMax.isSelected = zoomType == 2
        binding.tvZoomMin.text = if (zoomType == MIN_ZOOM - 1) "1x" else "1"
        binding.tvZoomMiddle.text = if (zoomType == 1) "5x" else "5"
        binding.tvZoomMax.text = if (zoomType == 2) "10x" else "10"
    }

    private fun checkAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun checkLocationPermission(): Boolean {
        // Location counts as granted only when both coarse and fine location are granted.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * On Android 11 (R) and later this checks all-files access instead of the runtime read/write
     * permissions.
     */
    private fun checkStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Upper limit of puzzle tiles. startTakePhoto refuses more captures once bitmaps reaches it.
     */
    private var maxMoreImageSize: Int = 9
    /**
     * Plays a sound only when the sound preference passed in is on. The SoundManager is created
     * lazily, and the index differs from the one used for the shutter in takePhotoEffects.
     */
    private fun countdownEffects(isOpen: Boolean) {
        Log.v("mTAG", "Play: $isOpen")
        if (isOpen) {
            if (soundManager == null) soundManager = SoundManager(this)
            soundManager?.play(1)
        }
    }

    /**
     * Must run after every change to bitmaps so that the adapter, the count label, the undo button
     * and the save/cancel bar all agree with the list.
     */
    @SuppressLint("SetTextI18n")
    private fun flushMoreImage() {
        moreImageAdapter!!.setBitmaps(bitmaps)
        binding.tvMoreImageCount.text = "已拍：${bitmaps.size}"
        binding.tvBackStep.visibility = if (bitmaps.isNotEmpty()) View.VISIBLE else View.GONE
        binding.clMoreOperation.visibility = if (bitmaps.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Sizes the preview, the top and bottom masks, the guide lines and the zoom row from
     * screenSizeType. Because it reads root heights, it must run after layout, which is why
     * initView posts it.
     */
    private fun flushScreenSizeType() {
        var first = false
        // The first call loads the saved type; later calls only save it, so a size picked by the
        // button survives restarts.
        if (screenSizeType == -1) {
            setScreenSizeType(SharePreferenceUtils.getScreenSize(this))
            first = true
        }
        SharePreferenceUtils.saveScreenSize(this, screenSizeType)


        val topHeight: Int
        val paramsCameraView = binding.cameraView.layoutParams as ViewGroup.MarginLayoutParams
        val paramsTopView = binding.vTopBg.layoutParams
        val paramsBottomView = binding.vBottomBg.layoutParams
        val paramsGuideLine = binding.guideLineView.layoutParams as ViewGroup.MarginLayoutParams
        val paramsZoom = binding.llZoom.layoutParams as ViewGroup.MarginLayoutParams
        // Preview width is always the screen width. Height follows the ratio, for example 1080 px
        // wide gives 1440 px at 4:3, 1920 px at 16:9 and 1080 px at 1:1.
        paramsCameraView.width = Constants.screenWidth

        when (screenSizeType) {
            0 -> {
                //4:3
                paramsCameraView.height = paramsCameraView.width * 4 / 3
                topHeight = UIUtils.dip2px(activity, 130f)
            }
            1 -> {
                //16:9
                topHeight = UIUtils.dip2px(activity, 90f)
                paramsCameraView.height = paramsCameraView.width * 16 / 9
            }
            2 -> {
                //1:1
                paramsCameraView.height = paramsCameraView.width
                topHeight = UIUtils.dip2px(activity, 180f)
            }
            3 -> {
                //全屏
                paramsCameraView.height = binding.root.height
                topHeight = 0
            }
            else -> topHeight = 0
        }
        paramsCameraView.topMargin = topHeight
        paramsTopView.height = topHeight

        //没有调整之前的 防止错乱
        val bottomBgHeight = binding.vRoot.height - paramsTopView.height - paramsCameraView.height
        // Bottom mask height is whatever the root height leaves under the top mask and the
        // preview. For example, a 2340 px root with a 130 dp top and a 1440 px preview leaves 2340
        // − 1440 − top px.
        paramsBottomView.height = bottomBgHeight

        paramsGuideLine.topMargin = topHeight
        paramsGuideLine.height = paramsCameraView.height


        // The zoom row is lifted at least 180 dp plus 30 dp above the bottom, even when the bottom
        // mask is shorter than 180 dp.
        val secureHeight = UIUtils.dip2px(activity, 180f)
        val bottomHeight = if (bottomBgHeight < secureHeight) {
            secureHeight
        } else {
            bottomBgHeight
        }
        paramsZoom.bottomMargin = bottomHeight + UIUtils.dip2px(activity, 30f)

        binding.cameraView.layoutParams = paramsCameraView
        binding.vTopBg.layoutParams = paramsTopView
        binding.vBottomBg.layoutParams = paramsBottomView
        //把高度传给水印
        binding.tmvWatermark.setWatermarkAreaHeight(paramsTopView.height, paramsCameraView.height)
        binding.guideLineView.layoutParams = paramsGuideLine
        binding.guideLineView.updateLineView()
        binding.llZoom.layoutParams = paramsZoom
        // On the first call the camera view size is left alone; it is only pushed to the camera
        // view when the size changes later.
        if (!first) {
            binding.cameraView.setViewSize(paramsCameraView.width, paramsCameraView.height)
        }
    }

    /**
     * A negative requestCode opens the app-details settings with no result; otherwise the return
     * is routed through onActivityResult. MyApplication.allowLoadSplash is cleared before leaving
     * the app.
     */
    private fun goApplicationSetting(requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        MyApplication.allowLoadSplash = false
        // Every caller in this class passes a non-negative request code, so this goes through
        // startActivityForResult.
        if (requestCode < 0) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Both launchers are registered in onCreate, before the activity starts, as the Activity
     * Result API requires.
     */
    private fun initLauncher() {
        // The result map is ignored; each permission is checked again so that grants made earlier
        // also count.
        startPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result: Map<String, @JvmSuppressWildcards Boolean> ->
            val builder = StringBuilder("未授予")
            // Builds one prompt that names each missing permission, joined by a separator. Audio
            // only counts in the video tab, so a photo-tab user is never asked about the
            // microphone here.
            val cameraPer = activity.checkCameraPermission()
            val audioPer = activity.checkAudioPermission()
            val storagePer = activity.checkStoragePermission()
            val locationPer = activity.checkLocationPermission()
            var tip = false
            if (!cameraPer) {
                builder.append("相机")
                tip = true
            }
            if (!audioPer && activity.selectTab == SELECT_TAB_RECORD) {
                if (tip) {
                    builder.append("、")

                }
                builder.append("录音")
                tip = true
            }
            if (!storagePer) {
                if (tip) {
                    builder.append("、")

                }
                builder.append("存储")
                tip = true
            }
            if (!locationPer) {
                if (tip) {
                    builder.append("、")
                }
                builder.append("定位")
                tip = true
            }

            if (tip) {
                builder.append("权限，是否前往开启")
                tipDialog.show(builder.toString(), "去开启", object : TipDialog.OnEventListener {
                    override fun onConfirm() {
                        // When storage is missing on Android 11 and later, the confirm button goes
                        // to the all-files access screen. Otherwise it goes to app settings, whose
                        // return reopens the camera through tipCameraPerSettingRequestCode.
                        if (!storagePer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            activity.requestStoragePermission()
                        } else {
                            activity.goApplicationSetting(activity.tipCameraPerSettingRequestCode)
                        }
                    }
                })
            }

            // Even with other permissions missing, a granted camera is opened right away, on a new
            // thread after a 200 ms pause, as onCameraGrantResult also does.
            if (cameraPer) {
                CameraView.hasPermission = true
                Thread {
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                    }
                    binding.cameraView.open(binding.cameraView.cameraId)
                    binding.cameraView.stickerInit()
                }.start()
            }
        }
        // Unlike startPermissionRequest, this opens the camera through the view's post, on the
        // main thread. A refusal leads straight to app settings.
        tipCameraPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (activity.checkCameraPermission()) {
                CameraView.hasPermission = true
                binding.cameraView.post {
                    binding.cameraView.open(binding.cameraView.cameraId)
                    binding.cameraView.stickerInit()
                }
            } else {
                activity.goApplicationSetting(tipCameraPerSettingRequestCode)
            }
        }
    }

    /**
     * Wires every control. It needs sensorController and moreImageAdapter to already exist, which
     * onCreate ensures by calling initView and SensorController.getInstance first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        //返回键
        binding.back.setOnClickListener { onBackPressed() }
        //切换拍照模式 - 尺寸
        val screenSizeList = listOf(0, 1, 3, 2)
        // Cycles through screenSizeList rather than numeric order: 4:3 → 16:9 → full → 1:1 → 4:3.
        var screenSizeCount = 0
        // Ignored in the puzzle tab, so the 4:3 size forced by refreshSelectedTab stays for the
        // whole puzzle session.
        binding.imgScreenSize.setOnClickListener {
            if (selectTab == SELECT_TAB_PUZZLE) {
                return@setOnClickListener
            }
            if (!CameraView.hasPermission) {
                tipCameraPermission(false)
                return@setOnClickListener
            }
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            if (recordRunnable.recordFlag) {
                return@setOnClickListener
            }
            // Finds the current type's index and takes the next one, wrapping around. From 3
            // (index 2) it gives list[3] = 2; from 2 (index 3) it gives 4 % 4 = 0 → 0. An unknown
            // type gives indexOf −1, plus 1 = 0, which is 4:3.
            screenSizeCount = screenSizeList.indexOf(screenSizeType) + 1
            setScreenSizeType(screenSizeList[screenSizeCount % screenSizeList.size])
            flushScreenSizeType()
        }

        //闪光灯
        binding.imgLight.setOnClickListener {
            if (!CameraView.hasPermission) {
                tipCameraPermission(false)
                return@setOnClickListener
            }
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            if (recordRunnable.recordFlag) {
                return@setOnClickListener
            }
            //设备没有闪光灯时不处理
            if (!applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                return@setOnClickListener
            }
            // Steps the mode auto → on → off → auto.
            setTurnOnLight(
                when (isTurnOnLight) {
                    null -> true
                    true -> false
                    false -> null
                }
            )
            // In auto mode the torch stays off here; it is only lit briefly during a capture in
            // startTakePhotoInner.
            isAutoLight = (isTurnOnLight == null)
            binding.cameraView.switchLight(if (!isAutoLight) isTurnOnLight!! else false)
        }

        //定时
        binding.imgSchedule.setOnClickListener {
            if (!CameraView.hasPermission) {
                tipCameraPermission(false)
                return@setOnClickListener
            }
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            if (recordRunnable.recordFlag) {
                return@setOnClickListener
            }
            // The button cycles 0 → 3 → 5 → 0 s. Values 7, 10 and 20 can only come from the saved
            // preference applied in onCreate, and the next click from any of them goes back to 0.
            val delay = when (delayOnSecond) {
                0 -> 3
                3 -> 5
                else -> 0
            }
            setDelayOnSecond(delay)
        }

        //设置
        val recordSettingWindow = RecordSettingWindow(activity)
        // The settings window reports the official-watermark and guide-line switches back here;
        // each is applied to the preview at once.
        recordSettingWindow.setOfficialWatermarkStatusChangeCallback {
            binding.cameraView.flushSelfWater(it)
        }
        recordSettingWindow.setGuideLineStatusChangeCallback {
            binding.guideLineView.visibility = if (it) View.VISIBLE else View.GONE
        }
        binding.vSetting.setOnClickListener { recordSettingWindow.show() }


        // Every change pushes the zoom to the camera, shows the "Nx" label and refreshes
        // onTouchTime, so the hide timer waits another 3 s.
        binding.zoomSeekBar.setListener(object : ZoomSeekBar.OnSeekChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, fromUser: Boolean) {
                focusCallback.onTouchTime = System.currentTimeMillis()
                binding.tvSeekBar.visibility = View.VISIBLE
                binding.tvSeekBar.text = "${i}x"
                binding.zoomSeekBar.setProgress(i)
                binding.cameraView.setCameraZoom(i)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Preset buttons map types 0/1/2 to zoom values MIN_ZOOM (1), 5 and 10.
        setZoomOptionListener(binding.tvZoomMin, MIN_ZOOM - 1, MIN_ZOOM)
        setZoomOptionListener(binding.tvZoomMiddle, 1, 5)
        setZoomOptionListener(binding.tvZoomMax, 2, 10)

        // Progress is a percentage of the exposure range. For example, with min −4 and max 4
        // (total 8), a progress of 75 gives target (0.75 × 8) = 6, and −4 + 6 = 2 is sent to the
        // camera.
        binding.brightnessSeekBar.setListener(object : BrightnessSeekBar.OnSeekChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, fromUser: Boolean) {
                binding.tvSeekBar.text = "${i}%"
                binding.tvSeekBar.visibility = View.VISIBLE
                focusCallback.onTouchTime = System.currentTimeMillis()
                if (totalBrightness == 0) {
                    ToastUtil.showToast(activity, "该设备暂不支持调节亮度")
                } else {
                    val targetBrightness: Int = (i / 1.0 / 100 * totalBrightness).toInt()
                    val finalBrightness: Int = minBrightness + targetBrightness
                    binding.cameraView.setCameraBrightness(finalBrightness)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // The button appears selected while the popup is open: the show listener selects it and
        // the dismiss listener clears it. Column and max-tile changes from the popup go straight
        // into the grid and the adapter.
        val puzzleWindow = ImageMoreSelectWindow(activity, binding.topBar).also {
            it.setOnPopupWindowShowListener { selectPuzzleFormat(activity) }
            it.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    binding.puzzleFormat.isSelected = false
                }
            })
            it.currentTypeChangeCallback = { moreImageColumn -> setMoreImageColumns(moreImageColumn) }
            it.maxNumChangeCallback = { maxSize -> setMaxMoreImageSize(maxSize) }
        }
        binding.puzzleFormat.setOnClickListener { puzzleWindow.show() }

        // Without camera permission the touch is consumed and nothing happens. Front-camera
        // touches go to the camera view but return false, so no focus is attempted.
        binding.cameraView.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (CameraView.hasPermission) {
                    binding.cameraView.onTouch(event)
                    if (binding.cameraView.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        return false
                    }
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        val touchX = event.rawX
                        val touchY = event.rawY
                        // Turns the portrait tap point by 90° into the coordinates passed to
                        // onFocus. With a 1080×2340 screen, a tap at (540, 1170) maps to
                        // (1170×1080/2340, 540×2340/1080) = (540, 1170), the same centre point the
                        // sensor listener below uses.
                        val x2 = (touchY * Constants.screenWidth / Constants.screenHeight)
                        val y2 = ((Constants.screenWidth - touchX) * Constants.screenHeight / Constants.screenWidth)
                        val location = Point(x2.toInt(), y2.toInt())
                        binding.cameraView.onFocus(location, focusCallback)

                        // The focus ring is drawn only when the tap falls between the top and
                        // bottom masks, that is, on the visible preview.
                        if (touchY >= binding.vTopBg.height && touchY <= (UIUtils.getScreenHeight(activity) - binding.vBottomBg.height)) {
                            binding.focusImageView.startFocus(Point(touchX.toInt(), touchY.toInt()))
                        }
                    }
                }
                return true
            }
        })
        // Refocuses at the screen centre whenever the sensor controller reports movement; the
        // front camera is skipped, as with taps.
        sensorController!!.setCameraFocusListener {
            if (binding.cameraView.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) return@setCameraFocusListener
            val point = Point(Constants.screenWidth / 2, Constants.screenHeight / 2)
            binding.cameraView.onFocus(point, focusCallback)
        }

        // A range of 0..0 is treated as no exposure control, and totalBrightness stays 0.
        binding.cameraView.setOnCameraInitedCallBack { minBrightness: Int, currentBrightness: Int, maxBrightness: Int ->
            if (minBrightness == 0 && maxBrightness == 0) {
                ToastUtil.showToast(activity, "该设备暂不支持调节亮度")
            } else {
                // abs(min) + abs(max) equals max − min only when min ≤ 0 ≤ max. For min −4,
                // current 0 and max 4, the initial progress is (0 + 4) / 8 × 100 = 50.
                totalBrightness = abs(minBrightness) + abs(maxBrightness)
                this.minBrightness = minBrightness
                this.currentBrightness = currentBrightness
                binding.brightnessSeekBar.setProgress(((1.0 * (currentBrightness - minBrightness) / totalBrightness) * 100).toInt())
                //第一次的曝光进度条值
            }
        }
        // The callback is moved to the UI thread before the toast is shown.
        binding.cameraView.setOnFilterChangeListener {
            activity.runOnUiThread {
                if (it == MagicFilterType.NONE) {
                    Toast.makeText(activity, "当前没有设置滤镜--$it", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "当前滤镜切换为--$it", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Photos come back here after setTakePhoto(true). The watermark handed to the camera is
        // cleared and the on-screen overlay, hidden before the shot, is shown again.
        binding.cameraView.setPhotoByGl {
            activity.runOnUiThread {
                binding.cameraView.clearWaterMarker()
                binding.tmvWatermark.visibility = View.VISIBLE
                // Puzzle shots stay in memory as tiles. Other tabs write a temporary JPEG named
                // from the current time and open RecordAfterActivity with that path and the
                // watermark id.
                if (selectTab == SELECT_TAB_PUZZLE) {
                    bitmaps.add(it)
                    flushMoreImage()
                } else {
                    val savePath = Constants.getTempPath("", "daka_" + System.currentTimeMillis() + ".jpg")
                    BitmapUtils.saveBitmap(savePath, it)
                    RecordAfterActivity.launcher(activity, savePath, binding.tmvWatermark.watermarkId)
                }
            }
        }

        // Checks run in order: camera, then audio (video tab only), then storage. The first one
        // missing chooses the prompt, and storage gets the dedicated explanation.
        binding.imgCamera.setOnClickListener {
            if (!CameraView.hasPermission) {
                tipCameraPermission(false)
                return@setOnClickListener
            }
            if (selectTab == SELECT_TAB_RECORD && !checkAudioPermission()) {
                tipCameraPermission(false)
                return@setOnClickListener
            }
            if (checkStoragePermission()) {
                startTakePhoto()
            } else tipCameraPermission(true)
        }

        // A user pause passes false to pause/resume, while onPause and onResume pass true for the
        // automatic pause. The two are tracked separately in pausing and autoPausing.
        binding.tvRecordingPause.setOnClickListener {
            if (recordRunnable.pausing) {
                binding.cameraView.resume(false)
                recordRunnable.pausing = false
                binding.tvRecordingPause.isSelected = false
                binding.tvRecordingPause.text = "暂停"
            } else {
                binding.cameraView.pause(false)
                recordRunnable.pausing = true
                binding.tvRecordingPause.isSelected = true
                binding.tvRecordingPause.text = "继续"
            }
        }

        // Only clears the flag; RecordRunnable notices it on its next loop pass and stops the
        // recorder itself.
        binding.imgStopRecord.setOnClickListener { recordRunnable.recordFlag = false }

        //回退 - 取消拍摄
        binding.tvBackStep.setOnClickListener {
            // After confirmation, undo removes only the newest tile.
            if (bitmaps.size == 0) {
                ToastUtil.showToast(this, "还未拍照")
            } else {
                tipDialog.show("撤销后的照片将不可恢复,\n确定撤销吗?", object : TipDialog.OnEventListener {
                    override fun onConfirm() {
                        bitmaps.removeAt(bitmaps.size - 1)
                        flushMoreImage()
                    }
                })
            }
        }

        //连拍模式
        binding.tvMoreImageCancel.setOnClickListener {
            // Cancelling drops all tiles after confirmation, without saving.
            tipDialog.show("退出连拍将不保存刚才拍摄的所有照片", object : TipDialog.OnEventListener {
                override fun onConfirm() {
                    bitmaps.clear()
                    flushMoreImage()
                }
            })
        }

        //连拍模式 保存
        binding.tvMoreImageSave.setOnClickListener {
            saveMoreImage()
        }

        //拍照/录像模式switch
        binding.mwvWheelView.setOnWheelItemSelectedListener(object : MyWheelView.OnWheelItemSelectedListener {
            // Both wheel callbacks snap the wheel back to the current tab while recording, so the
            // mode cannot change mid-recording.
            override fun onWheelItemChanged(wheelView: MyWheelView, position: Int) {
                if (recordRunnable.recordFlag) {
                    binding.mwvWheelView.selectIndex(selectTab)
                    return
                }
                if (selectTab != position) {
                    setSelectTab(position)
                }
            }

            override fun onWheelItemSelected(wheelView: MyWheelView, position: Int) {
                if (recordRunnable.recordFlag) {
                    binding.mwvWheelView.selectIndex(selectTab)
                    return
                }
                if (selectTab != position) {
                    setSelectTab(position)
                }
            }
        })
        //相册选择
        binding.tvGalley.setOnClickListener {
            // Opening the album needs storage access; when it is missing, the storage explanation
            // dialog is shown instead.
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            if (checkStoragePermission()) {
                openAlbum()
            } else {
                tipCameraPermission(true)
            }
        }

        //点击美颜
        binding.tvFilter.setOnClickListener {
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            if (checkCameraPermission()) {
                // The filter window is built once and reused. Each time it opens it is refreshed
                // with the camera view's current filter and beauty level.
                if (filterWindow == null) {
                    filterWindow = FilterWindow(this)
                    filterWindow?.setTypeCallback { binding.cameraView.changeFilter(it) }
                    filterWindow?.setBeautyLevelChangeCallback { binding.cameraView.changeBeautyLevel(it) }
                }
                filterWindow?.let {
                    it.setShowBeauty(true)
                    it.setFilterType(binding.cameraView.filterType)
                    it.setBeautyLevel(binding.cameraView.beautyLevel)
                    // The window is shown above the bottom mask, using that mask's height.
                    it.show(binding.vBottomBg.height)
                }
            } else {
                tipCameraPermission(false)
            }
        }

        //结束拍摄
        binding.imgCameraClose.setOnClickListener { onBackPressed() }
        binding.tvWater.setOnClickListener {
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            // The watermark is initialised on first use. The puzzle tile strip is hidden while the
            // watermark dialog is open and restored in the puzzle tab when the dialog reports
            // back.
            if (binding.tmvWatermark.watermark == null) binding.tmvWatermark.initWatermark()
            binding.tmvWatermark.openBottomDialog()
            binding.clMoreImage.visibility = View.GONE
            binding.tmvWatermark.setOnDialogListener {
                if (selectTab == SELECT_TAB_PUZZLE) {
                    binding.clMoreImage.visibility = View.VISIBLE
                }
            }
        }
        //切换 前置摄像头/后置摄像头
        binding.imgCameraSwitch.setOnClickListener {
            if (!CameraView.hasPermission) {
                tipCameraPermission(false)
                return@setOnClickListener
            }
            if (isWaitingDelay) {
                return@setOnClickListener
            }
            if (recordRunnable.recordFlag) {
                return@setOnClickListener
            }
            // Switching to the front camera sets beauty level 3 and hides the flash. Going back to
            // the rear camera sets beauty level 0 and shows the flash, except in the puzzle tab,
            // which always hides it.
            binding.cameraView.switchCamera()
            if (binding.cameraView.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                binding.cameraView.changeBeautyLevel(3)
                binding.imgLight.visibility = View.GONE
            } else {
                binding.cameraView.changeBeautyLevel(0)
                binding.imgLight.visibility =
                    if (selectTab == SELECT_TAB_PUZZLE) View.GONE else View.VISIBLE
            }
        }
        binding.tmvWatermark.setOnEditWatermarkListener(object : TemplateView.OnEditWatermarkListener {
            // If the VIP prompt was already shown today to a signed-in non-member (memberStatus
            // not "1"), launcherVip is opened directly. Otherwise optionVip runs with option() as
            // its callback, and the time it was shown is saved.
            override fun onEditVip(watermark: TemplateWatermark) {
                watermarkEditOfVip = watermark
                val timestamp = SharePreferenceUtils.getShowVipTime(this@RecordedActivity)
                val isToday = DateUtils.isToDay(timestamp)
                if (isToday && !MyApplication.getUserInfo().isVisitor && "1" != MyApplication.getUserInfo().memberStatus) {
                    val vipLauncher = VipLauncher(this@RecordedActivity)
                    vipLauncher.launcherVip(false, editVipWatermarkRequestCode, 4)
                } else {
                    val vipLauncher = VipLauncher(this@RecordedActivity)
                    vipLauncher.optionVip(false, editVipWatermarkRequestCode) {
                        option()
                        true
                    }
                    SharePreferenceUtils.saveShowVipTime(this@RecordedActivity, System.currentTimeMillis())
                }
            }

            // Editing a normal watermark takes no action on this screen.
            override fun onEditNormal(watermark: TemplateWatermark, isOfficial: Boolean) {
            }
        })
    }

    /**
     * Receives autofocus results and owns the timer that hides the zoom and exposure tools after 3
     * s without interaction. Other code delays the hiding by setting onTouchTime.
     */
    class CameraAutoFocusCallback(private val activity: RecordedActivity) : Camera.AutoFocusCallback {
        /**
         * Time of the last interaction, in ms. The hide timer compares it against the current
         * time.
         */
        var onTouchTime: Long = 0
        /**
         * At most one timer exists: startListenerTools creates it only when it is null, and the
         * timer clears this field when it fires the hide.
         */
        var timer: Timer? = null
        override fun onAutoFocus(success: Boolean, camera: Camera) {
            Log.e("hero", "----onAutoFocus====$success")
            // Recomputes progress from the brightness reported when the camera opened, so every
            // focus puts exposure back to that level. For example, min −4, current 0 and total 8
            // give progress 50, then target 4 and final 0.
            val brightness = ((1.0 * (activity.currentBrightness - activity.minBrightness) / activity.totalBrightness) * 100).toInt()
            activity.binding.brightnessSeekBar.setProgress(brightness)
            val targetBrightness: Int = (brightness / 1.0 / 100 * activity.totalBrightness).toInt()
            val finalBrightness: Int = activity.minBrightness + targetBrightness
            //第一次的曝光进度条值
            activity.binding.cameraView.setCameraBrightness(finalBrightness)
            activity.binding.brightnessSeekBar.visibility = View.VISIBLE
            activity.binding.llZoom.visibility = View.VISIBLE
            // Shows the exposure bar and zoom row, then restarts the 3 s countdown from now.
            onTouchTime = System.currentTimeMillis()
            startListenerTools()
            if (success) {
                activity.binding.focusImageView.onFocusSuccess()
            } else {
                activity.binding.focusImageView.onFocusFailed()
            }
        }

        /**
         * Polls every 100 ms on the Timer's own thread, so view changes are posted to the UI
         * thread.
         */
        fun startListenerTools() {
            if (timer == null) {
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        // Once 3000 ms pass since onTouchTime, the tools are hidden and the timer
                        // cancels itself, so the next interaction must call this method again.
                        if (System.currentTimeMillis() - onTouchTime > 3000) {
                            activity.runOnUiThread {
                                activity.binding.brightnessSeekBar.visibility = View.INVISIBLE
                                activity.binding.zoomSeekBar.visibility = View.INVISIBLE
                                activity.binding.tvSeekBar.visibility = View.INVISIBLE
                                activity.binding.llZoom.visibility = View.GONE
                            }
                            timer?.cancel()
                            timer = null
                        }
                    }
                }, 0, 100)
            }
        }
    }

    /**
     * Only camera permission is requested at startup. Location is handled only if it is already
     * granted; otherwise onCameraGrantResult asks for it after the camera is granted.
     */
    private fun initPermission() {
        CameraView.hasPermission = checkCameraPermission()
        if (!CameraView.hasPermission) {
            requestCameraPermission()
        } else {
            onCameraGrantResult(true)
        }
        if (checkLocationPermission()) {
            onLocationGrantResult(true)
        }
    }

    /**
     * Collects every missing permission for the current tab and shows an explanation first. The
     * system request starts only when the user confirms.
     */
    private fun requestMissingPermissions() {
        val permissions = ArrayList<String>()
        if (!checkCameraPermission()) {
            permissions.add(Manifest.permission.CAMERA)
        }
        // Audio is requested only in the video tab, as in the prompt built by
        // startPermissionRequest.
        if (!checkAudioPermission() && selectTab == SELECT_TAB_RECORD) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        // The read/write pair is added whenever checkStoragePermission is false, including on
        // Android 11 and later, where that check reads all-files access.
        if (!checkStoragePermission()) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (!checkLocationPermission()) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // With nothing missing, no dialog is shown.
        if (!permissions.isEmpty()) {
            PermissionRequestDialog(activity).show(permissions, object : PermissionRequestDialog.OnEventListener {
                override fun onConfirm() {
                    startPermissionRequest!!.launch(permissions.toTypedArray())
                }
            })
        }

    }

    private fun initTip() {
        // The banner appears only when the GPS provider is off. Returning from the location
        // settings hides it again if GPS is now on.
        if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            binding.clLocTip.visibility = View.VISIBLE

            binding.tvLocIgnore.setOnClickListener { binding.clLocTip.visibility = View.GONE }
            binding.tvLocSetting.setOnClickListener {
                MyApplication.allowLoadSplash = false
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), gpsTipSettingRequestCode)
            }
        }
    }

    /**
     * Builds the grid and adapter before initListener needs them, and sets zoom to MIN_ZOOM with
     * the 1x preset selected.
     */
    private fun initView() {
        initTip()
        // The layout is sized after the root has been measured, because flushScreenSizeType reads
        // root heights.
        binding.vRoot.post { flushScreenSizeType() }
        binding.imgCamera.setImageResource(if (selectTab == SELECT_TAB_RECORD) R.drawable.ic_home_capture_video else R.drawable.ic_home_capture_photo)
        binding.mwvWheelView.setItems(listOf("视频", "拍照", "拼图"))
        binding.mwvWheelView.selectIndex(selectTab)
        val gridLayoutManager = GridLayoutManager(activity, moreImageColumns)
        binding.gvMoreImage.layoutManager = gridLayoutManager
        moreImageAdapter = MoreImageAdapter(activity)
        binding.gvMoreImage.adapter = moreImageAdapter
        moreImageAdapter?.setMaxSize(maxMoreImageSize)
        binding.zoomSeekBar.setProgress(MIN_ZOOM)
        binding.cameraView.setCameraZoom(MIN_ZOOM)
        changeZoomUI(MIN_ZOOM - 1)
    }

    /**
     * Sets the shared permission flag first, so that every click guard sees the new state.
     */
    private fun onCameraGrantResult(isGranted: Boolean) {
        CameraView.hasPermission = isGranted
        if (!isGranted) {
            return
        }
        // Location is requested only after the camera is granted, so the two system prompts come
        // one after another.
        if (!checkLocationPermission()) {
            requestLocationPermission()
        }
        // The camera is opened off the main thread after a 200 ms pause; the InterruptedException
        // only cuts the pause short.
        Thread {
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
            }
            binding.cameraView.open(binding.cameraView.cameraId)
            binding.cameraView.stickerInit()
        }.start()
    }

    /**
     * Location services are initialised only once location is granted.
     */
    private fun onLocationGrantResult(isGranted: Boolean) {
        if (isGranted) {
            MyApplication.getmInstance().initBaiduSDK()
        }
    }

    /**
     * The chosen image returns to onActivityResult under openAlbumChooseRequestCode.
     */
    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK, null)
        /* 设置数据类型 */intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        /* 取得相片后返回本画面 */startActivityForResult(
            intent,
            openAlbumChooseRequestCode
        )
    }

    /**
     * Either a chosen VIP watermark or a remaining grant opens the editor, and the grant counter
     * is used up in both cases.
     */
    private fun option() {
        if (watermarkEditOfVip != null || VipLauncher.hasVipGrantAmount()) {
            val intent = Intent(activity, TemplateEditActivity::class.java)
            intent.putExtra("watermark_id", watermarkEditOfVip)
            startActivity(intent)
            ToastUtil.showToast(activity, "成功解锁编辑此Vip水印")
            VipLauncher.useVipGrantAmount()
        }
    }

    /**
     * Stitches the tiles into one ARGB_8888 image row by row, then writes it to the album off the
     * main thread.
     */
    private fun optionSaveMoreImage() {
        ToastUtil.showToast(activity, "保存中。。。")
        // Every tile is placed on a grid stepped by the first tile's width and height.
        val oneWidth = bitmaps[0].width
        val oneHeight = bitmaps[0].height
        // Width is one row of columns, or fewer when there are fewer tiles. For example, 2 tiles
        // of 1000 px in 3 columns give 2000 px, and 5 tiles give 3000 px.
        val needMaxWidth = if (bitmaps.size >= moreImageColumns) moreImageColumns * oneWidth else bitmaps.size * oneWidth
        // Rows are the tile count divided by columns, rounded up. For example, 5 tiles in 3
        // columns give 2 rows, so 1500 px for 750 px tiles.
        val needMaxHeight = (if (bitmaps.size % moreImageColumns == 0) bitmaps.size / moreImageColumns else bitmaps.size / moreImageColumns + 1) * oneHeight
        val bitMap = Bitmap.createBitmap(needMaxWidth, needMaxHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitMap)
        // maxI is count / columns + 1, one more row than needed when the count divides evenly. For
        // example, 6 tiles in 3 columns give 3, and the third row is skipped because getOrNull
        // returns null for positions 6–8.
        val maxI = bitmaps.size / moreImageColumns + 1
        for (i in 0 until maxI) {
            for (j in 0 until moreImageColumns) {
                val position = i * moreImageColumns + j
                bitmaps.getOrNull(position)?.let {
                    // 第三个参数用来设置 左边距，第四个参数设置 顶部边距
                    canvas.drawBitmap(it, (j * oneWidth).toFloat(), (i * oneHeight).toFloat(), null)
                }
            }
        }
        // The album write runs on the io scheduler and the result is handled on the main thread.
        // If saveToAlbum returns null, onError reports the failure and leaves the tiles in place.
        Observable.create { emitter: ObservableEmitter<String> ->
            val filePath =
                BitmapUtils.saveToAlbum(activity, "daka_pintu_" + System.currentTimeMillis() + ".jpg", bitMap)
            // onNext returns Unit, so the elvis branch only runs when saveToAlbum returns null.
            filePath?.let { emitter.onNext(it) } ?: return@create emitter.onError(IOException("album write failed"))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                // Asks the gallery to index the new file.
                override fun onNext(s: String) {
                    Utils.notifyMediaToGallery(activity, File(s))
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast(activity, "保存失败！")
                }
                // The tiles are cleared only after a successful save.
                override fun onComplete() {
                    ToastUtil.showToast(activity, "保存成功！")
                    bitmaps.clear()
                    flushMoreImage()
                }
            })
    }

    /**
     * 选中具体某个tab
     */
    private fun refreshSelectedTab() {
        // Each tab sets the shutter icon and turns the puzzle layout on or off.
        when (selectTab) {
            SELECT_TAB_RECORD -> {
                binding.imgCamera.setImageResource(R.drawable.ic_home_capture_video)
                changePuzzleMode(false)
            }
            SELECT_TAB_TAKE_PHOTO -> {
                binding.imgCamera.setImageResource(R.drawable.ic_home_capture_photo)
                changePuzzleMode(false)
            }
            SELECT_TAB_PUZZLE -> {
                ToastUtil.showToast(this, "连续拍照，拼成一张")
                // The puzzle tab forces the 4:3 size. The size button is then ignored until the
                // user leaves the tab, so all tiles share one frame shape.
                if (screenSizeType != 0) {
                    setScreenSizeType(0)
                    flushScreenSizeType()
                }
                binding.imgCamera.setImageResource(R.drawable.ic_home_capture_photo)
                changePuzzleMode(true)
            }
        }
        // The puzzle-format button shows only in the puzzle tab, and the flash button is hidden in
        // that tab.
        binding.puzzleFormat.visibility = if (selectTab == SELECT_TAB_PUZZLE) View.VISIBLE else View.GONE
        binding.imgLight.visibility = if (selectTab == SELECT_TAB_PUZZLE) View.GONE else View.VISIBLE
    }

    /**
     * The answer arrives in onRequestPermissionsResult under perCameraRequestCode.
     */
    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), perCameraRequestCode)
    }

    private fun requestLocationPermission() {
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityCompat.requestPermissions(activity, permissions, perLocationRequestCode)
    }

    /**
     * On Android 11 and later this opens the all-files access screen, and only if access is not
     * yet given. Older versions get the runtime read/write request.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // 此标志只在 Android 11 设备上可用   和 仍然使用旧版存储权限不兼容
            if (!Environment.isExternalStorageManager()) {
                startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), perStorageRequestCode)
        }
    }


    /**
     * An empty grid gets a toast. Non-VIP users see the VIP dialog; everyone else goes through
     * optionVip, whose callback runs the stitch-and-save.
     */
    private fun saveMoreImage() {
        if (bitmaps.size == 0) {
            ToastUtil.showToast(this, "请先拍照！")
            return
        }

        val userInfo = MyApplication.getUserInfo()
        //非会员弹出会员提示
        val vipLauncher = VipLauncher(this)
        if (userInfo.isNotVip) {
            showVipDialog()
        } else {
            vipLauncher.optionVip {
                optionSaveMoreImage()
                true
            }
        }
    }

    /**
     * The value is stored before the icon lookup, so an unknown value still becomes the countdown
     * length and only the icon stays unchanged.
     */
    private fun setDelayOnSecond(second: Int) {
        this.delayOnSecond = second
        val resId: Int = when (second) {
            0 -> R.drawable.ic_option_delay_0
            3 -> R.drawable.ic_option_delay_3
            5 -> R.drawable.ic_option_delay_5
            7 -> R.drawable.ic_option_delay_7
            10 -> R.drawable.ic_option_delay_10
            20 -> R.drawable.ic_option_delay_20
            else -> return
        }
        binding.imgSchedule.setImageResource(resId)
    }

    /**
     * Keeps the field and the adapter limit in step; startTakePhoto checks the field.
     */
    private fun setMaxMoreImageSize(maxSize: Int) {
        maxMoreImageSize = maxSize
        moreImageAdapter?.setMaxSize(maxMoreImageSize)
    }

    /**
     * A new layout manager is needed because a GridLayoutManager's span is set here at
     * construction. optionSaveMoreImage reads the same field.
     */
    private fun setMoreImageColumns(moreImageColumn: Int) {
        moreImageColumns = moreImageColumn
        val gridLayoutManager = GridLayoutManager(activity, moreImageColumns)
        binding.gvMoreImage.layoutManager = gridLayoutManager
    }

    /**
     * As with setDelayOnSecond, the type is stored even when the icon lookup finds no match.
     */
    private fun setScreenSizeType(sizeType: Int) {
        this.screenSizeType = sizeType
        val resId: Int = when (sizeType) {
            3 -> R.drawable.ic_option_scale_all
            0 -> R.drawable.ic_option_scale_4_3
            1 -> R.drawable.ic_option_scale_16_9
            2 -> R.drawable.ic_option_scale_1_1
            else -> return
        }
        binding.imgScreenSize.setImageResource(resId)
    }

    /**
     * Setting the field alone leaves the icons and the puzzle layout stale; refreshSelectedTab
     * updates them.
     */
    private fun setSelectTab(position: Int) {
        selectTab = position
        refreshSelectedTab()
    }

    /**
     * The when covers all three Boolean? states, so every value gets an icon.
     */
    private fun setTurnOnLight(isTurnOnLight: Boolean?) {
        this.isTurnOnLight = isTurnOnLight
        val resId: Int = when (isTurnOnLight) {
            true -> R.drawable.ic_option_light_on
            false -> R.drawable.ic_option_light_off
            null -> R.drawable.ic_option_light_auto
        }
        binding.imgLight.setImageResource(resId)
    }

    /**
     * The confirm button opens the VIP purchase flow through VipLauncher.
     */
    private fun showVipDialog() {
        val dialog = VipDialog(activity)
        dialog.setTitle("该功能为VIP专属")
        dialog.setOnConfirmed {
            val vipLauncher = VipLauncher(activity)
            vipLauncher.launcherVip()
        }
        dialog.show(supportFragmentManager, this@RecordedActivity.localClassName)
    }

    /**
     * Ignores presses while a countdown is running, so overlapping countdowns cannot start.
     */
    private fun startTakePhoto() {
        if (isWaitingDelay) {
            return
        }

        // Stops puzzle shooting once the tile count reaches maxMoreImageSize (9 by default).
        if (selectTab == SELECT_TAB_PUZZLE && bitmaps.size >= maxMoreImageSize) {
            ToastUtil.showToast(activity, "连拍拼图已满")
            return
        }
        //计时拍摄
        if (delayOnSecond > 0) {
            // isWaitingDelay stays true until onFinish, which is the only place that clears it.
            isWaitingDelay = true
            binding.tvDelayNumber.visibility = View.VISIBLE
            val playSound = SharePreferenceUtils.getTakePhotoSound(activity)
            // Ticks every 1000 ms for delayOnSecond × 1000 ms; the shutter feedback and the
            // capture happen in onFinish.
            object : CountDownTimer((delayOnSecond * 1000).toLong(), 1000) {
                override fun onFinish() {
                    isWaitingDelay = false
                    binding.tvDelayNumber.visibility = View.GONE
                    takePhotoEffects(playSound)
                    startTakePhotoInner()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the seconds left, so 2999 ms shows 2. The countdown
                    // sound plays only while the displayed value is above 0.
                    val s = (millisUntilFinished / 1000).toInt()
                    binding.tvDelayNumber.text = s.toString()
                    if (s > 0) {
                        countdownEffects(playSound)
                    }
                }
            }.start()
        } else {
            takePhotoEffects(SharePreferenceUtils.getTakePhotoSound(activity))
            startTakePhotoInner()
        }
    }

    /**
     * Hands the watermark to the camera view and starts the capture or the recording. Afterwards
     * the watermark is cleared again in setPhotoByGl or at the end of RecordRunnable.
     */
    private fun startTakePhotoInner() {
        //自动补光灯
        if (isAutoLight) {
            // In auto mode the torch is on for 1000 ms around the capture; the Handler posts the
            // turn-off on the main looper.
            binding.cameraView.switchLight(true)
            Handler().postDelayed({ binding.cameraView.switchLight(false) }, 1000)
        }

        // The overlay's bitmap and its left/top offsets are passed on, so the camera view can draw
        // the watermark into the output at the same place.
        val waterBitMap = binding.tmvWatermark.watermarkBitmap
        if (waterBitMap != null) {
            val watermarkLeft = binding.tmvWatermark.leftDistance
            val watermarkTop = binding.tmvWatermark.topDistance
            println("水印top前: $watermarkTop")
            binding.cameraView.setWaterMarker(watermarkLeft, watermarkTop, waterBitMap)
        }
        // The on-screen overlay is hidden so it is not shown twice during capture or recording.
        binding.tmvWatermark.visibility = View.GONE


        when (selectTab) {
            SELECT_TAB_RECORD -> {
                // A press while already recording starts nothing; stopping goes through
                // imgStopRecord.
                if (!recordRunnable.recordFlag) {
                    recordThread.execute(recordRunnable)
                    changeRecordingView(true)
                }
            }
            else -> {
                // The finished photo comes back through the setPhotoByGl callback set in
                // initListener.
                binding.cameraView.setTakePhoto(true)
            }
        }
    }

    /**
     * Sound and vibration each follow their own preference. Sound uses the value the caller read;
     * vibration reads its preference at this point.
     */
    private fun takePhotoEffects(playSound: Boolean) {
        Log.v("mTAG", "Play: $playSound")
        if (playSound) {
            if (soundManager == null) soundManager = SoundManager(this)
            soundManager?.play(0)
        }

        val vibrate = SharePreferenceUtils.getTakePhotoVibrate(activity)
        if (vibrate) {
            Log.v("mTAG", "Vibrate")
            // Vibrator patterns start with a delay, so this waits 500 ms, vibrates for 500 ms, and
            // −1 means it does not repeat.
            vibrator?.vibrate(longArrayOf(500, 500), -1)
        }
    }

    /**
     * true explains the storage permission and routes to the matching settings screen. false
     * re-runs the combined request in requestMissingPermissions.
     */
    private fun tipCameraPermission(isWriteStorage: Boolean = false) {
        // On older Android versions the confirm button opens app settings, and on return
        // onActivityResult reopens the camera if it is granted by then.
        if (isWriteStorage) {
            tipDialog.show("获取存储权限用于保存您拍摄的照片至手机相册，或选择本地相册图片进行编辑", "去开启", object : TipDialog.OnEventListener {
                override fun onConfirm() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // 此标志只在 Android 11 设备上可用   和 仍然使用旧版存储权限不兼容
                        requestStoragePermission()
                    } else {
                        goApplicationSetting(tipCameraPerSettingRequestCode)
                    }
                }
            })
        } else {
            requestMissingPermissions()
        }
    }

    /**
     * Registered while the activity is being constructed, which the API allows as long as it
     * happens before the activity starts.
     */
    var activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val selectedImage = data.data
                    if (selectedImage != null) {
                        // 处理返回的图片Uri
                        if (onImageSelectedListener != null) {
                            onImageSelectedListener!!(selectedImage)
                        }
                    }
                }
            }
        }

    /**
     * Set by outside code; the launcher above passes a picked image Uri to it only for RESULT_OK
     * with non-null data.
     */
    var onImageSelectedListener: ((Uri) -> Unit)? = null

    /**
     * Dispatches on request code in a fixed order; the first matching branch wins.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Returning from settings re-checks the permission, because a result code does not say
        // whether the user changed it.
        if (requestCode == cameraPerSettingRequestCode) {
            if (checkCameraPermission()) onCameraGrantResult(true)
        } else if (requestCode == locationPerSettingRequestCode) {
            if (checkLocationPermission()) onLocationGrantResult(true)
        } else if (requestCode == gpsTipSettingRequestCode) {
            // locationManager is set in onCreate, before any settings screen can return here.
            if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                binding.clLocTip.visibility = View.GONE
            }
        } else if (requestCode == tipCameraPerSettingRequestCode) {
            // Here the camera is reopened through post, on the main thread, not through
            // onCameraGrantResult's background thread.
            if (checkCameraPermission()) {
                CameraView.hasPermission = true
                binding.cameraView.post {
                    binding.cameraView.open(binding.cameraView.cameraId)
                    binding.cameraView.stickerInit()
                }
            }
        } else if (requestCode == openAlbumChooseRequestCode) {
            // 相册选择
            if (intent != null) {
                // The picked Uri is sent to EditLocalPictureActivity as the "uri" parcelable. Only
                // a null intent skips this; the result code is not checked.
                val data = intent.data
                // 切换使用 Uri

                val intent = Intent(this, EditLocalPictureActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("uri",data)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        } else if (requestCode == editVipWatermarkRequestCode || resultCode == 202) {
            Log.d("answer", "onActivityResult: " + !MyApplication.getUserInfo().isVip + " == " + !VipLauncher.hasVipGrantAmount() + " == " + !MyApplication.getUserInfo().isFreeVip)
            // Also reached for result code 202 from any request code not matched above. Users
            // without VIP, grants or a free VIP get the watch-an-ad-or-buy dialog, whose callback
            // runs option().
            if (MyApplication.getUserInfo().isNotVip && !VipLauncher.hasVipGrantAmount() && !MyApplication.getUserInfo().isFreeVip) {
                SeeAdOrVipDialog(activity, "编辑会员水印") {
                    option()
                }
            }
        } else if (requestCode == goToImageReport) {
            // Both the wheel and the tab state return to the photo tab.
            binding.mwvWheelView.selectIndex(SELECT_TAB_TAKE_PHOTO)
            setSelectTab(SELECT_TAB_TAKE_PHOTO)
        }
    }

    /**
     * Back first closes an open watermark dialog, and only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (binding.tmvWatermark.isOpenedForDialog) {
            binding.tmvWatermark.closeBottomDialog()
            return
        }
        super.onBackPressed()
    }

    /**
     * The order matters: the binding before any view access; initView and the sensor controller
     * before initListener; launchers in onCreate; and permissions last, since they may open the
     * camera at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setActivityBarStyle(activity)
        binding = ActivityRecordeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Log.v("mTAG", "onCreate")
        // A watermark passed in by launcher(context, watermarkData) is shown before anything else
        // is set up.
        val watermarkData = intent.getParcelableExtra<TemplateWatermark?>("watermark_data")
        if (watermarkData != null) {
            binding.tmvWatermark.setData(watermarkData)
        }
        // The tab extra defaults to the current tab, so with no extra nothing changes.
        val tempTab = intent.getIntExtra("tab", selectTab)
        if (tempTab != selectTab) setSelectTab(tempTab)

        // Both system services are fetched once here and used later without null checks.
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        soundManager = SoundManager(activity)

        sensorController = SensorController.getInstance()
        initView()
        initListener()
        // The delay and flash chosen from the launcher's top bar; the buttons cycle on from them.
        setDelayOnSecond(SharePreferenceUtils.getDelayOnSecond(this))
        setTurnOnLight(SharePreferenceUtils.getTurnOnLight(this))
        isAutoLight = (isTurnOnLight == null)
        // With the flash saved as "on", the torch is lit at start; auto and off leave it dark.
        if (isTurnOnLight == true) binding.cameraView.switchLight(true)

        initLauncher()
        // The isRegistered check keeps register from being called twice for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val adUtils = ADPlayerUtils(activity)
        adUtils.showInnerFullAd()
        // Permission handling is the last step of onCreate.
        initPermission()
    }

    /**
     * The focus timer is cancelled so its thread stops touching views. A running recording is
     * stopped and recordThread ends after it. After threadPool.shutdown, later tasks are dropped
     * silently.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        binding.tmvWatermark.onActivityDestroy()
        // The timer is set to null as well, so that a later startListenerTools would create a new
        // one.
        if (focusCallback.timer != null) {
            focusCallback.timer!!.cancel()
            focusCallback.timer = null
        }
        threadPool.shutdown()
        recordRunnable.recordFlag = false
        recordThread.shutdown()
    }

    /**
     * EventBus picks the onMessageEvent overload by event class and delivers it on the main
     * thread. A TemplateWatermark replaces the overlay's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(watermark: TemplateWatermark) {
        Log.v("mTAG", "EventBus Get: ${watermark.id}")
        binding.tmvWatermark.setData(watermark)
    }

    /**
     * Only an active recording that the user has not paused is auto-paused, so onResume resumes
     * exactly what onPause paused.
     */
    override fun onPause() {
        super.onPause()
        if (recordRunnable.recordFlag && !recordRunnable.pausing) {
            binding.cameraView.pause(true)
            recordRunnable.autoPausing = true
        }
        // The camera view is only told to pause when the camera could have been opened.
        if (CameraView.hasPermission) {
            binding.cameraView.onPause()
        }
        binding.tmvWatermark.onActivityPause()
    }

    /**
     * perCameraRequestCode comes from initPermission. In the video tab the camera only counts as
     * granted when audio is granted as well.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == perCameraRequestCode) {
            if (selectTab == SELECT_TAB_RECORD) {
                onCameraGrantResult(checkCameraPermission() && checkAudioPermission())
            } else {
                onCameraGrantResult(checkCameraPermission())
            }
        } else if (requestCode == perLocationRequestCode) {
            onLocationGrantResult(checkLocationPermission())
        } else if (requestCode == perStorageRequestCode) {
            // Storage denial only gets a toast; the permission is asked for again on the next
            // action that needs it.
            if (!checkStoragePermission()) {
                ToastUtil.showToast(this, "请授予App读写文件的权限")
            }
        }
    }

    /**
     * Any Int? event shows the in-app full-screen ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Int?) {
        val adUtils = ADPlayerUtils(this)
        adUtils.showInnerFullAd()
    }

    /**
     * Location changes only cause the watermark to reload its location data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(poiInfo: MyPoiInfo) {
        binding.tmvWatermark.updateLocationData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EB_AddressLevel) {
        binding.tmvWatermark.updateLocationData()
    }

    /**
     * Camera resume runs on the pool thread so the main thread does not wait on the camera. The
     * permission is checked again because it may have changed in settings meanwhile.
     */
    override fun onResume() {
        super.onResume()
        threadPool.execute {
            CameraView.hasPermission = activity.checkCameraPermission()
            if (CameraView.hasPermission) binding.cameraView.onResume()
            // Clears autoPausing only after resuming, so RecordRunnable's time count starts again
            // only once the recorder is running.
            if (recordRunnable.recordFlag && recordRunnable.autoPausing) {
                binding.cameraView.resume(true)
                recordRunnable.autoPausing = false
            }
        }
        // Read again on each resume so that a change made in the settings window is applied.
        binding.guideLineView.visibility = if (SharePreferenceUtils.getReferenceLineStatus(this)) View.VISIBLE else View.GONE
    }

    /**
     * Runs one recording on recordThread: it starts the recorder and counts time in 50 ms steps,
     * posting each full second to the UI. It then stops, and either discards short clips or hands
     * the file to RecordAfterActivity.
     */
    class RecordRunnable(private val activity: RecordedActivity) : Runnable {
        /**
         * Built as a field when the runnable is constructed, with the activity, so its no-argument
         * Handler binds to the main looper and handleMessage runs on the UI thread.
         */
        private val recordTimeHandler: MyRecordTimeHandler = MyRecordTimeHandler(activity)
        @Volatile
        var recordFlag = false

        @Volatile
        var pausing = false

        @Volatile
        var autoPausing = false

        /**
         * run() resets all flags itself, so state left by an earlier recording does not carry
         * over.
         */
        override fun run() {
            recordFlag = true
            pausing = false
            autoPausing = false
            var timeCount: Long = 0L
            val currentTime = System.currentTimeMillis()
            // The file name comes from the start time in ms, so every recording gets its own path.
            activity.savePath = Constants.getPath("record/", "daka_video_" + currentTime + ".mp4")
            try {
                activity.binding.cameraView.savePath = activity.savePath
                activity.binding.cameraView.startRecord()
                // Time only advances while neither pausing (user pause) nor autoPausing (set by
                // onPause) is set. The loop ends when recordFlag is cleared by the stop button or
                // onDestroy, or once timeCount passes MAX_TIME. With 50 ms steps that is 60 050 ms at most.
                while (timeCount <= MAX_TIME && recordFlag) {
                    if (!pausing && !autoPausing) {
                        Thread.sleep(TIME_STEP)
                        timeCount += TIME_STEP
                        // Only full-second counts are posted: 1000, 2000 and so on, 20 steps
                        // apart.
                        if (timeCount % 1000 == 0L) {
                            val msg = Message()
                            msg.obj = timeCount
                            msg.what = 0
                            recordTimeHandler.sendMessage(msg)
                        }
                    }
                }
                // Cleared here as well, because the loop can also end at MAX_TIME, and click
                // guards read this flag.
                recordFlag = false
                activity.binding.cameraView.stopRecord()
                // Recordings under 2000 ms of counted time are thrown away: the UI is reset and
                // nothing is opened. For example, stopping at 1950 ms counts as too short.
                if (timeCount < 2000) {
                    activity.runOnUiThread {
                        activity.binding.cameraView.clearWaterMarker()
                        activity.changeRecordingView(false)
                        activity.binding.tmvWatermark.visibility = View.VISIBLE
                        activity.binding.tvRecordingTime.text = "00:00"
                        Toast.makeText(activity, "录像时间太短", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                activity.runOnUiThread {
                    Toast.makeText(activity, "视频处理中...", Toast.LENGTH_SHORT).show()
                }
                // Waits 2 s after stopRecord before handing the file on.
                Thread.sleep(2000)
                recordComplete(activity.savePath)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed start or stop ends the recording and gives the controls back.
                recordFlag = false
                activity.runOnUiThread {
                    activity.binding.cameraView.clearWaterMarker()
                    activity.changeRecordingView(false)
                    activity.binding.tmvWatermark.visibility = View.VISIBLE
                    activity.binding.tvRecordingTime.text = "00:00"
                }
                return
            }
        }

        /**
         * Resets the recording UI, registers the video with the gallery and opens
         * RecordAfterActivity with the same path and watermark id used for photos.
         */
        private fun recordComplete(path: String?) {
            activity.runOnUiThread {
                Log.d("lzy", "run: " + activity.binding.tmvWatermark.watermarkId)
                activity.binding.cameraView.clearWaterMarker()
                activity.changeRecordingView(false)
                activity.binding.tmvWatermark.visibility = View.VISIBLE
                activity.binding.tvRecordingTime.text = "00:00"
                Utils.notifyMediaToGallery(activity, File(path))
                RecordAfterActivity.launcher(activity, path, activity.binding.tmvWatermark.watermarkId)
            }
        }

        /**
         * Updates the recording clock on the UI thread. The weak reference and the isDestroyed
         * check drop messages that arrive after the activity is gone.
         */
        class MyRecordTimeHandler(activity: RecordedActivity) : Handler() {
            private val weakReference: WeakReference<RecordedActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val activity = weakReference.get()
                if (activity == null || activity.isDestroyed) {
                    return
                }
                val timeCount = msg.obj as Long
                // msg.obj holds the elapsed ms, which is turned into whole seconds for the label;
                // 5000 ms becomes 5.
                activity.binding.tvRecordingTime.text =
                    StringUtils.getRecordTimeText(timeCount / 1000)
            }
        }

        companion object {
            /**
             * 60 000 ms cap. Since the loop tests timeCount <= MAX_TIME, one more step still runs
             * once the count reaches it.
             */
            private const val MAX_TIME = 60 * 1000
            private const val TIME_STEP = 50L
        }
    }

    companion object {
        /**
         * Must match the wheel item order set in initView: 0, 1, 2.
         */
        const val SELECT_TAB_RECORD: Int = 0 // 视频
        const val SELECT_TAB_TAKE_PHOTO: Int = 1 // 拍照
        const val SELECT_TAB_PUZZLE: Int = 2 // 拼图
        private const val SELECT_TAB_REPORT: Int = 3 // 快报

        /**
         * Zoom value of the first preset; MIN_ZOOM − 1 (0) is that preset's type index in
         * changeZoomUI.
         */
        private const val MIN_ZOOM = 1

        /**
         * Static forms of the permission checks for callers that have only a Context.
         */
        @JvmStatic
        fun checkCameraPermission(context: Context): Boolean{
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }
        @JvmStatic
        fun checkAudioPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        }
        /**
         * Opens this screen with a watermark that onCreate shows right away.
         */
        @JvmStatic
        fun launcher(context: Context, watermarkData: TemplateWatermark?) {
            val intent = Intent(context, RecordedActivity::class.java)
            intent.putExtra("watermark_data", watermarkData)
            context.startActivity(intent)
        }
        /**
         * Opens this screen on a given tab, which onCreate reads back from the "tab" extra.
         */
        @JvmStatic
        fun launcher(context: Context, selectTab: Int?) {
            val intent = Intent(context, RecordedActivity::class.java)
            intent.putExtra("tab", selectTab)
            context.startActivity(intent)
        }
        /**
         * Called from the puzzle-format popup's show listener to mark the button selected; the
         * popup's dismiss listener clears it.
         */
        @JvmStatic
        fun selectPuzzleFormat(activity: RecordedActivity) {
            activity.binding.puzzleFormat.isSelected = true
        }

    }

}
