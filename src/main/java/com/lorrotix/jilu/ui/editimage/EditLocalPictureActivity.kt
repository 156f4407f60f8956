package com.lorrotix.jilu.ui.editimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.R

/** Shows the picture picked on the home screen (extra "uri") under the watermark overlay. */
class EditLocalPictureActivity : AppCompatActivity() {
    private var picture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_local_picture)
        picture = loadPicture(this, intent.getParcelableExtra("uri"))
        findViewById<ImageView>(R.id.edit_picture).setImageBitmap(picture)
    }
}

/** Decodes [uri], sampled down so the longer side stays near 2048 px; null when unreadable. */
internal fun loadPicture(context: Context, uri: Uri?): Bitmap? {
    if (uri == null) return null
    return try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        null
    }
}
