package com.lorrotix.jilu.utils

import android.content.Context
import android.media.MediaActionSound

/** Camera sounds from the system: play(0) shutter, play(1) countdown tick. */
class SoundManager(context: Context) {
    private val sound = MediaActionSound().apply {
        load(MediaActionSound.SHUTTER_CLICK)
        load(MediaActionSound.FOCUS_COMPLETE)
    }

    fun play(type: Int) {
        sound.play(if (type == 0) MediaActionSound.SHUTTER_CLICK else MediaActionSound.FOCUS_COMPLETE)
    }
}
