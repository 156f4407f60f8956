package com.lorrotix.jilu.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import com.lorrotix.jilu.R
import com.lorrotix.jilu.utils.SharePreferenceUtils
import razerdp.basepopup.BasePopupWindow

/** Camera settings: official watermark on/off and the saved reference-line switch. */
class RecordSettingWindow(activity: Activity) : BasePopupWindow(activity) {
    private var officialCallback: ((Boolean) -> Unit)? = null
    private var guideLineCallback: ((Boolean) -> Unit)? = null

    init {
        val root = LayoutInflater.from(activity).inflate(R.layout.parts_record_setting, null)
        setContentView(root)
        setPopupGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        root.findViewById<CompoundButton>(R.id.parts_official_switch).setOnCheckedChangeListener { _, on -> officialCallback?.invoke(on) }
        root.findViewById<CompoundButton>(R.id.parts_guide_switch).apply {
            isChecked = SharePreferenceUtils.getReferenceLineStatus(activity)
            setOnCheckedChangeListener { _, on ->
                SharePreferenceUtils.saveReferenceLineStatus(activity, on)
                guideLineCallback?.invoke(on)
            }
        }
    }

    fun setOfficialWatermarkStatusChangeCallback(callback: (Boolean) -> Unit) {
        officialCallback = callback
    }

    fun setGuideLineStatusChangeCallback(callback: (Boolean) -> Unit) {
        guideLineCallback = callback
    }

    fun show() = showPopupWindow()
}
