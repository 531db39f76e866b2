package com.jallevio.hshz.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.jallevio.hshz.MyApplication
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.setSize
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.activity_my_webview.*

class MyWebviewActivity :BaseActivity() {

    // The reload comes after addCookie so that the page is requested again with the cookie set now
    // held in preferences.
    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when (postResult.tag) {
            "successLogin" //登录（微信）回调
            -> {
                addCookie()
                webView.reload()
            }
            "successShopper" // 成为商户
            -> finish()
            "successLeader" -> finish()// 成为团长
        }
    }

    // Stays empty until initWebView reads the "url" extra, and addCookie syncs every cookie
    // against this value, so addCookie only targets the page once that assignment has run.
    var enterUrl =""
    fun addCookie(){
        val preferences = MyApplication.context.getSharedPreferences("hshz_preferences", Activity.MODE_PRIVATE)
        // Null when no "cookie" set has been saved; the safe call then skips syncing, and only the
        // expired-cookie removal runs.
        val cookie = preferences.getStringSet("cookie",null)
        AgentWebConfig.removeExpiredCookies()
        cookie?.forEach {
            AgentWebConfig.syncCookie(enterUrl, it)
        }

    }

    fun initWebView(){
        SysContext.makeNavigationTransparent(this, true)
        enterUrl = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        println(enterUrl)
        println(title)


        val topGuide = findViewById<View>(R.id.topGuide)
        // Gives the topGuide view the status bar's height, so the toolbar below it starts
        // underneath the status bar.
        topGuide.setSize(height = SysContext.getStatusBarHeight())

        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = title

        addCookie()

        val webChromeClient = WebChromeClient()

        with(webView.settings){
            domStorageEnabled = true
            javaScriptEnabled = true//必须支持
            builtInZoomControls = true//是否显示缩放按钮，默认false
            useWideViewPort = false
            loadWithOverviewMode= true//页面适应屏幕
            loadsImagesAutomatically = true//支持自动加载图片

            displayZoomControls=false
            // Appends a fixed marker to the existing user agent, which lets pages tell requests
            // from this WebView apart from a plain browser.
            userAgentString += " " + "android_htpdapp";
            setNeedInitialFocus(true)
            setSupportZoom(false)

        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                if(url!=null && url.startsWith("htpdapp://")){
                    val uri = Uri.parse(url)
                    when (uri.host) {
                        "login"
                        -> {
                        }
                    }
                    var myIntent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = uri
                    }

                    // 将 query 中的 key=value 作为 extra 传给目标 Activity; a parameter without "=" is skipped
                    uri.query?.let { q ->
                        q.split("&").forEach {
                            // The limit of 2 keeps later '=' characters in the value, so "a=b=c"
                            // becomes key "a" with value "b=c".
                            it.split("=", limit = 2).let { e ->
                                if (e.size == 2) myIntent.putExtra(e[0],e[1])
                            }
                        }
                    }
                    // Returning true afterwards stops the WebView from trying to load the
                    // custom-scheme URL itself.
                    startActivity(myIntent)
                    return true
                }
                return false

            }
        }
        webView.webChromeClient = webChromeClient
        webView.loadUrl(enterUrl)

        val toolbar_left_icon = findViewById<ImageView>(R.id.toolbar_left_icon)
        // The back icon steps back through the WebView history first, and closes the activity only
        // when there is no earlier page left.
        toolbar_left_icon.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish()
            }
        }

    }

    override fun initView() {
        initWebView()
    }

    override fun start() {

    }
    override fun initData() {

    }

    override fun layoutId(): Int {
        return  R.layout.activity_my_webview
    }

}
