/*
 * WebChromeClient whose title callback only passes the title to the default handling.
 */
package com.jallevio.hshz.view.webview

import android.webkit.WebChromeClient
import android.webkit.WebView

class CustomChromClient : WebChromeClient() {


    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)

    }
}
