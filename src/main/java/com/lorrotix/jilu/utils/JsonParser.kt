/*
 * Shares one Gson instance for converting objects to and from JSON text.
 */
package com.lorrotix.jilu.utils

import com.google.gson.Gson

object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, c: Class<T>): T = gson.fromJson(json, c)

    @JvmStatic
    fun toJson(o: Any): String = gson.toJson(o)
}
