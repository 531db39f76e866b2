/*
 * Hosts a WebView for a Taobao authorization page. The page's URL is taken from the "tbRegister"
 * extra and opened in that WebView through AlibcTrade.openByUrl. JavaScript and DOM storage are
 * enabled, and InJavaScriptLocalObj is exposed as "java_obj" so the page can report success,
 * failure or an existing binding. Each report runs on the main thread and shows a PopupDialog
 * whose button dismisses it and finishes the activity. On success the stored user gets the new
 * tbrid, and a PostResult tagged "successTBAuth" is posted on EventBus.
 */
package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.google.gson.Gson
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.utils.UserUtil
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class TbAuthWebViewActivity : BaseActivity() {
    /**
     * The activity itself, kept so the inner bridge class can call back into the activity's
     * methods.
     */
    val mContext = this
    /**
     * Holds the latest dialog so its button listener can dismiss it. Each callback replaces it.
     */
    private var dialog: PopupDialog? = null

    override fun layoutId(): Int {
        return R.layout.activity_webview
    }

    override fun start() {
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView() {
        // These client instances are both installed on the WebView and passed to openByUrl, so the
        // same objects serve the loaded page.
        val webChromeClient = CustomWebChromeClient()
        findViewById<WebView>(R.id.wv_test_webview).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.wv_test_webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_test_webview).settings.javaScriptCanOpenWindowsAutomatically = true
        // Registered before the page is loaded so that scripts on it can call
        // java_obj.successTBAuth, failedTBAuth and existTBAuth.
        findViewById<WebView>(R.id.wv_test_webview).addJavascriptInterface(InJavaScriptLocalObj(), "java_obj")
        val webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.wv_test_webview).webViewClient = webViewClient
        findViewById<WebView>(R.id.wv_test_webview).webChromeClient = webChromeClient
        // This is the same settings object configured above, so the DOM storage, JavaScript and
        // window flags are set a second time.
        val webSetting = findViewById<WebView>(R.id.wv_test_webview).settings
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = false
        webSetting.supportMultipleWindows()
        webSetting.allowFileAccess = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadWithOverviewMode = true
        webSetting.loadsImagesAutomatically = true //支持自动加载图片
        webSetting.displayZoomControls = false
        val tbRegister = intent.getStringExtra("tbRegister")
        val exParams = HashMap<String, String>()
        val showParams = AlibcShowParams()
        val taokeParams = AlibcTaokeParams("", "", "")

        // Loads the authorization URL into the given WebView. Both trade callbacks are empty, so
        // the outcome reaches this activity only through the JavaScript bridge.
        AlibcTrade.openByUrl(
            this, "", tbRegister, findViewById<WebView>(R.id.wv_test_webview),
            webViewClient, webChromeClient, showParams,
            taokeParams, exParams, object : AlibcTradeCallback {
                override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            })
    }

    override fun initData() {
    }

    /**
     * Only logs before normal teardown.
     */
    override fun onDestroy() {
        Log.d("webview", "淘宝授权webview关闭了啦啦啦")
        super.onDestroy()

    }

    /**
     * Overrides nothing, so page loading keeps WebViewClient's default handling.
     */
    inner class MyWebViewClient : WebViewClient() {}

    // The page calls these on the WebView's bridge thread; the dialogs are shown on the main thread.
    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun successTBAuth(tbrid: String) {
            mContext.runOnUiThread { mContext.successTBAuth(tbrid) }
        }

        @JavascriptInterface
        fun failedTBAuth(errmsg: String) {
            mContext.runOnUiThread { mContext.failedTBAuth(errmsg) }
        }

        @JavascriptInterface
        fun existTBAuth(errmsg: String) {
            mContext.runOnUiThread { mContext.existTBAuth(errmsg) }
        }
    }

    /**
     * Overrides nothing, so WebChromeClient's defaults apply.
     */
    class CustomWebChromeClient : WebChromeClient() {}

    /**
     * Reads the stored user, sets its tbrid, saves it back as JSON, and posts the updated bean
     * tagged "successTBAuth". Only then does it confirm with a dialog.
     */
    fun successTBAuth(tbrid: String) {
        Log.d("webview", "本次授权成功")
        val userBean = UserUtil.getUserBean(this)
        userBean.tbrid = tbrid
        UserUtil.setUserBean(this, Gson().toJson(userBean))
        val postResult = PostResult()
        postResult.tag = "successTBAuth"
        postResult.result = userBean
        EventBus.getDefault().post(postResult)

        // Closing this dialog also finishes the activity and returns to the previous screen.
        dialog = PopupDialog.create(this, null, "恭喜您淘宝授权成功啦～", "确定",
            View.OnClickListener {
                dialog?.dismiss()
                finish()
            })
        dialog?.show()
    }

    /**
     * Shows the page-supplied message and leaves the stored user unchanged. Closing the dialog
     * ends the activity.
     */
    fun existTBAuth(errmsg: String) {
        dialog = PopupDialog.create(this, null, errmsg, "确定",
            View.OnClickListener {
                dialog?.dismiss()
                finish()
            })
        dialog?.show()
        Log.d("webview", "一个淘宝账号只能绑定一个海淘账号")
    }

    /**
     * Same dialog-then-finish flow as existTBAuth, showing the failure message from the page.
     */
    fun failedTBAuth(errmsg: String) {
        dialog = PopupDialog.create(this, null, errmsg, "确定",
            View.OnClickListener {
                dialog?.dismiss()
                finish()
            })
        dialog?.show()
        Log.d("webview", "本次授权失败")
    }
}
