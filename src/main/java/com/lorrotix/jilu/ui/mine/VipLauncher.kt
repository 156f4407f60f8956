package com.lorrotix.jilu.ui.mine

import android.app.Activity
import android.content.Intent
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.billing.BillingActivity

/** Opens the membership purchase screen and gates VIP-only actions. */
class VipLauncher(private val activity: Activity) {

    fun launcherVip() = launcherVip(true, -1, 0)

    /** A negative requestCode opens the purchase screen without waiting for its result. */
    @Suppress("UNUSED_PARAMETER")
    fun launcherVip(isShowAd: Boolean, requestCode: Int, from: Int) {
        activity.startActivityForResult(Intent(activity, BillingActivity::class.java), requestCode)
    }

    fun optionVip(callback: () -> Boolean) = optionVip(true, -1, callback)

    /** Runs the callback for a VIP user or while a grant remains, else opens the purchase screen. */
    fun optionVip(isShowAd: Boolean, requestCode: Int, callback: () -> Boolean) {
        if (MyApplication.getUserInfo().isVip || hasVipGrantAmount()) callback()
        else launcherVip(isShowAd, requestCode, 0)
    }

    companion object {
        /** One-off unlocks earned by watching a rewarded ad. */
        private var grantAmount = 0

        fun addVipGrantAmount() { grantAmount++ }

        @JvmStatic
        fun hasVipGrantAmount() = grantAmount > 0

        @JvmStatic
        fun useVipGrantAmount() { if (grantAmount > 0) grantAmount-- }
    }
}
