package com.lorrotix.jilu.ui.editimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.R
import com.lorrotix.jilu.utils.BitmapUtils
import com.lorrotix.jilu.utils.ToastUtil
import com.lorrotix.jilu.widget.TemplateView

/** Shows the picture picked on the home screen (extra "uri") under the watermark; saves both as one picture. */
class EditLocalPictureActivity : AppCompatActivity() {
    private var picture: Bitmap? = null
    private lateinit var imageView: ImageView
    private lateinit var watermarkView: TemplateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_local_picture)
        imageView = findViewById(R.id.edit_picture)
        watermarkView = findViewById(R.id.edit_watermark)
        picture = loadPicture(this, intent.getParcelableExtra("uri"))
        if (picture == null) ToastUtil.showToast(this, "图片读取失败")
        imageView.setImageBitmap(picture)
        watermarkView.initWatermark()
        // The overlay covers exactly the shown picture, so its distances map onto the picture.
        imageView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> imageView.post { fitWatermark() } }
        findViewById<View>(R.id.edit_save).setOnClickListener { save() }
    }

    private fun fitWatermark() {
        val pic = picture ?: return
        val scale = minOf(imageView.width.toFloat() / pic.width, imageView.height.toFloat() / pic.height)
        val lp = watermarkView.layoutParams as FrameLayout.LayoutParams
        val w = (pic.width * scale).toInt()
        val h = (pic.height * scale).toInt()
        if (w <= 0 || (lp.width == w && lp.height == h)) return
        lp.width = w
        lp.height = h
        lp.gravity = Gravity.CENTER
        watermarkView.layoutParams = lp
    }

    private fun save() {
        val pic = picture ?: return ToastUtil.showToast(this, "图片读取失败")
        val out = pic.copy(Bitmap.Config.ARGB_8888, true)
        val mark = watermarkView.watermarkBitmap
        if (mark != null && watermarkView.width > 0) {
            val s = pic.width.toFloat() / watermarkView.width
            val left = watermarkView.leftDistance * s
            val top = watermarkView.topDistance * s
            Canvas(out).drawBitmap(mark, null, RectF(left, top, left + mark.width * s, top + mark.height * s), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        saveAndFinish(this, "jilu_edit_", out)
    }
}

/** Saves [bitmap] to the album; on success toasts and finishes [activity]. */
internal fun saveAndFinish(activity: AppCompatActivity, prefix: String, bitmap: Bitmap) {
    if (BitmapUtils.saveToAlbum(activity, prefix + System.currentTimeMillis() + ".jpg", bitmap) == null) {
        ToastUtil.showToast(activity, "保存失败")
    } else {
        ToastUtil.showToast(activity, "已保存到相册")
        activity.finish()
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
