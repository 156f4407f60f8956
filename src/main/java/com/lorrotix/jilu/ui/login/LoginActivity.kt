package com.lorrotix.jilu.ui.login

import android.os.Bundle
import android.text.InputType
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.bean.LoginInfo
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.databinding.ActivityMineInputBinding
import com.lorrotix.jilu.net.LoginNet
import com.lorrotix.jilu.net.Net
import com.lorrotix.jilu.net.ServerApi
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.utils.JsonParser
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.ToastUtil

/** Phone-number login: phone login → token saved → user info → finish. */
class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMineInputBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMineInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener { finish() }
        binding.tvTitle.text = "手机号登录"
        binding.etInput.hint = "请输入手机号"
        binding.etInput.inputType = InputType.TYPE_CLASS_PHONE
        binding.etInput.minLines = 1
        binding.btnSubmit.text = "登录"
        binding.btnSubmit.setOnClickListener { login() }
    }

    private fun login() {
        val phone = binding.etInput.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号")
            return
        }
        binding.btnSubmit.isEnabled = false
        ServerApi.phoneLogin(phone, object : Failing() {
            override fun onSuccess(o: Any) {
                val info = JsonParser.fromJson(o as String, LoginInfo::class.java)
                Net.get().clear()
                LoginNet.get().clear()
                SharePreferenceUtils.saveToken(this@LoginActivity, info.authorization)
                MyApplication.setUserId(info.userId)
                ServerApi.getUserInfo(info.userId, object : Failing() {
                    override fun onSuccess(o: Any) = runOnUiThread {
                        MyApplication.setUserInfo(o as UserInfo)
                        finish()
                    }
                })
            }
        })
    }

    private abstract inner class Failing : OnResponseListener {
        override fun onError(url: String?, errorCode: String?, message: String?) = runOnUiThread {
            binding.btnSubmit.isEnabled = true
            ToastUtil.showToast(this@LoginActivity, "登录失败：$message")
        }
    }
}
