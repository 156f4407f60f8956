/*
 * Sends the trimmed feedback text through ServerApi.feedback and reports the outcome with toasts.
 * The submit button is disabled while the request is out, so further taps cannot send it again.
 * Success thanks the user and closes the screen. Failure enables the button again and shows the
 * returned message.
 */
package com.lorrotix.jilu.ui.mine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.databinding.ActivityMineInputBinding
import com.lorrotix.jilu.net.ServerApi
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.utils.ToastUtil

/** Feedback: the typed text is sent to the server; an empty text is refused. */
class SuggestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMineInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener {
            // Trimming makes text of only spaces count as empty, so it is refused like no text.
            val text = binding.etInput.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtil.showToast(this, "请输入反馈内容")
                return@setOnClickListener
            }
            binding.btnSubmit.isEnabled = false
            ServerApi.feedback(text, object : OnResponseListener {
                // Both callbacks go through runOnUiThread, so toasts and view changes run on the
                // main thread whichever thread calls back.
                override fun onSuccess(o: Any?) = runOnUiThread {
                    ToastUtil.showToast(this@SuggestionActivity, "感谢您的反馈")
                    finish()
                }

                override fun onError(url: String?, errorCode: String?, message: String?) = runOnUiThread {
                    binding.btnSubmit.isEnabled = true
                    ToastUtil.showToast(this@SuggestionActivity, "提交失败：$message")
                }
            })
        }
    }
}
