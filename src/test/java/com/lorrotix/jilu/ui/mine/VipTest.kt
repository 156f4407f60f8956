/*
 * Checks how the app gates VIP features for visitors and members. The current user sits in
 * MyApplication and is read by activities and dialogs, so @Before resets it to a visitor and each
 * test that needs a member sets memberStatus "1" itself. mine() opens the mine tab of MainActivity
 * and taps its VIP entry; the tests then follow the started intents into BillingActivity, whose
 * pay button here gives result code 202 with a toast and leaves the user non-VIP, and into the VIP
 * and ad-or-VIP dialogs shown from the camera.
 */
package com.lorrotix.jilu.ui.mine

import android.Manifest
import android.hardware.Camera
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrotix.jilu.MainActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.billing.BillingActivity
import com.lorrotix.jilu.dialog.MenuDialog
import com.lorrotix.jilu.dialog.SeeAdOrVipDialog
import com.lorrotix.jilu.dialog.VipDialog
import com.lorrotix.jilu.ui.camera.RecordedActivity
import com.lorrotix.jilu.ui.editwater.TemplateEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VipTest {
    @Before
    fun visitor() = MyApplication.setUserInfo(UserInfo.visitor())

    private fun mine(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Switches to the mine tab, then taps go_vip; the caller checks what that started or
        // toasted.
        main.findViewById<View>(R.id.tab_mine).performClick()
        main.findViewById<View>(R.id.go_vip).performClick()
        return main
    }

    @Test
    fun nonVipGoVipOpensBillingWhichNeverPays() {
        val intent = shadowOf(mine()).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent.component!!.className)
        val billing = Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get()
        billing.findViewById<View>(R.id.btnBillingPay).performClick()
        // Pay ends the billing screen with result code 202 and a toast, and the user stays
        // non-VIP.
        assertEquals(202, shadowOf(billing).resultCode)
        assertEquals("此处无法使用支付服务，未支付", ShadowToast.getTextOfLatestToast())
        assertFalse(MyApplication.getUserInfo().isVip)
    }

    @Test
    fun vipIsToldOnMineAndInMenu() {
        // memberStatus "1" is the only field set to make this user a member.
        MyApplication.setUserInfo(UserInfo().apply { memberStatus = "1" })
        val main = mine()
        assertEquals("您已是尊贵的Vip用户", ShadowToast.getTextOfLatestToast())
        // Clearing the toasts makes sure the next check sees the menu's own toast, not the one
        // from the mine tab.
        ShadowToast.reset()
        main.findViewById<View>(R.id.img_menu).performClick()
        ShadowLooper.idleMainLooper()
        (main.supportFragmentManager.findFragmentByTag("menu") as MenuDialog).binding.tvGoVip.performClick()
        assertEquals("您已是尊贵的Vip用户", ShadowToast.getTextOfLatestToast())
        // Neither entry started an activity for a member; nothing was popped before, so null
        // covers both taps.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun nonVipSavingPuzzleIsOfferedVip() {
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage permissions are granted, and the external directory is placed under
        // the app's cache directory.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir(app.cacheDir.path + "/sd")
        // Registers a camera with id 0 so the preview can open a device.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val camera = Robolectric.buildActivity(RecordedActivity::class.java).setup().get()
        camera.binding.mwvWheelView.getChildAt(2).performClick()
        var device: Camera? = null
        // Polls up to 100 times, 20 ms apart (about 2 seconds), reading the camera view's private
        // camera field until it is set and previewing, since it may not be ready right after
        // setup.
        for (i in 1..100) {
            device = ReflectionHelpers.getField(camera.binding.cameraView, "camera")
            if (device != null && shadowOf(device).isPreviewing) break
            Thread.sleep(20)
        }
        camera.binding.imgCamera.performClick()
        // The !! fails here if polling ended without a device.
        val size = device!!.parameters.previewSize
        // One preview frame in the NV21 layout takes width × height × 3 / 2 bytes, e.g. 640×480
        // gives 460800; it is fed to the preview callback as the captured picture.
        shadowOf(device).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2))
        camera.binding.tvMoreImageSave.performClick()
        // Idling lets the dialog fragment be attached before it is looked up.
        ShadowLooper.idleMainLooper()
        // Exactly one VipDialog fragment must exist; single fails on none or several.
        val dialog = camera.supportFragmentManager.fragments.filterIsInstance<VipDialog>().single().dialog!!
        assertEquals("该功能为VIP专属", dialog.findViewById<TextView>(R.id.tvVipTitle).text)
        dialog.findViewById<View>(R.id.tvVipConfirm).performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(camera).nextStartedActivity.component!!.className)
    }

    @Test
    fun vipWatermarkEditNeedsVip() {
        val camera = Robolectric.buildActivity(RecordedActivity::class.java).setup().get()
        // Clears starts recorded during setup so the next started intent comes from the edit
        // click.
        val shadow = shadowOf(camera).apply { clearNextStartedActivities() }
        camera.binding.tvWater.performClick()
        val list = camera.findViewById<LinearLayout>(R.id.watermark_list)
        // Picks the first panel entry whose title contains VIP.
        val vipItem = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.watermark_item_title).text.contains("VIP") }
        vipItem.findViewById<View>(R.id.watermark_item_edit).performClick()
        val billing = shadow.nextStartedActivity
        assertEquals(BillingActivity::class.java.name, billing.component!!.className)
        val pay = Robolectric.buildActivity(BillingActivity::class.java, billing).setup().get()
        pay.findViewById<View>(R.id.btnBillingPay).performClick()
        // Feeds billing's result code back to the camera as the answer to that billing request;
        // the camera then shows SeeAdOrVipDialog.
        shadow.receiveResult(billing, shadowOf(pay).resultCode, null)
        val dialog = ShadowDialog.getLatestDialog() as SeeAdOrVipDialog
        assertEquals("编辑会员水印", dialog.findViewById<TextView>(R.id.tvVipTitle).text)
        // The other option reports that no ad is available and starts nothing.
        dialog.findViewById<View>(R.id.tvVipOther).performClick()
        assertEquals("暂无可观看的广告", ShadowToast.getTextOfLatestToast())
        assertNull(shadow.nextStartedActivity)

        // After becoming a member, the same edit button opens TemplateEditActivity directly.
        MyApplication.setUserInfo(UserInfo().apply { memberStatus = "1" })
        vipItem.findViewById<View>(R.id.watermark_item_edit).performClick()
        assertEquals(TemplateEditActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }
}
