package com.jallevio.hshz.web

import android.webkit.CookieManager

/**
 * The WebView's cookies, kept by the system CookieManager.
 */
object AgentWebConfig {

    @JvmStatic
    fun removeExpiredCookies() {
        CookieManager.getInstance().removeExpiredCookie()
    }

    /**
     * cookie is one Set-Cookie value as the server sent it, e.g. "sid=abc; Path=/".
     */
    @JvmStatic
    fun syncCookie(url: String, cookie: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, cookie)
        cookieManager.flush()
    }
}
