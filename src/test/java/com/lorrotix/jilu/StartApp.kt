/*
 * Measures and lays out the decor view at exactly 1080 × 1920 px, draws it into a bitmap of the
 * same size and saves it as a full-quality PNG. It then prints the file path and the server port.
 * The jilu.server property is set before the activity is built.
 */
package com.lorrotix.jilu

import android.graphics.Bitmap
import android.view.View
import com.lorrotix.jilu.server.AccountServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the account server stand-in, opens the launcher activity
 * under Robolectric and writes the first screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        val server = AccountServer.start(0)
        System.setProperty("jilu.server", "http://127.0.0.1:${server.port}/")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The xxhdpi qualifier scales by 3, so 360 × 640 dp is 1080 × 1920 px; the exact specs
        // match that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        val file = File("target/main-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath + ", account server on port " + server.port)
        server.stop()
    }
}
