/*
 * Screen for deleting the current account: it shows a formatted notice and, on button press, asks
 * the server to delete the user. A successful deletion chains into login(), which drops the cached
 * network clients and the stored token, logs in again and stores the new token and user id, then
 * fetches user info before closing. Each step starts only from the success callback of the one
 * before it. If deletion fails, the activity stays open; a failure at the later steps closes it.
 */
package com.lorrotix.jilu.ui.login

import android.os.Bundle
import android.text.Html
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.bean.LoginInfo
import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.databinding.ActivityLogOutBinding
import com.lorrotix.jilu.net.LoginNet
import com.lorrotix.jilu.net.Net
import com.lorrotix.jilu.net.ServerApi
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.utils.JsonParser
import com.lorrotix.jilu.utils.SharePreferenceUtils
import com.lorrotix.jilu.utils.ToastUtil
import com.lorrotix.jilu.utils.Utils

class LogOutActivity : AppCompatActivity() {

    lateinit var binding:ActivityLogOutBinding
    /**
     * Kept so that code inside the anonymous OnResponseListener objects can reach the activity,
     * since this there means the listener.
     */
    private val activity = this
    private fun initView() {
        // Html.fromHtml turns the bold, coloured blocks and <br> tags into styled text, and the
        // literal \n characters are ignored as whitespace.
        binding.tvLogOutTip.text = Html.fromHtml("<b><tt>" +
                "<font color= \"#333333\">注销账号前确认以下内容</font>" +
                "</tt></b><br><br>" +
                "\n" +
                "<font color= \"#D83030\">1、注销后您的账号内的资产和权益将被清除</font><br><br>\n" +
                "<font color= \"#333333\">一旦注销，您的会员权益，历史记录等相关信息都会清除切无法找回。</font><br><br>\n" +
                "<font color= \"#D83030\">2、账号是您本人拥有并处于安全状态账号为正常使用，无被盗风险</font><br><br>\n" +
                "<font color= \"#D83030\">3、账号无任何纠纷，包括投诉举报</font>")
        binding.btnLogOut.setOnClickListener{
            deleteUser()
        }
    }

    private fun deleteUser(){
        ServerApi.deleteUser(object :OnResponseListener{
            // The server's error code is shown as the toast text, and the activity stays open so
            // the user can retry.
            override fun onError(url: String?, errorCode: String?, message: String?) {
                ToastUtil.showToastOnUi(activity,errorCode)
            }

            override fun onSuccess(o: Any?) {
                ToastUtil.showToastOnUi(activity,"注销成功")
                login()
            }
        })
    }
    private fun getUserInfo() {
        ServerApi.getUserInfo(MyApplication.getCurrentUserId(), object : OnResponseListener {
            override fun onError(url: String?, errorCode: String?, message: String?) {
                finish()
            }
            override fun onSuccess(o: Any?) {
                val bean: UserInfo = o as UserInfo
                Log.v("mTAG", "Info: $bean")
                MyApplication.setUserInfo(bean)
                finish()
            }
        })
    }

    /**
     * The Net and LoginNet clients are cleared and the saved token is set to null before calling
     * ServerApi.login, so the request is made without the deleted account's credentials.
     */
    private fun login() {
        Net.get().clear()
        LoginNet.get().clear()
        SharePreferenceUtils.saveToken(activity, null)
        ServerApi.login(object : OnResponseListener {
            override fun onError(url: String?, errorCode: String?, message: String?) {
                ToastUtil.showToastOnUi(activity, "请先检查网络")
                finish()
            }

            override fun onSuccess(o: Any?) {
                Log.v("mTAG", "onSuccess")
                // Parsing and saving run on the UI thread. The clients are cleared again so that
                // later requests are built with the token saved below.
                activity.runOnUiThread {
                    val bean: String? = o as String?
                    Net.get().clear()
                    LoginNet.get().clear()
                    // When the body is null, nothing is stored and getUserInfo is never called, so
                    // the activity stays open.
                    if (bean != null) {
                        Log.v("mTAG", "Bean received")
                        val loginInfo: LoginInfo =
                            JsonParser.fromJson(bean, LoginInfo::class.java)
                        SharePreferenceUtils.saveToken(activity, loginInfo.authorization)
                        MyApplication.setUserId(loginInfo.userId)
                        // Whichever way getUserInfo ends, it finishes this activity; only on
                        // success does it also update MyApplication's user info.
                        getUserInfo()
                    }
                }
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setActivityBarStyle(this)
        binding = ActivityLogOutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }
}
