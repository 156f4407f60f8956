/*
 * Builds the tab screen and the top-bar popups, and keeps no choice in fields. Each popup writes
 * its pick straight to SharePreferenceUtils and is shown again with the value read fresh at tap
 * time. The menu dialog is found by the tag "menu", and bindMenu wires its callbacks whether the
 * dialog was just built or restored.
 */
package com.lorrotix.jilu

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lorrotix.jilu.dialog.MenuDialog
import com.lorrotix.jilu.dialog.OptionDelayWindow
import com.lorrotix.jilu.dialog.OptionLightWindow
import com.lorrotix.jilu.ui.home.HomeFragment
import com.lorrotix.jilu.ui.mine.MineFragment
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.ToastUtil

/**
 * Launcher: the 首页 and 我的 tabs, and a top bar with the menu and the light picker. The chosen
 * delay and light are saved for RecordedActivity and handed back to the popups, so they stay marked.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var tabHome: TextView
    private lateinit var tabMine: TextView
    /**
     * A field because bindMenu's schedule callback needs it after onCreate returns.
     */
    private lateinit var delayWindow: OptionDelayWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabHome = findViewById(R.id.tab_home)
        tabMine = findViewById(R.id.tab_mine)
        tabHome.setOnClickListener { selectTab(true) }
        tabMine.setOnClickListener { selectTab(false) }
        // Runs on every create, so after recreation the home tab is shown again even if 我的 was
        // open.
        selectTab(true)

        val topBar = findViewById<View>(R.id.top_bar)
        delayWindow = OptionDelayWindow(this, topBar)
        delayWindow.onDelayListener = OptionDelayWindow.OnDelayListener { SharePreferenceUtils.saveDelayOnSecond(this, it) }
        val lightWindow = OptionLightWindow(this, topBar)
        lightWindow.onLightListener = OptionLightWindow.OnLightListener { SharePreferenceUtils.saveTurnOnLight(this, it) }

        findViewById<View>(R.id.img_light).setOnClickListener { lightWindow.show(SharePreferenceUtils.getTurnOnLight(this)) }
        // A menu restored after recreation gets its callbacks back too.
        (supportFragmentManager.findFragmentByTag("menu") as MenuDialog?)?.let { bindMenu(it) }
        findViewById<View>(R.id.img_menu).setOnClickListener {
            val menuDialog = MenuDialog()
            bindMenu(menuDialog)
            menuDialog.show(supportFragmentManager, "menu")
        }
    }

    private fun bindMenu(menuDialog: MenuDialog) {
        // The menu is dismissed first, then the delay popup opens with the delay stored at that
        // moment.
        menuDialog.scheduleCallback = {
            menuDialog.dismiss()
            delayWindow.show(SharePreferenceUtils.getDelayOnSecond(this))
        }
        menuDialog.screenSizeCallback = { nextScreenSize() }
    }

    private fun selectTab(home: Boolean) {
        tabHome.isSelected = home
        tabMine.isSelected = !home
        val fragment: Fragment = if (home) HomeFragment() else MineFragment()
        // A new fragment is made on each tap, so the tab left behind keeps no state; commitNow
        // swaps it in before selectTab returns.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitNow()
    }

    /** Steps the camera ratio that RecordedActivity restores, in its order 4:3, 16:9, 全屏, 1:1. */
    private fun nextScreenSize() {
        // Stored codes in step order. Stored 1 (16:9) sits at index 1, so the next is order[2] = 3
        // (全屏); stored 2 (1:1) sits at index 3 and wraps to order[0] = 0 (4:3). A value missing
        // from the list gives index -1, which also lands on 0.
        val order = listOf(0, 1, 3, 2)
        val next = order[(order.indexOf(SharePreferenceUtils.getScreenSize(this)) + 1) % order.size]
        SharePreferenceUtils.saveScreenSize(this, next)
        ToastUtil.showToast(this, "画面比例：" + SCREEN_SIZE_NAMES[next])
    }

    companion object {
        /**
         * Indexed by stored code, not by step order: code 2 is 1:1 and code 3 is 全屏.
         */
        private val SCREEN_SIZE_NAMES = arrayOf("4:3", "16:9", "1:1", "全屏")
    }
}
