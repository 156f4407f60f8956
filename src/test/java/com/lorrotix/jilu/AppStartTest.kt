/*
 * Robolectric checks of the main screen. The first test checks that it opens on the home fragment
 * and that the mine tab swaps in MineFragment and marks the tab selected. The second drives the
 * menu: its screen-size row changes the saved camera ratio and shows a toast. The menu survives an
 * activity recreation, and its schedule row then opens a popup window.
 */
package com.lorrotix.jilu

import android.view.View
import com.lorrotix.jilu.ui.home.HomeFragment
import com.lorrotix.jilu.ui.mine.MineFragment
import com.lorrotix.jilu.utils.SharePreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * setup() takes each new activity through create, start and resume, so views and the first
     * fragment exist before any test runs.
     */
    private val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = screen.get()

    @Test
    fun opensOnHomeAndSwitchesToMine() {
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_content) is HomeFragment)
        activity.findViewById<View>(R.id.tab_mine).performClick()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_content) is MineFragment)
        assertTrue(activity.findViewById<View>(R.id.tab_mine).isSelected)
    }

    @Test
    fun menuScreenSizeStepsTheSavedCameraRatio() {
        activity.findViewById<View>(R.id.img_menu).performClick()
        // The menu is a fragment tagged "menu"; idling the main looper lets its transaction commit
        // before it is looked up.
        ShadowLooper.idleMainLooper()
        // The lookup runs again on every call because recreation replaces the fragment and its
        // views.
        fun menuRow(id: Int) = activity.supportFragmentManager.findFragmentByTag("menu")!!.requireView().findViewById<View>(id)
        menuRow(R.id.img_screen_size).performClick()
        assertEquals(1, SharePreferenceUtils.getScreenSize(activity))
        assertEquals("画面比例：16:9", ShadowToast.getTextOfLatestToast())
        menuRow(R.id.img_screen_size).performClick()
        // the menu stays open through recreation, and its rows still work
        screen.recreate()
        // Lets the recreated activity restore the menu fragment before its rows are clicked.
        ShadowLooper.idleMainLooper()
        menuRow(R.id.img_screen_size).performClick()
        assertEquals(2, SharePreferenceUtils.getScreenSize(activity))
        menuRow(R.id.img_screen_size).performClick()
        assertEquals(0, SharePreferenceUtils.getScreenSize(activity))
        menuRow(R.id.img_schedule).performClick()
        // The popup is checked through the last popup window the application recorded.
        assertTrue(shadowOf(activity.application).latestPopupWindow.isShowing)
    }
}
