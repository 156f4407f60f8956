// Stand-in for the ad SDK, which is not rebuilt here: no ad is ever shown or rewarded.
package com.lorrotix.jilu.adUtils

import android.app.Activity

@Suppress("UNUSED_PARAMETER")
class ADPlayerUtils(activity: Activity) {

    /** Interstitial ad: there is none, so nothing shows. */
    fun showInnerFullAd() {}

    /** Rewarded ad: returns whether one was shown; there is none, so onReward never runs. */
    fun showRewardAd(onReward: () -> Unit): Boolean = false
}
