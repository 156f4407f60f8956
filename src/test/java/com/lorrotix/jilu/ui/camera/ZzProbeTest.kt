package com.lorrotix.jilu.ui.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaRecorder
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner::class)
class ZzProbeTest {
    @Test
    fun probe() {
        val b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        b.eraseColor(Color.RED)
        println("PROBE erase " + Integer.toHexString(b.getPixel(3, 3)))
        val px = IntArray(100) { Color.BLUE }
        b.setPixels(px, 0, 10, 0, 0, 5, 5)
        println("PROBE set " + Integer.toHexString(b.getPixel(3, 3)) + " " + Integer.toHexString(b.getPixel(7, 7)))
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "p.jpg")
        FileOutputStream(f).use { b.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        println("PROBE file " + f.length() + " " + String(f.readBytes().take(40).toByteArray()))
        val d = BitmapFactory.decodeFile(f.path)
        println("PROBE decoded " + d.width + "x" + d.height + " " + Integer.toHexString(d.getPixel(3, 3)) + " " + Integer.toHexString(d.getPixel(7, 7)))
        val big = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        Canvas(big).drawBitmap(b, 0f, 0f, null)
        println("PROBE canvas " + Integer.toHexString(big.getPixel(3, 3)))
        val r = MediaRecorder()
        r.setOutputFile(f.path)
        try { r.prepare(); r.start(); r.pause(); r.resume(); r.stop(); println("PROBE rec ok") } catch (e: Throwable) { println("PROBE rec " + e) }
    }
}
