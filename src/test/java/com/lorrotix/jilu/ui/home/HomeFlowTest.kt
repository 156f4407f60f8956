/*
 * Drives the home screen of MainActivity under Robolectric with native graphics, so pictures are
 * really encoded, decoded and drawn, and checks where each tool button leads. Each test builds a
 * fresh activity through main, which sets the all-files-access app op and the runtime permissions
 * before setup, so they must be in place before the activity is created. Every click goes through
 * click, which asserts that a listener handled it and then drains the main looper so posted work
 * and dialogs exist before the next assertion. pickPicture plays the system album by answering the
 * pending pick request with a generated PNG, and assertSaved reads back the one file written to
 * the public Pictures folder.
 */
package com.lorrotix.jilu.ui.home

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.lorrotix.jilu.MainActivity
import com.lorrotix.jilu.R
import com.lorrotix.jilu.billing.BillingActivity
import com.lorrotix.jilu.dialog.MenuDialog
import com.lorrotix.jilu.ui.camera.RecordedActivity
import com.lorrotix.jilu.ui.editimage.EditLocalPictureActivity
import com.lorrotix.jilu.ui.editimage.ImageReportActivity
import com.lorrotix.jilu.ui.mine.ContactUsActivity
import com.lorrotix.jilu.ui.mine.SettingActivity
import com.lorrotix.jilu.ui.mine.SuggestionActivity
import com.lorrotix.jilu.utils.SharePreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeFlowTest {
    /**
     * Storage access is granted through the MANAGE_EXTERNAL_STORAGE app op rather than a
     * permission: true sets MODE_ALLOWED and false sets MODE_ERRORED. granted lists runtime
     * permissions; any permission not listed stays denied.
     */
    private fun main(storage: Boolean, vararg granted: String): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("sdcard") // Environment.isExternalStorageManager() reads the first one
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, if (storage) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
        shadowOf(app).grantPermissions(*granted)
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and clickable when returned.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The view type is inferred as View from the overload it is passed to.
     */
    private fun click(a: Activity, id: Int) = click(a.findViewById(id))

    /**
     * performClick returns false when the view has no click listener, so the assertion catches a
     * button that is not wired up; idling afterwards runs whatever the click posted.
     */
    private fun click(v: View) {
        assertTrue(v.performClick())
        ShadowLooper.idleMainLooper()
    }

    /**
     * Presses the positive button of the most recent AlertDialog, the tip shown before a settings
     * or permission step; if no dialog was shown, getLatestAlertDialog gives null and the call
     * fails.
     */
    private fun confirmTip() = click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))

    /**
     * Pops the next started intent, asserts it targets class c and returns it so the caller can
     * build that activity from it; if nothing was started the component access fails.
     */
    private fun nextStarted(a: Activity, c: Class<*>): Intent =
        shadowOf(a).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) }

    /** Answers the album pick the activity just started with a 60x40 red picture. */
    private fun pickPicture(a: Activity) {
        // Takes the request the activity started for a result; it must be a pick intent, or the
        // assertion fails.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The content URI is arbitrary: the shadow content resolver serves the bytes registered
        // for it below.
        val uri = Uri.parse("content://media/external/images/media/7")
        // Encodes a 60x40 solid red PNG; tests later compare saved sizes against these 60 and 40.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The supplier builds a new stream on each open, so the activity can read the picture more
        // than once.
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        // Delivers RESULT_OK with the URI as data against the same request intent, so the result
        // is matched to that request.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        ShadowLooper.idleMainLooper()
    }

    /** Checks the toast and finish, and returns the one album picture whose name starts with [prefix]. */
    private fun assertSaved(a: Activity, prefix: String): Bitmap {
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        // Saved pictures are searched for in the jilu subfolder of the public Pictures directory.
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jilu")
        // single fails when no file or more than one file starts with prefix, so each test must
        // save exactly one picture with that prefix; if the folder does not exist, listFiles
        // returns null and the !! throws.
        val bytes = album.listFiles()!!.single { it.name.startsWith(prefix) }.readBytes()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Test
    fun editPicture_withStorage_picksAndSavesWithWatermark() {
        val home = main(true)
        click(home, R.id.image_edit)
        pickPicture(home)
        // The editor is built from the intent home started after the pick, so it receives whatever
        // home put into it.
        val edit = Robolectric.buildActivity(EditLocalPictureActivity::class.java, nextStarted(home, EditLocalPictureActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper()
        click(edit, R.id.edit_save)
        val saved = assertSaved(edit, "jilu_edit_")
        // The size stays 60x40, so the watermark is drawn onto the picture rather than added as a
        // border.
        assertEquals(60, saved.width)
        assertEquals(40, saved.height)
        // The watermark card sits at the picture's bottom-left; the top-right stays red.
        val isRed = { x: Int, y: Int -> saved.getPixel(x, y).let { Color.red(it) > 220 && Color.green(it) < 40 && Color.blue(it) < 40 } }
        // (55, 5) is near the top-right corner of the 60x40 picture; (12, 32) lies in its
        // bottom-left quarter.
        assertTrue(isRed(55, 5))
        assertFalse(isRed(12, 32))
    }

    @Test
    fun storageTools_withoutStorage_tipLeadsToAllFilesAccess() {
        val home = main(false)
        // Without storage, both tools must show a tip whose confirmation opens the
        // all-files-access settings screen instead of their own screens.
        for (tool in intArrayOf(R.id.image_edit, R.id.image_report)) {
            click(home, tool)
            confirmTip()
            assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(home).nextStartedActivity.action)
        }
    }

    @Test
    fun imageReport_refusesEmptyText_thenSavesPictureWithText() {
        val home = main(true)
        click(home, R.id.image_report)
        val report = Robolectric.buildActivity(ImageReportActivity::class.java, nextStarted(home, ImageReportActivity::class.java)).setup().get()
        // Saving before any picture is chosen is refused with a toast.
        click(report, R.id.report_save)
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast())
        click(report, R.id.report_pick)
        pickPicture(report)
        click(report, R.id.report_save)
        // With a picture but empty text, saving is refused again and the activity stays open.
        assertEquals("请输入快报内容", ShadowToast.getTextOfLatestToast())
        assertFalse(report.isFinishing)
        report.findViewById<EditText>(R.id.report_text).setText("今日施工完成")
        click(report, R.id.report_save)
        val saved = assertSaved(report, "jilu_report_")
        assertEquals(60, saved.width)
        assertTrue(saved.height > 40) // the text band below the picture
    }

    @Test
    fun cameraTools_openRecordedOnTheirTab_directlyOrAfterTip() {
        // Camera is granted but storage and audio are not.
        val home = main(false, Manifest.permission.CAMERA)
        click(home, R.id.image_more)
        // The default of -1 makes a missing tab extra fail the comparison with 2.
        assertEquals(2, nextStarted(home, RecordedActivity::class.java).getIntExtra("tab", -1))
        click(home, R.id.image_video) // no audio permission yet
        // Without audio permission the video button starts nothing at first; only confirming the
        // tip opens the camera on tab 0.
        assertNull(shadowOf(home).nextStartedActivity)
        confirmTip()
        assertEquals(0, nextStarted(home, RecordedActivity::class.java).getIntExtra("tab", -1))
    }

    @Test
    fun menu_saveOriginPersists_andEntriesOpenTheirScreens() {
        val home = main(false)
        click(home, R.id.img_menu)
        // The menu is the fragment added under the tag menu; the cast fails if it was not shown.
        val menu = home.supportFragmentManager.findFragmentByTag("menu") as MenuDialog
        assertFalse(menu.binding.imgSaveOld.isSelected)
        // Clicking the vSaveOld row toggles the selected state of imgSaveOld and stores the
        // keep-origin flag read back below.
        click(menu.binding.vSaveOld)
        assertTrue(menu.binding.imgSaveOld.isSelected)
        assertTrue(SharePreferenceUtils.getKeepOriginStatus(home))
        // Each menu entry maps to the screen it must start; every click must start exactly that
        // activity before the next entry is tried.
        val screens = mapOf(menu.binding.contactUs to ContactUsActivity::class.java, menu.binding.suggest to SuggestionActivity::class.java,
            menu.binding.imgSetting to SettingActivity::class.java, menu.binding.tvGoVip to BillingActivity::class.java)
        for ((entry, screen) in screens) {
            click(entry)
            nextStarted(home, screen)
        }
    }

    /**
     * Robolectric records the most recently shown PopupWindow on the application shadow, so after
     * each reopen this returns the new popup.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Opens a popup with [open], clicks [pick] in it, reopens it and checks that only [pick] is marked. */
    private fun checkPopup(home: MainActivity, open: () -> Unit, ids: IntArray) {
        // The mark is an image tint equal to R.color.icon_selected.
        val selected = home.getColor(R.color.icon_selected)
        for (pick in ids) {
            open()
            click(popup().contentView.findViewById(pick))
            // Choosing an option must dismiss the popup.
            assertFalse(popup().isShowing)
            open()
            val content = popup().contentView
            // Only the option just picked may carry the selected tint: with ids 5, 3, 0 and pick
            // 3, only img_delay_3 matches. imageTintList!! requires every option to have a tint
            // list.
            for (id in ids) assertEquals(id == pick, content.findViewById<ImageView>(id).imageTintList!!.defaultColor == selected)
            // Clicking the pick again closes the reopened popup before the next round.
            click(content.findViewById(pick))
        }
    }

    @Test
    fun delayPopup_reportsChoiceAndMarksIt() {
        val home = main(false)
        // The delay popup is reached through the menu, so open clicks img_menu first and then the
        // menu's imgSchedule entry.
        checkPopup(home, { click(home, R.id.img_menu); click((home.supportFragmentManager.findFragmentByTag("menu") as MenuDialog).binding.imgSchedule) },
            intArrayOf(R.id.img_delay_5, R.id.img_delay_3, R.id.img_delay_0))
    }

    @Test
    fun lightPopup_reportsChoiceAndMarksIt() {
        val home = main(false)
        // The light popup opens straight from img_light on the home screen.
        checkPopup(home, { click(home, R.id.img_light) }, intArrayOf(R.id.img_light_on, R.id.img_light_auto, R.id.img_light_off))
    }
}
