package com.jallevio.hshz.view

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient of the goods description page: http and https links open in the same WebView;
 * links to other schemes (shop apps such as taobao:// or pinduoduo://) are not loaded, since the
 * WebView cannot show them.
 */
class GoodsDetailWebviewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null) return false
        return !url.startsWith("http")
    }
}
