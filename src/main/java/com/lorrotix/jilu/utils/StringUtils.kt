/*
 * Formats durations as minutes and seconds; past 99 minutes the field widens, e.g. 6000 →
 * "100:00".
 */
package com.lorrotix.jilu.utils

import java.util.Locale

object StringUtils {
    /** Seconds as "mm:ss", e.g. 65 → "01:05". */
    @JvmStatic
    fun getRecordTimeText(seconds: Long): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
