package com.lorrotix.jilu.net

import com.lorrotix.jilu.bean.UserInfo
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.utils.JsonParser
import java.net.URLEncoder

/** Account server calls. Logins give the raw body (authorization + userId) as a String. */
object ServerApi {
    /** Device login: the server makes a new visitor. */
    fun login(listener: OnResponseListener) =
        LoginNet.get().call("POST", "user/deviceLogin", null, listener) { it }

    fun phoneLogin(phone: String, listener: OnResponseListener) =
        LoginNet.get().call("POST", "user/phoneLogin", mapOf("phone" to phone), listener) { it }

    fun getUserInfo(id: String?, listener: OnResponseListener) =
        Net.get().call("GET", "user/info?id=" + URLEncoder.encode(id ?: "", "UTF-8"), null, listener) {
            JsonParser.fromJson(it, UserInfo::class.java)
        }

    /** Deletes the user the saved token belongs to. */
    fun deleteUser(listener: OnResponseListener) = Net.get().call("POST", "user/delete", null, listener) { it }

    fun feedback(content: String, listener: OnResponseListener) =
        Net.get().call("POST", "feedback", mapOf("content" to content), listener) { it }
}
