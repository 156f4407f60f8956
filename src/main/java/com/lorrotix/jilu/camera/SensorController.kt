/*
 * A single app-wide listener built on the application context. Each accelerometer event is
 * compared with the one before. A summed change above MOVE_THRESHOLD marks the phone as moving,
 * and the first quiet event more than REST_MS after the last move fires the listener once and
 * clears the flag. The sensor stays registered once it is set.
 */
package com.lorrotix.jilu.camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import com.lorrotix.jilu.MyApplication
import kotlin.math.abs

/** Watches the accelerometer and calls the focus listener once the phone rests after a move. */
class SensorController private constructor(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var listener: (() -> Unit)? = null
    private var last: FloatArray? = null
    private var moving = false
    private var lastMoveTime = 0L

    /** Registers the sensor on the first listener; a later call replaces the listener. */
    fun setCameraFocusListener(listener: () -> Unit) {
        if (this.listener == null) {
            // With no accelerometer nothing is registered and the listener is never called.
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
        this.listener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val v = event.values
        val prev = last
        // Copied because the framework may reuse the event and its values array.
        last = floatArrayOf(v[0], v[1], v[2])
        if (prev == null) return
        val now = SystemClock.elapsedRealtime()
        // Example: going from (0, 0, 9.8) to (1.0, 0.3, 9.5) sums to 1.0 + 0.3 + 0.3 = 1.6, above
        // 1.5, so it counts as a move.
        if (abs(v[0] - prev[0]) + abs(v[1] - prev[1]) + abs(v[2] - prev[2]) > MOVE_THRESHOLD) {
            moving = true
            lastMoveTime = now
        } else if (moving && now - lastMoveTime > REST_MS) {
            moving = false
            listener?.invoke()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private const val MOVE_THRESHOLD = 1.5f // m/s², summed over the three axes
        private const val REST_MS = 500L
        private var instance: SensorController? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SensorController =
            instance ?: SensorController(MyApplication.getmInstance()).also { instance = it }
    }
}
