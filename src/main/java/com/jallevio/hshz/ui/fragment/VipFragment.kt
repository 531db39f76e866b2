/*
 * Shows the member VIP web page in a WebView, but only once a login is known: from the hasLogin
 * argument, from the stored login state or from a successLogin event. Before each load, it copies
 * cookies saved in shared preferences into the WebView cookie store for the page's address, so the
 * request carries them. A successLogout event clears the flag and removes every cookie from the
 * WebView store.
 */
package com.jallevio.hshz.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import com.jallevio.hshz.MyApplication
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.web.AgentWebConfig
import kotlinx.android.synthetic.main.fragment_vip.*

class VipFragment : BaseFragment() {
    // Backed by the fragment arguments rather than by a field. It reads false when there are no
    // arguments or no key, and writes are dropped while arguments are null.
    private var hasLogin: Boolean
        get() = arguments?.getBoolean("hasLogin") ?: false
        set(value) { arguments?.putBoolean("hasLogin", value) }


    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when(postResult.tag){
            "successLogin"->{
                initWebview()
            }
            "successLogout"->{
                hasLogin = false
                // Clears all cookies in the app's WebView store, not only those synced for the VIP
                // page.
                CookieManager.getInstance().removeAllCookie()
            }
        }
    }


    override fun initView() {
        // A login made while this page had no view sent its event to no one, so the stored user is
        // asked too. When not logged in, the page is loaded later by the "successLogin" event.
        if(hasLogin || SysContext.isLogin()){
            initWebview()
        }
    }

    private fun initWebview(){
        //获取sp
        val sp = MyApplication.context.getSharedPreferences("hshz_preferences",
            Context.MODE_PRIVATE)
        // Null when nothing was saved under this key, and then the page loads without synced
        // cookies.
        val cookie = sp.getStringSet("cookie",null)
        //移除过期cookie
        AgentWebConfig.removeExpiredCookies()
        if (cookie  != null) {
            for (tmpCookie in cookie) {
                // Each saved cookie string is set for the same address that loadUrl requests
                // below, so these cookies are sent with that request.
                AgentWebConfig.syncCookie("https://member.example/vip.html",tmpCookie)
            }
        }
        val webViewclient =  WebViewClient()
        val webChromeClient = WebChromeClient()

        val webSettings: WebSettings = webView.getSettings()
        webSettings.domStorageEnabled = true
        // JavaScript and DOM storage are on for the page's scripts. setSupportZoom(false) below
        // turns zooming off, even though built-in controls are enabled with their on-screen
        // buttons hidden.
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true
        webSettings.displayZoomControls = false
        webSettings.setNeedInitialFocus(true)
        webSettings.setSupportZoom(false)
        webView.webViewClient = webViewclient
        webView.webChromeClient = webChromeClient
        Log.d(this.activity?.localClassName,"执行到这里了吗")
        webView.loadUrl("https://member.example/vip.html")

    }

    override fun lazyLoad() {
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_vip
    }
    companion object {
        fun getInstance(hasLogin:Boolean): VipFragment {
            val fragment = VipFragment()
            // Kept in the arguments, so a fragment recreated by the system still loads the page.
            fragment.arguments = Bundle()
            // The arguments must be set first, because the setter writes into them and does
            // nothing while they are null.
            fragment.hasLogin = hasLogin
            return fragment
        }
    }


}
