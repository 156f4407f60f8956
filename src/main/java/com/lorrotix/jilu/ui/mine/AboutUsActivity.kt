/*
 * Shows the app's name and the installed version name under the title 关于我们.
 */
package com.lorrotix.jilu.ui.mine

import com.lorrotix.jilu.R

class AboutUsActivity : MineTextActivity("关于我们") {
    @Suppress("DEPRECATION")
    override fun content() =
        getString(R.string.app_name) + "\n版本 " + packageManager.getPackageInfo(packageName, 0).versionName
}
