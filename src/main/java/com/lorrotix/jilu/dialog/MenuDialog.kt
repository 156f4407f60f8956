/*
 * A DialogFragment shows a menu as a transparent, full-width panel pinned to the top of the
 * screen. It offers a keep-originals toggle stored in shared preferences, a VIP entry, links to
 * three activities and two actions handed back to the host. The lifecycle sets the order of work.
 * onCreate applies the full-screen style, onCreateView inflates the binding and onViewCreated
 * wires the listeners. onStart then adjusts the dialog window.
 */
package com.lorrotix.jilu.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.databinding.DialogMenuBinding
import com.lorrotix.jilu.ui.mine.ContactUsActivity
import com.lorrotix.jilu.ui.mine.SettingActivity
import com.lorrotix.jilu.ui.mine.SuggestionActivity
import com.lorrotix.jilu.ui.mine.VipLauncher
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.ToastUtil

class MenuDialog : DialogFragment() {
    lateinit var binding: DialogMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and assigned only here. initView, called from onViewCreated, runs
        // after this and depends on it.
        binding = DialogMenuBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Window attributes are applied in onStart, where the dialog window exists.
        // FLAG_LAYOUT_NO_LIMITS lets the panel lay out beyond the usual screen bounds.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.apply {
            back.setOnClickListener {
                dismiss()
            }

            // The toggle state is read from preferences each time the view is created. A click
            // flips the shown state, saves it and then displays it, so the view and the stored
            // value stay in step.
            imgSaveOld.isSelected = SharePreferenceUtils.getKeepOriginStatus(activity)
            vSaveOld.setOnClickListener {
                val saveOld = !imgSaveOld.isSelected
                SharePreferenceUtils.saveKeepOriginStatus(activity, saveOld)
                imgSaveOld.isSelected = saveOld
            }


            // The ad-close and go-VIP views share one listener. A VIP user gets a toast and
            // nothing more, and anyone else is sent through VipLauncher.
            arrayOf(binding.closeAd, binding.tvGoVip).onEach {
                it.setOnClickListener {
                    if (MyApplication.userInfo.isVip) {
                        ToastUtil.showToast(requireContext(), "您已是尊贵的Vip用户")
                        return@setOnClickListener
                    }
                    VipLauncher(requireActivity()).launcherVip()
                }
            }

            contactUs.setOnClickListener {
                openActivity(ContactUsActivity::class.java)
            }

            suggest.setOnClickListener {
                openActivity(SuggestionActivity::class.java)
            }

            imgSetting.setOnClickListener {
                openActivity(SettingActivity::class.java)
            }

            imgScreenSize.setOnClickListener {
                screenSizeCallback?.invoke()
            }

            imgSchedule.setOnClickListener {
                scheduleCallback?.invoke()
            }
        }

    }

    private fun openActivity(c: Class<out Activity>) {
        // requireContext throws if the fragment is detached, and these clicks arrive only while
        // its view exists.
        startActivity(Intent(requireContext(), c))
    }

    /**
     * Both are null until the host sets them, and a click does nothing while they are null. They
     * are plain fields, so the host sets them again on a recreated fragment.
     */
    var scheduleCallback: (() -> Unit)? = null
    var screenSizeCallback: (() -> Unit)? = null
}
