package com.lorrotix.jilu.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.lorrotix.jilu.R
import com.lorrotix.jilu.adUtils.ADPlayerUtils
import com.lorrotix.jilu.ui.mine.VipLauncher
import com.lorrotix.jilu.utils.ToastUtil

/**
 * Shown on construction. A watched rewarded ad grants one use and runs the callback; "开通会员" opens VIP.
 */
class SeeAdOrVipDialog(activity: Activity, title: String, callback: () -> Unit) : Dialog(activity) {
    init {
        setContentView(R.layout.dialog_vip)
        findViewById<TextView>(R.id.tvVipTitle).text = title
        val seeAd = findViewById<TextView>(R.id.tvVipOther)
        seeAd.setText(R.string.vip_see_ad)
        seeAd.setOnClickListener {
            val shown = ADPlayerUtils(activity).showRewardAd {
                VipLauncher.addVipGrantAmount()
                callback()
            }
            if (shown) dismiss() else ToastUtil.showToast(activity, context.getString(R.string.ad_none))
        }
        findViewById<TextView>(R.id.tvVipConfirm).setOnClickListener {
            dismiss()
            VipLauncher(activity).launcherVip()
        }
        show()
    }
}
