/*
 * Home screen whose four buttons lead to gallery editing, the image report screen and two camera
 * tabs, each gated by a permission check. Storage access is checked the same way for the two image
 * buttons: if it is missing, a shared TipDialog explains why and sends the user to a settings
 * screen. Returns from the gallery picker and from app settings come back through
 * onActivityResult, matched by the request-code fields, and continue the flow the user started.
 * The camera buttons only check camera (and audio) permission and launch RecordedActivity on a
 * chosen tab either way.
 */
package com.lorrotix.jilu.ui.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.databinding.FragmentHomeBinding
import com.lorrotix.jilu.dialog.TipDialog
import com.lorrotix.jilu.ui.camera.RecordedActivity
import com.lorrotix.jilu.ui.editimage.EditLocalPictureActivity
import com.lorrotix.jilu.ui.editimage.ImageReportActivity
import com.lorrotix.jilu.utils.Utils

class HomeFragment : Fragment() {

    lateinit var binding : FragmentHomeBinding
    /**
     * Each code comes from its own Utils.getRequestCode() call; onActivityResult matches results
     * by equality, so the album, album-settings and report-settings codes must differ from one
     * another.
     */
    private val openAlbumChooseRequestCode = Utils.getRequestCode()
    private val perStorageRequestCode = Utils.getRequestCode()
    private val tipAlbumPerSettingRequestCode = Utils.getRequestCode()
    private val tipReportPerSettingRequestCode = Utils.getRequestCode()

    /**
     * True only when both read and write statuses are PERMISSION_GRANTED.
     */
    private fun checkStoragePermission() : Boolean {

        val perWriteStatus : Int
        val perReadStatus : Int

        // From API 30 both statuses come from the single all-files-access flag, so they are always
        // equal there; below 30 the two runtime permissions are checked separately and both must
        // be granted.
        if (Build.VERSION.SDK_INT >= 30) {

            perWriteStatus = if (Environment.isExternalStorageManager()) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            perReadStatus = if (Environment.isExternalStorageManager()) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED

        } else {

            perWriteStatus = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            perReadStatus = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)

        }

        return perReadStatus == PackageManager.PERMISSION_GRANTED && perWriteStatus == PackageManager.PERMISSION_GRANTED
    }

    private fun goApplicationSetting(requestCode : Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        // The flag is cleared before the user leaves for the settings screen.
        MyApplication.allowLoadSplash = false
        // A negative code opens settings without expecting a result; any other code lets
        // onActivityResult resume the flow when the user comes back.
        if (requestCode < 0) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, requestCode)
        }
    }

    private fun openAlbum() {
        // The picker is limited to images in shared external storage, and its result arrives under
        // openAlbumChooseRequestCode.
        val openPictureIntent = Intent(Intent.ACTION_PICK)
        openPictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(openPictureIntent, openAlbumChooseRequestCode)
    }

    private fun requestStoragePermission() {
        // On API 30 and above the all-files-access screen is opened with startActivity, so
        // returning from it reaches no branch of onActivityResult and the user must tap the button
        // again; below 30 the runtime permission prompt is used instead.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivity(intent)
            }
        } else {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(requireActivity(), permissions, perStorageRequestCode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    fun initView() {

        // One dialog instance is shared by the edit and report buttons; only the listener passed
        // to show() differs.
        val tipDialog = TipDialog(requireContext())

        binding.imageEdit.setOnClickListener {
            if (checkStoragePermission())
                openAlbum()
            else
                tipDialog.show("获取存储权限用于保存您拍摄的照片至手机相册，或选择本地相册图片进行编辑", "去开启", object : TipDialog.OnEventListener {
                    override fun onConfirm() {
                        // API 30+ goes to the all-files-access screen, while older versions go to
                        // the app details page for the album request code.
                        if (Build.VERSION.SDK_INT >= 30)
                            requestStoragePermission()
                        else
                            goApplicationSetting(tipAlbumPerSettingRequestCode)
                    }
                })

        }

        binding.imageReport.setOnClickListener {
            if (checkStoragePermission()) {


                startActivity(Intent(requireContext(), ImageReportActivity::class.java))

            } else {
                // Coming back from settings here opens ImageReportActivity once storage is granted.
                tipDialog.show("获取存储权限用于保存您拍摄的照片至手机相册，或选择本地相册图片进行编辑", "去开启", object : TipDialog.OnEventListener {
                    override fun onConfirm() {
                        if (Build.VERSION.SDK_INT >= 30)
                            requestStoragePermission()
                        else
                            goApplicationSetting(tipReportPerSettingRequestCode)
                    }
                })
            }

        }

        binding.imageMore.setOnClickListener {

            // If the camera permission is missing, the dialog's confirm still launches the puzzle
            // tab; no permission is requested from this fragment.
            if (RecordedActivity.checkCameraPermission(requireContext())) {

                RecordedActivity.launcher(requireContext(), RecordedActivity.SELECT_TAB_PUZZLE)

            } else  TipDialog(requireContext()).show("边拍边拼功能需要相机访问权限，是否继续前往？",
                "继续", object : TipDialog.OnEventListener {
                        override fun onConfirm() {
                            RecordedActivity.launcher(requireContext(), RecordedActivity.SELECT_TAB_PUZZLE)

                        }
                    })
        }

        binding.imageVideo.setOnClickListener {

            // Both camera and audio permission are required to skip the dialog; confirming it
            // launches the record tab regardless.
            if (RecordedActivity.checkCameraPermission(requireContext())
                && RecordedActivity.checkAudioPermission(requireContext())
            ) {
                RecordedActivity.launcher(requireContext(), RecordedActivity.SELECT_TAB_RECORD)
            } else TipDialog(requireContext()).show("视频打卡功能需要相机及录音访问权限，是否继续前往？",
                "继续", object : TipDialog.OnEventListener {
                    override fun onConfirm() {
                        RecordedActivity.launcher(requireContext(), RecordedActivity.SELECT_TAB_RECORD)

                    }
                })

        }
    }

    /**
     * resultCode is never checked, so what happens next depends only on the returned data or on
     * the permission state at that moment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //result of open gallery
        if (requestCode == openAlbumChooseRequestCode) {

            // A null intent, as when the picker is backed out of, opens nothing.
            if (data != null) {
                val mUri = data.data
                val mIntent = Intent(requireContext(), EditLocalPictureActivity::class.java)
                val mBundle = Bundle()
                // The picked image URI is passed under the key "uri" for EditLocalPictureActivity
                // to read.
                mBundle.putParcelable("uri", mUri)
                mIntent.putExtras(mBundle)
                startActivity(mIntent)
            }

        } else if (requestCode == tipAlbumPerSettingRequestCode) {
            // This runs on any return from settings, whatever the resultCode, so storage
            // permission is checked again.
            if (checkStoragePermission()) openAlbum()
        } else if (requestCode == tipReportPerSettingRequestCode && checkStoragePermission()) {
            startActivity(Intent(requireContext(), ImageReportActivity::class.java))
        }
    }
}
