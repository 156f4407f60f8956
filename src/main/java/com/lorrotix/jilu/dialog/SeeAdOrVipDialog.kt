package com.lorrotix.jilu.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.lorrotix.jilu.R
import com.lorrotix.jilu.adUtils.ADPlayerUtils
import com.lorrotix.jilu.ui.mine.VipLauncher
import com.lorrotix.jilu.utils.ToastUtil

/**
 * Shown on construction. A rewarded ad grants one use and runs the callback; "开通会员" opens VIP.
 */
class SeeAdOrVipDialog(activity: Activity, title: String, callback: () -> Unit) : Dialog(activity) {
    init {
        setContentView(R.layout.dialog_see_ad_or_vip)
        findViewById<TextView>(R.id.tvSeeAdTitle).text = title
        findViewById<TextView>(R.id.tvSeeAd).setOnClickListener {
            dismiss()
            val shown = ADPlayerUtils(activity).showRewardAd {
                VipLauncher.addVipGrantAmount()
                callback()
            }
            if (!shown) ToastUtil.showToast(activity, activity.getString(R.string.ad_none))
        }
        findViewById<TextView>(R.id.tvSeeAdGoVip).setOnClickListener {
            dismiss()
            VipLauncher(activity).launcherVip()
        }
        show()
    }
}
