package com.lorrotix.jilu.ui.editimage

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.R
import com.lorrotix.jilu.utils.ToastUtil
import com.lorrotix.jilu.utils.Utils

/** Picture + typed report text, saved to the album as one picture (text on a white band below). */
class ImageReportActivity : AppCompatActivity() {
    private val pickRequestCode = Utils.getRequestCode()
    private var picture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_report)
        findViewById<View>(R.id.report_picture).setOnClickListener { pick() }
        findViewById<View>(R.id.report_pick).setOnClickListener { pick() }
        findViewById<View>(R.id.report_save).setOnClickListener { save() }
    }

    private fun pick() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, pickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != pickRequestCode || resultCode != RESULT_OK) return
        picture = loadPicture(this, data?.data)
        if (picture == null) ToastUtil.showToast(this, "图片读取失败")
        findViewById<ImageView>(R.id.report_picture).setImageBitmap(picture)
    }

    private fun save() {
        val text = findViewById<EditText>(R.id.report_text).text.toString().trim()
        val pic = picture
        if (pic == null) return ToastUtil.showToast(this, "请先选择图片")
        if (text.isEmpty()) return ToastUtil.showToast(this, "请输入快报内容")
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = maxOf(pic.width / 20f, 12f)
        }
        val pad = paint.textSize.toInt()
        @Suppress("DEPRECATION")
        val layout = StaticLayout(text, paint, maxOf(pic.width - 2 * pad, 1), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
        val out = Bitmap.createBitmap(pic.width, pic.height + layout.height + 2 * pad, Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawColor(Color.WHITE)
            drawBitmap(pic, 0f, 0f, null)
            translate(pad.toFloat(), (pic.height + pad).toFloat())
            layout.draw(this)
        }
        saveAndFinish(this, "jilu_report_", out)
    }
}
