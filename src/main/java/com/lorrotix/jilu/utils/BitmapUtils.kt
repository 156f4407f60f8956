/*
 * Writes bitmaps as JPEG at quality 95, either to a given path or into the shared Pictures/jilu
 * album. saveToAlbum writes the file directly where the platform allows it and otherwise inserts a
 * MediaStore entry. Both ways return a filesystem path, so callers can treat the result as a file.
 * Any exception returns null instead.
 */
package com.lorrotix.jilu.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {
    /** The app's folder in the pictures album. */
    const val ALBUM = "jilu"

    @JvmStatic
    fun saveBitmap(path: String, bmp: Bitmap) {
        // Creates missing folders first, such as Pictures/jilu on the first save.
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    /**
     * Writes bmp as a JPEG into Pictures/jilu and returns its path, null on failure. Writes the file
     * directly where the app may (before Android 10, legacy storage, all-files access), otherwise
     * through MediaStore.
     */
    @JvmStatic
    fun saveToAlbum(ctx: Context, name: String, bmp: Bitmap): String? = try {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "$ALBUM/$name")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy() ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())
        ) {
            saveBitmap(file.path, bmp)
            file.path
        } else {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$ALBUM")
            }
            val resolver = ctx.contentResolver
            // The !! turns a failed insert or a missing stream into an exception, which the catch
            // below turns into null.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            resolver.openOutputStream(uri)!!.use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            // Reads the stored file path from the deprecated DATA column; if the query yields no
            // row, the path built above is returned.
            @Suppress("DEPRECATION")
            resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: file.path
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
