/*
 * Drives the mine tab and the account screens it opens against a local AccountServer, with a fresh
 * server for each test. Before each test the app is pointed at that server through the jilu.server
 * property, the two network clients are cleared and the user is reset to a visitor, so no test
 * takes over another's session. Screens open the way a user opens them: a row click must start the
 * expected activity, and that intent is then built into a real activity. Server replies arrive off
 * the main thread, so waitFor sleeps and drains the main looper in turns until a condition holds.
 */
package com.lorrotix.jilu.account

import android.app.Activity
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrotix.jilu.MainActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.WebViewActivity
import com.lorrotix.jilu.bean.LoginInfo
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.databinding.FragmentMineBinding
import com.lorrotix.jilu.net.LoginNet
import com.lorrotix.jilu.net.Net
import com.lorrotix.jilu.net.ServerApi
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.server.AccountServer
import com.lorrotix.jilu.ui.login.LogOutActivity
import com.lorrotix.jilu.ui.login.LoginActivity
import com.lorrotix.jilu.ui.mine.AboutUsActivity
import com.lorrotix.jilu.ui.mine.ContactUsActivity
import com.lorrotix.jilu.ui.mine.MineFragment
import com.lorrotix.jilu.ui.mine.PersonalCenterActivity
import com.lorrotix.jilu.ui.mine.PersonalizedActivity
import com.lorrotix.jilu.ui.mine.SuggestionActivity
import com.lorrotix.jilu.ui.setting.SecretSettingActivity
import com.lorrotix.jilu.utils.JsonParser
import com.lorrotix.jilu.utils.SharePreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: AccountServer
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var mine: FragmentMineBinding
    /**
     * A signed-in phone user; guestStatus 2 is the value the phone-login test expects after a real
     * login.
     */
    private val phoneUser = UserInfo().apply { userId = "7"; phoneNo = "13812345678"; guestStatus = 2; iconPath = "" }

    @Before
    fun setUp() {
        server = AccountServer.start(0)
        // The server port changes on every run, so the property is set for each test and removed
        // again in tearDown.
        System.setProperty("jilu.server", "http://127.0.0.1:${server.port}/")
        Net.get().clear()
        LoginNet.get().clear()
        // Every test starts as a visitor, whatever the previous test left behind.
        MyApplication.setUserInfo(UserInfo.visitor())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("jilu.server")
    }

    /** Starts the app and opens the 我的 tab. */
    private fun openMine() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tab_mine).performClick()
        // single() fails the test unless exactly one MineFragment exists after the tab click.
        mine = main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().binding
    }

    /** Clicks [row] on 我的 and starts the screen it asks for. */
    private fun <T : Activity> open(row: View, screen: Class<T>): T {
        row.performClick()
        // Robolectric only records started activities. The intent is taken here, its target class
        // is checked, and it is then built by hand, so the new screen gets exactly the extras the
        // row sent.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Network answers arrive on other threads: run the main looper until [done], at most 5 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // The condition is checked first, so an answer that has already arrived returns at once;
        // otherwise the loop sleeps 10 ms and runs main-thread work, failing with "timed out"
        // after 5 s.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Typed shorthand for findViewById, used by the tests on any screen.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    @Test
    fun headerShowsVisitorThenMaskedPhoneWithVipTagOnlyForVip() {
        openMine()
        assertEquals("点击登录", mine.tvUserName.text.toString())
        assertEquals(R.drawable.ic_default_head_photo, shadowOf(mine.imgHeadPhoto.drawable).createdFromResId)
        for (vip in listOf(false, true)) {
            phoneUser.memberStatus = if (vip) "1" else "0"
            MyApplication.setUserInfo(phoneUser)
            // The header is read after a pause and resume. The same number shows masked both
            // times, keeping the first three and last four digits, while the VIP tag follows
            // memberStatus "1" or "0".
            main.pause().resume()
            assertEquals("138****5678", mine.tvUserName.text.toString())
            assertEquals(if (vip) View.VISIBLE else View.GONE, mine.imgVipTag.visibility)
        }
    }

    @Test
    fun visitorLogsInWithPhoneNumber() {
        openMine()
        val login = open(mine.vGoLogin, LoginActivity::class.java)
        login.view<View>(R.id.btn_submit).performClick()
        // An empty number is refused with a toast before anything is sent.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.view<EditText>(R.id.et_input).setText("13812345678")
        login.view<View>(R.id.btn_submit).performClick()
        // The login screen finishing marks that the server answered and the session was stored.
        waitFor { login.isFinishing }
        val user = MyApplication.getUserInfo()
        assertEquals(2, user.guestStatus)
        assertFalse(user.isVip)
        // The new user exists on the server, and a token was saved locally.
        assertTrue(server.hasUser(user.userId))
        assertNotNull(SharePreferenceUtils.getToken(login))
        main.pause().resume()
        assertEquals("138****5678", mine.tvUserName.text.toString())
    }

    @Test
    fun switchAccountLogsInAsNewVisitor() {
        MyApplication.setUserInfo(phoneUser)
        openMine()
        val center = open(mine.accountManage, PersonalCenterActivity::class.java)
        center.view<View>(R.id.v_log_out).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { center.isFinishing }
        val user = MyApplication.getUserInfo()
        assertTrue(user.isVisitor)
        assertTrue(server.hasUser(user.userId))
        assertNotNull(SharePreferenceUtils.getToken(center))
    }

    @Test
    fun deregisterDeletesUserAndLogsInAfresh() {
        var body: String? = null
        // A real session is created directly on the server, and its token is saved, so the later
        // deregister request refers to an existing user; the header still shows phoneUser.
        ServerApi.phoneLogin("13900001111", object : OnResponseListener {
            override fun onSuccess(o: Any?) { body = o as String }
            override fun onError(url: String?, errorCode: String?, message: String?) {}
        })
        waitFor { body != null }
        val session = JsonParser.fromJson(body!!, LoginInfo::class.java)
        SharePreferenceUtils.saveToken(RuntimeEnvironment.getApplication(), session.authorization)
        MyApplication.setUserInfo(phoneUser)
        openMine()
        val center = open(mine.accountManage, PersonalCenterActivity::class.java)
        center.view<View>(R.id.v_cancel_account).performClick()
        // LogOutActivity is started by PersonalCenterActivity, so its intent is taken from that
        // screen and not from the main activity.
        val logOut = Robolectric.buildActivity(LogOutActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        logOut.view<View>(R.id.btn_log_out).performClick()
        waitFor { logOut.isFinishing }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        // The old account is gone from the server, and the app has moved on to a new visitor the
        // server knows.
        assertFalse(server.hasUser(session.userId))
        val user = MyApplication.getUserInfo()
        assertTrue(user.isVisitor)
        assertTrue(server.hasUser(user.userId))
    }

    @Test
    fun personalizedSwitchPersists() {
        openMine()
        val first = open(mine.vPersonalized, PersonalizedActivity::class.java)
        // The switch starts on. One click turns it off, and a second, fresh screen reads it back
        // as off, so the choice is stored and not just held by the first screen.
        assertTrue(first.view<View>(R.id.img_personalized).isSelected)
        first.view<View>(R.id.v_personalized).performClick()
        val again = open(mine.vPersonalized, PersonalizedActivity::class.java)
        assertFalse(again.view<View>(R.id.img_personalized).isSelected)
    }

    @Test
    fun feedbackReachesServerAndEmptyIsRefused() {
        openMine()
        val screen = open(mine.vSuggest, SuggestionActivity::class.java)
        screen.view<View>(R.id.btn_submit).performClick()
        // An empty submission is refused locally with a toast.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        screen.view<EditText>(R.id.et_input).setText("水印时间不对")
        screen.view<View>(R.id.btn_submit).performClick()
        waitFor { screen.isFinishing }
        // Comparing the whole list shows the server stored exactly one entry, with the text as
        // typed.
        assertEquals(listOf("水印时间不对"), server.feedback())
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachMineEntryOpensItsScreenWithBackButton() {
        openMine()
        val rows = listOf(
            mine.vGoLogin to LoginActivity::class.java, mine.accountManage to PersonalCenterActivity::class.java,
            mine.vAboutUs to AboutUsActivity::class.java, mine.vContactUs to ContactUsActivity::class.java,
            mine.vSuggest to SuggestionActivity::class.java, mine.vAgreement to WebViewActivity::class.java,
            mine.vPolicy to WebViewActivity::class.java, mine.vPersonalized to PersonalizedActivity::class.java,
            mine.vSecretCenter to SecretSettingActivity::class.java,
        )
        // All nine screens open in order from the same main activity. The assertions below index
        // into this list: 2 is about-us, 5 and 6 are the two WebViewActivity pages, and 8 is the
        // secret settings.
        val screens = rows.map { (row, screen) -> open(row, screen) }
        assertTrue(screens[2].view<TextView>(R.id.tv_content).text.contains("版本 1.0.0"))
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(screens[5].view<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("隐私政策", screens[6].view<TextView>(R.id.tv_title).text.toString())
        screens[8].view<View>(R.id.tv_content).performClick()
        // Tapping the content on the secret settings screen opens the system app-details page for
        // this package.
        val system = shadowOf(screens[8]).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.action)
        assertEquals("package:com.lorrotix.jilu", system.dataString)
        for (screen in screens) {
            // Every screen's back button must finish it.
            screen.view<View>(R.id.img_back).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun serverDownClosesSwitchAndBadNumberIsRefused() {
        // Built directly, without the main screen. The three-digit number gets a failure toast
        // asynchronously, and the user stays a visitor.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.view<EditText>(R.id.et_input).setText("123")
        login.view<View>(R.id.btn_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("登录失败：手机号格式不正确", ShadowToast.getTextOfLatestToast())
        assertTrue(MyApplication.getUserInfo().isVisitor)

        // With the server stopped, confirming the switch still closes the personal center, and the
        // network-check toast appears.
        server.stop()
        val center = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        center.view<View>(R.id.v_log_out).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { center.isFinishing }
        // Drains work posted around finishing before the latest toast is read.
        ShadowLooper.idleMainLooper()
        assertEquals("请先检查网络", ShadowToast.getTextOfLatestToast())
    }
}
