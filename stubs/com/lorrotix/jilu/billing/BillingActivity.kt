// Stand-in for the payment service, which is not rebuilt here: paying always fails and
// nobody's membership changes. Result 202 = not paid (201 would mean paid and is never sent).
package com.lorrotix.jilu.billing

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.R
import com.lorrotix.jilu.utils.ToastUtil

class BillingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        findViewById<View>(R.id.btnBillingPay).setOnClickListener {
            ToastUtil.showToast(this, getString(R.string.billing_unavailable))
            setResult(202)
            finish()
        }
        findViewById<View>(R.id.btnBillingClose).setOnClickListener { finish() }
    }
}
