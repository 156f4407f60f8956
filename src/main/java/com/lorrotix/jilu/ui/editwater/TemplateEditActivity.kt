package com.lorrotix.jilu.ui.editwater

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.R
import com.lorrotix.jilu.bean.templateWatermark.TemplateWatermark
import com.lorrotix.jilu.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

/** Edits a template's title (extra "watermark_id") and posts the edited template on EventBus. */
class TemplateEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val watermark = intent.getParcelableExtra<TemplateWatermark>("watermark_id")
        if (watermark == null) {
            finish()
            return
        }
        setContentView(R.layout.watermark_edit)
        val edit = findViewById<EditText>(R.id.watermark_edit_text)
        edit.setText(watermark.title)
        findViewById<View>(R.id.watermark_edit_save).setOnClickListener {
            val title = edit.text.toString().trim()
            if (title.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.watermark_title_empty))
                return@setOnClickListener
            }
            EventBus.getDefault().post(TemplateWatermark(watermark.id, title, watermark.isVip))
            finish()
        }
    }
}
