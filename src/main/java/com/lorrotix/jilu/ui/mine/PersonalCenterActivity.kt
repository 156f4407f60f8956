/*
 * Account screen showing the current user's name, avatar and VIP badge, with entries for account
 * cancellation and switching accounts. Confirming the switch calls login(), which wipes the
 * network clients and saved token and then requests a new login. On success, login() stores the
 * new token and user id and calls getUserInfo. getUserInfo loads the profile into MyApplication
 * and then finishes the activity. The header is redrawn on each resume from MyApplication.
 */
package com.lorrotix.jilu.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.bean.LoginInfo
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.databinding.ActivityPersonalCenterBinding
import com.lorrotix.jilu.dialog.TipStyleTwoDialog
import com.lorrotix.jilu.net.LoginNet
import com.lorrotix.jilu.net.Net
import com.lorrotix.jilu.net.ServerApi
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.ui.login.LogOutActivity
import com.lorrotix.jilu.utils.ImageLoadUtils
import com.lorrotix.jilu.utils.JsonParser
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.ToastUtil
import com.lorrotix.jilu.utils.Utils

class PersonalCenterActivity : AppCompatActivity() {

    lateinit var binding: ActivityPersonalCenterBinding

    /**
     * Refers to this activity inside anonymous listeners, where this would mean the listener
     * object.
     */
    private val activity: PersonalCenterActivity = this

    /**
     * Built once with this activity as its context and reused for every logout confirmation.
     */
    private val tipStyleTwoDialog = TipStyleTwoDialog(this)

    /**
     * Loads the profile for the id that login() just stored, saves it to MyApplication and closes
     * the screen. On error the screen also closes, and the earlier user info stays in place.
     */
    private fun getUserInfo() {
        val id = MyApplication.getCurrentUserId()
        ServerApi.getUserInfo(id, object : OnResponseListener {
            override fun onSuccess(o: Any) {
                val info = o as UserInfo
                Log.v("mTAG", "Info: $info")
                MyApplication.setUserInfo(info)
                finish()
            }

            override fun onError(url: String?, errorCode: String?, message: String?) {
                finish()
            }
        })
    }

    /**
     * Clears both network singletons and sets the saved token to null before requesting a login.
     * On error it shows a network toast and finishes.
     */
    fun login() {
        Net.get().clear()
        LoginNet.get().clear()
        SharePreferenceUtils.saveToken(activity, null)
        ServerApi.login(object : OnResponseListener {
            override fun onError(url: String?, errorCode: String?, message: String?) {
                ToastUtil.showToastOnUi(activity, "请先检查网络")
                finish()
            }

            override fun onSuccess(o: Any) {
                Log.v("mTAG", "onSuccess")
                // Parsing and the follow-up profile request run on the UI thread. If the response
                // string is null, nothing is stored and the activity stays open.
                activity.runOnUiThread {
                    val s = o as String?
                    Net.get().clear()
                    LoginNet.get().clear()
                    if (s != null) {
                        Log.v("mTAG", "Bean received")
                        val info = JsonParser.fromJson(s, LoginInfo::class.java)
                        SharePreferenceUtils.saveToken(activity, info.authorization)
                        MyApplication.setUserId(info.userId)
                        getUserInfo()
                    }
                }
            }
        })
    }

    private fun openActivity(c: Class<out Activity?>) {
        startActivity(Intent(activity, c))
    }

    /**
     * Simpler than the fragment's header: no phone masking and no row visibility changes. Running
     * it from onResume reflects returns from LogOutActivity.
     */
    private fun updateUserInfo() {
        val userInfo = MyApplication.getUserInfo()

        if (userInfo.isVisitor) {
            binding.tvUserName.text = "点击登录"
            binding.imgVipTag.visibility = View.GONE
            binding.imgHeadPhoto.setImageResource(R.drawable.ic_default_head_photo)
        } else {
            binding.tvUserName.text = userInfo.nikeName
            binding.imgVipTag.visibility = if (userInfo.isVip) View.VISIBLE else View.GONE
            ImageLoadUtils.loadRoundImage(this, userInfo.iconPath, binding.imgHeadPhoto)
        }
    }

    fun initView() {
        binding.imgBack.setOnClickListener { onBackPressed() }

        //注销
        binding.vCancelAccount.setOnClickListener {
            openActivity(LogOutActivity::class.java)
        }

        //切换账号
        binding.vLogOut.setOnClickListener {
            // Only onConfirm is handled; confirming replaces the current session through login().
            tipStyleTwoDialog.show("是否确认退出？", null, object : TipStyleTwoDialog.OnEventListener {
                override fun onConfirm() {
                    Log.v("mTAG", "Exit")
                    login()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setActivityBarStyle(activity)
        binding = ActivityPersonalCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onResume() {
        super.onResume()
        updateUserInfo()
    }
}
