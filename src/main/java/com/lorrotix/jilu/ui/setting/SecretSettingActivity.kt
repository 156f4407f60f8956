/*
 * The content line acts as a button that opens Android's app-details settings for this package.
 */
package com.lorrotix.jilu.ui.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.lorrotix.jilu.ui.mine.MineTextActivity

/** One row that opens the system's permission page for this app. */
class SecretSettingActivity : MineTextActivity("隐私设置") {
    override fun content() = "应用权限管理（前往系统设置） >"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, which inflates binding; touching the lateinit binding earlier
        // would throw.
        binding.tvContent.setOnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        }
    }
}
