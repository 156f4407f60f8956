package com.lorrotix.jilu.ui.editimage

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.R
import com.lorrotix.jilu.utils.Utils

/** Picture + typed report text, saved to the album as one picture. */
class ImageReportActivity : AppCompatActivity() {
    private val pickRequestCode = Utils.getRequestCode()
    private var picture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_report)
        findViewById<ImageView>(R.id.report_picture).setOnClickListener { pick() }
        findViewById<android.view.View>(R.id.report_pick).setOnClickListener { pick() }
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
        findViewById<ImageView>(R.id.report_picture).setImageBitmap(picture)
    }
}
