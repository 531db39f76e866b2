package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebSettings

import androidx.annotation.RequiresApi

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity

import kotlinx.android.synthetic.main.h5_webview.*

class H5WebviewActivity : BaseActivity() {

    lateinit var enterUrl: String
    lateinit var prevUrl: String

    override fun layoutId(): Int {
        return R.layout.h5_webview
    }

    override fun initData() {
        // A "url" extra is required: assigning a missing (null) extra to this non-null property
        // throws.
        enterUrl = intent.getStringExtra("url")
        titleTxt.text = intent.getStringExtra("title")
    }

    // mixedContentMode below needs API 21.
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val webSetting = webview.settings
        val webChromeClient = WebChromeClient()
        // getDir creates the app-private "database" directory if needed; it holds geolocation
        // permission data.
        val dir = getDir("database", Context.MODE_PRIVATE)
        val databasePath = dir.path   //路径
        with(webSetting) {
            setDomStorageEnabled(true)                              // 开启 DOM storage API 功能
            javaScriptEnabled = true                                // 开启JavaScript支持
            setBuiltInZoomControls(true)                            // 启用内置缩放控件
            useWideViewPort = false
            loadWithOverviewMode = true                             //打开页面时， 自适应屏幕

            loadsImagesAutomatically = true                         // 支持自动加载图片
            displayZoomControls = false
            databaseEnabled = true
            // The leading space keeps the marker separate from the default user agent so pages can
            // detect this app.
            userAgentString += " android_htpdapp"                   // 添加UA标识
            setGeolocationDatabasePath(databasePath)                // 启用API保存定位
            setGeolocationEnabled(true)
            // Compatibility mode lets https pages load some http subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE               //解决https和http资源混合问题
            setNeedInitialFocus(true)                               // 是否需要获取焦点
            setSupportZoom(false)                                   // SupportZoom 缩放
        }
        webview.webChromeClient = webChromeClient
        webview.loadUrl(enterUrl)

        backBtn.setOnClickListener {
            goBack()
        }
        closeBtn.setOnClickListener { finish() }
        iv_refresh.setOnClickListener { webview.reload() }
    }

    private fun goBack() {
        if (webview.canGoBack()) {
            // This records the page before stepping back, so landing on the same URL again (a
            // redirect) triggers a second step back. The step back lands later, so the page it
            // lands on is read from the history.
            prevUrl = webview.url.toString()
            val history = webview.copyBackForwardList()
            webview.goBack()
            //判断回退还是在重定向到了同一页面  否就再次回退

            //有重定向情况时解决WebView回退无效问题(防止重复重定向，多次重复回退，可以
            //通过记录页面的list，清除重复记录)
            if (history.getItemAtIndex(history.currentIndex - 1)?.url == prevUrl) {
                //防止出现页面跳转   页面还是在当前页
                //再回退若还是在同一页
                webview.goBack()
            }
        }
    }

    override fun start() {
    }
}
