package com.lorrotix.jilu.utils

import java.util.Calendar

object DateUtils {
    /** True when ms falls on today's date in the device's time zone. */
    @JvmStatic
    fun isToDay(ms: Long): Boolean {
        val now = Calendar.getInstance()
        val day = Calendar.getInstance().apply { timeInMillis = ms }
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
    }
}
