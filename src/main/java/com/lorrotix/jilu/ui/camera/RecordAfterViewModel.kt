package com.lorrotix.jilu.ui.camera

import androidx.lifecycle.ViewModel

/** The captured file shown by RecordAfterActivity: a .jpg photo or a .mp4 video. */
class RecordAfterViewModel : ViewModel() {
    var path: String? = null
    val isVideo: Boolean get() = path?.endsWith(".mp4", true) == true
}
