// Stand-in for the one-tap carrier login SDK: there is no carrier here, so every attempt reports
// failure and the caller falls back to LoginActivity. No carrier page shows, so none is cancelled.
package com.lorrotix.jilu.ui.login

import android.app.Activity

@Suppress("UNUSED_PARAMETER")
class LoginHelper(activity: Activity) {
    private var failed: (() -> Unit)? = null

    fun setLoginFailedCallback(callback: () -> Unit) {
        failed = callback
    }

    fun setLoginCancelCallback(callback: () -> Unit) {}

    fun startLogin() {
        failed?.invoke()
    }
}
