package com.lorrotix.jilu.net

import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.net.interceptors.OnResponseListener
import com.lorrotix.jilu.utils.JsonParser
import com.lorrotix.jilu.utils.SharePreferenceUtils
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * HTTP client for the account server. The base URL (system property `jilu.server`, else the
 * string account_server_url) and the saved token are read once and kept until clear().
 */
open class Net protected constructor(private val sendToken: Boolean) {
    private var baseUrl: String? = null
    private var token: String? = null

    @Synchronized
    fun clear() {
        baseUrl = null
        token = null
    }

    @Synchronized
    private fun settings(): Pair<String, String?> {
        val app = MyApplication.getmInstance()
        val base = baseUrl ?: (System.getProperty("jilu.server") ?: app.getString(R.string.account_server_url))
            .let { if (it.endsWith("/")) it else "$it/" }
        baseUrl = base
        if (sendToken && token == null) token = SharePreferenceUtils.getToken(app)
        return base to token
    }

    /** Runs the request on a background thread; a 200 body goes through [parse] to onSuccess. */
    fun call(method: String, path: String, body: Any?, listener: OnResponseListener, parse: (String) -> Any) {
        pool.execute {
            val (base, auth) = settings()
            val url = base + path
            val result = try {
                val c = URL(url).openConnection() as HttpURLConnection
                c.requestMethod = method
                c.connectTimeout = 5000
                c.readTimeout = 10000
                if (!auth.isNullOrEmpty()) c.setRequestProperty("Authorization", auth)
                if (body != null) {
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    c.outputStream.use { it.write(JsonParser.toJson(body).toByteArray()) }
                }
                val code = c.responseCode
                val text = (if (code < 400) c.inputStream else c.errorStream)?.use { String(it.readBytes()) } ?: ""
                if (code != 200) {
                    val msg = runCatching { JsonParser.fromJson(text, ErrorBody::class.java).message }.getOrNull()
                    return@execute listener.onError(url, code.toString(), msg ?: text)
                }
                parse(text)
            } catch (e: Exception) {
                return@execute listener.onError(url, "-1", e.toString())
            }
            listener.onSuccess(result)
        }
    }

    private class ErrorBody(val message: String?)

    companion object {
        private val net = Net(true)
        private val pool = Executors.newCachedThreadPool { Thread(it, "net").apply { isDaemon = true } }

        @JvmStatic
        fun get(): Net = net
    }
}
