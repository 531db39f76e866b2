/*
 * Steers a WebView so that only http and https links load in place. Every other scheme is
 * cancelled so the WebView never loads it. For links whose prefix matches either of two app
 * schemes, the client also runs a banner-stripping script on the page already shown. Each page
 * start clears the error flag, is logged, and is broadcast on the default EventBus as a PostResult
 * tagged "url_change" that carries the URL. onReceivedError then sets the flag until the next
 * start.
 */
package com.jallevio.hshz.view.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jallevio.hshz.mvp.model.bean.PostResult
import org.greenrobot.eventbus.EventBus

class CustomWebClient : WebViewClient {
    private val context: Context
    /**
     * A javascript: URL that, when loaded into the WebView, runs on the current page and only
     * assigns the page address to the global curUrl.
     */
    val web_intercept_tb = "javascript:var curUrl=window.location.href;\n"
    /**
     * Reset to false at each page start and set true by onReceivedError, so it tells whether an
     * error arrived since the latest start.
     */
    private var isFailure = false

    /**
     * The only constructor, so a Context must be supplied whenever this client is created.
     */
    constructor(context: Context) {
        this.context = context
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null URL returns false, leaving the WebView to handle the load itself.
        if (url == null) return false

        println(url)

        // Non-http schemes are never loaded; for taobao/tmall links a script removing app banners is injected
        if (!url.startsWith("http")) {
            if (url.startsWith("taobao") || url.startsWith("tmall")) {
                // Loading a javascript: URL runs the script in the page currently displayed, not
                // in the intercepted link. The script picks one routine by a substring of the page
                // address. Each routine polls every 100 ms, removes a banner element once it is
                // found, adjusts the top spacing, and gives up after 50 attempts, which is about 5
                // seconds. One routine has an empty body, so that page is left untouched.
                view?.loadUrl("javascript:var curUrl=window.location.href;\n" +
                        "function dd_tmall(){\n" +
                        "\tvar DD_REMOVE_TIP = 0;\n" +
                        "\tfunction removeAppTip() {\n" +
                        "\t\tDD_REMOVE_TIP++;\n" +
                        "\t\tif (DD_REMOVE_TIP >= 50) {\n" +
                        "\t\t\tclearTimeout(removeAppTipPid);\n" +
                        "\t\t\treturn false;\n" +
                        "\t\t}\n" +
                        "\t\tvar a = document.getElementById('detail-base-smart-banner');\n" +
                        "\t\tddremove(a);\n" +
                        "\t}\n" +
                        "\tfunction ddremove(a) {\n" +
                        "\t\tvar _parentElement = a.parentNode;\n" +
                        "\t\tif (_parentElement) {\n" +
                        "\t\t\t_parentElement.removeChild(a);\n" +
                        "\t\t\tclearTimeout(removeAppTipPid);\n" +
                        "\t\t\tdocument.getElementById('content').style.paddingTop='41px';\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "\tvar removeAppTipPid = setInterval(removeAppTip, 100);\n" +
                        "}\n" +
                        "\n" +
                        "function dd_taobao(){\n" +
                        "\tvar DD_REMOVE_TIP = 0;\n" +
                        "\tfunction removeAppTip() {\n" +
                        "\t\tDD_REMOVE_TIP++;\n" +
                        "\t\tif (DD_REMOVE_TIP >= 50) {\n" +
                        "\t\t\tclearTimeout(removeAppTipPid);\n" +
                        "\t\t\treturn false;\n" +
                        "\t\t}\n" +
                        "\t\tvar a=document.getElementById('J_loading');\n" +
                        "\t\tif(a){\n" +
                        "\t\t\tfor(var i=0;i<30;i++){\n" +
                        "\t\t\t\ta=a.nextSibling;\n" +
                        "\t\t\t\tif(typeof a.id!='undefined' && a.getAttribute('dpr')==1){\n" +
                        "\t\t\t\t\tddremove(a);\n" +
                        "\t\t\t\t\tbreak;\n" +
                        "\t\t\t\t}\n" +
                        "\t\t\t}\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "\tfunction ddremove(a) {\n" +
                        "\t\tvar _parentElement = a.parentNode;\n" +
                        "\t\tif (_parentElement) {\n" +
                        "\t\t\t_parentElement.removeChild(a);\n" +
                        "\t\t\tdocument.body.style.paddingTop='0px';\n" +
                        "\t\t\tclearTimeout(removeAppTipPid);\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "\tvar removeAppTipPid = setInterval(removeAppTip, 100);\n" +
                        "}\n" +
                        "\n" +
                        "function dd_jd(){\n" +
                        "\tvar DD_REMOVE_TIP = 0;\n" +
                        "\tfunction removeAppTip() {\n" +
                        "\t\tDD_REMOVE_TIP++;\n" +
                        "\t\tif (DD_REMOVE_TIP >= 50) {\n" +
                        "\t\t\tclearTimeout(removeAppTipPid);\n" +
                        "\t\t\treturn false;\n" +
                        "\t\t}\n" +
                        "\t\tvar a=document.getElementById('download_banner');\n" +
                        "\t\tvar b=document.getElementById('J_download');\n" +
                        "\t\tif(a){\n" +
                        "\t\t\tddremove(a);\n" +
                        "\t\t}\n" +
                        "\t\telse if(b){\n" +
                        "\t\t\tddremove(b);\n" +
                        "\t\t}\n" +
                        "\t\telse if(window.location.href.indexOf('item.m.jd.com')>0 || window.location.href.indexOf('mitem.jd.hk')>0){\n" +
                        "\t\t\tddremove(document.getElementById('content'));\n" +
                        "\t\t\tddremove(document.getElementById('downloadBM'));\n" +
                        "\t\t\tvar a = document.getElementsByClassName('hold-div-top');\n" +
                        "\t\t\ta[0].style.height='45px';\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "\tfunction ddremove(a) {\n" +
                        "\t\tvar _parentElement = a.parentNode;\n" +
                        "\t\tif (_parentElement) {\n" +
                        "\t\t\t_parentElement.removeChild(a);\n" +
                        "\t\t}\n" +
                        "\t\tclearTimeout(removeAppTipPid);\n" +
                        "\t}\n" +
                        "\tvar removeAppTipPid = setInterval(removeAppTip, 100);\n" +
                        "}\n" +
                        "\n" +
                        "function dd_alipay(){\n" +
                        "\n" +
                        "}\n" +
                        "\n" +
                        "if(curUrl.indexOf('detail.m.tmall.com')>=0){\n" +
                        "\tdd_tmall();\n" +
                        "}\n" +
                        "else if(curUrl.indexOf('h5.m.taobao.com')>=0){\n" +
                        "\tdd_taobao();\n" +
                        "}\n" +
                        "else if(curUrl.indexOf('mclient.alipay.com/h5/cashierPay.htm')>=0){\n" +
                        "\tdd_alipay();\n" +
                        "}\n" +
                        "else if(curUrl.indexOf('item.m.jd.com')>=0){\n" +
                        "\tdd_jd();\n" +
                        "}")
            }
            // Returning true tells the WebView not to load the URL, so no non-http link is
            // followed.
            return true
        }
        if (url.startsWith("tbopen://") || url.startsWith("tmall://")) {
            view?.loadUrl(web_intercept_tb)
            return true
        } else if (url.startsWith("pinduoduo://")) {
            return true
        }
        // Only URLs starting with "http" reach this point, and that prefix also covers https.
        // Returning false lets the WebView load them normally.
        return false

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // Cleared before the broadcast so a new load starts unmarked even if the previous page
        // failed.
        isFailure = false
        Log.d("onPageStarted  ", url)
        // Subscribers on the default EventBus receive this PostResult. Its tag "url_change" marks
        // the event and its result is the new URL, which may be null.
        val result = PostResult()
        result.tag = "url_change"
        result.result = url
        EventBus.getDefault().post(result)
    }

    /**
     * This overload reports failures of subresources as well as of the main page, so one failed
     * image or script also sets the flag.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        isFailure = true
    }

    /**
     * Only logs the finished URL.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.d("onPageFinished  ", url)
    }

}
