package com.lorrotix.jilu.net

/** Client for the login calls: they run without a token, as they are what obtains one. */
class LoginNet private constructor() : Net(false) {
    companion object {
        private val net = LoginNet()

        @JvmStatic
        fun get(): LoginNet = net
    }
}
