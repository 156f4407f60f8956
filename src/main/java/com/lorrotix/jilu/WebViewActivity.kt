/*
 * Opens one of two bundled HTML pages in a WebView, picked by the int extra that goWebView puts
 * under "code". Any value but 1, or no extra at all, gives the agreement.
 */
package com.lorrotix.jilu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.databinding.ActivityWebViewBinding

/** Shows the user agreement (code 0) or the privacy policy (code 1) shipped in assets. */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener { finish() }
        val policy = intent.getIntExtra(EXTRA_CODE, 0) == 1
        binding.tvTitle.text = if (policy) "隐私政策" else "用户协议"
        binding.webView.loadUrl("file:///android_asset/" + if (policy) "privacy_policy.html" else "user_agreement.html")
    }

    companion object {
        private const val EXTRA_CODE = "code"

        @JvmStatic
        fun goWebView(ctx: Context, code: Int) {
            ctx.startActivity(Intent(ctx, WebViewActivity::class.java).putExtra(EXTRA_CODE, code))
        }
    }
}
