/*
 * Shows a web page in a WebView and turns links that name a goods item into that item's detail
 * screen. Each http or https link the page opens goes through getItemID with the current platform
 * number. A link that yields an id is sent to TransferPresenter, and the result comes back through
 * renderData or showError. Links with the htpdapp scheme are turned into a Goods object or an
 * ACTION_VIEW intent. isLoading is shared by the link handler and the presenter callbacks, and
 * mGoods and mUserLoginData are shared by the share and buy buttons.
 */
package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.environment.modules.AliMaMaModule
import com.jallevio.hshz.mvp.contract.TransferContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.TransferPresenter
import com.jallevio.hshz.setSize
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.UserUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import kotlinx.android.synthetic.main.ui_web.*

import okhttp3.Call

/**
 * mGoods holds the last goods the presenter found, and the share and buy buttons act on it;
 * isLoading lets only one lookup run at a time.
 */
class WebviewActivity : BaseActivity(), TransferContract.View {
    /**
     * Ends the lookup started from shouldOverrideUrlLoading. An itemId of 0 means no usable goods
     * came back, so the toast is shown and mGoods keeps its previous value.
     */
    override fun renderData(goods: Goods) {
        isLoading = false
        if (goods.itemId != 0L) {
            mGoods = goods
            val intent = Intent(this@WebviewActivity, GoodsDetailActivity::class.java)
            intent.putExtra(Constants.BUNDLE_GOODS_DATA, goods)
            startActivity(intent)
        } else {
            showToast("该商品没有优惠")
        }
    }

    override fun showLoading() {
        mWbLoadingDialog?.show()
    }

    override fun dismissLoading() {
        mWbLoadingDialog?.dismiss()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // A failed lookup ends like a rendered one, so the next goods link is looked up again.
        isLoading = false
    }

    private val mPresenter by lazy {
        TransferPresenter()
    }
    lateinit var enterUrl: String
    /**
     * Selects the set of id patterns used in getItemID; 1 is used when the intent has no "plat"
     * extra.
     */
    var platform = 1

    /**
     * The tag decides how result is read: a URL to look up, or the user data that the share and
     * buy checks receive. The three login tags are handled the same way.
     */
    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when (postResult.tag) {
            "url_change" -> {
                val url = postResult.result as String
                // This lookup does not check or set isLoading, so it can run while a link lookup
                // is in progress.
                mPresenter.requestData(url)
            }
            "successLogin" -> {
                mUserLoginData = postResult.result as UserLoginData
            }
            "successTBAuth" -> {
                mUserLoginData = postResult.result as UserLoginData
            }
            "successRegister" -> {
                mUserLoginData = postResult.result as UserLoginData
            }
        }
    }

    /**
     * initView loads enterUrl, so this has to run first to fill it from the "url" extra.
     */
    override fun initData() {
        mPresenter.attachView(this)
        enterUrl = intent.getStringExtra("url")
        platform = intent.getIntExtra("plat", 1)

        titleTxt.text = intent.getStringExtra("title")
    }

    private var mUserLoginData: UserLoginData? = null;

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        SysContext.makeNavigationTransparent(this@WebviewActivity, true)
        topGuide.setSize(height = SysContext.getStatusBarHeight())
        val webChromeClient = WebChromeClient()
        webView.settings.run {
            val dir = getDir("database", Context.MODE_PRIVATE)
            val path = dir.path
            setDomStorageEnabled(true)// 设置可以使用localStorage
            javaScriptEnabled = true// 是否支持JavaScript
            setBuiltInZoomControls(true)
            useWideViewPort = false
            loadWithOverviewMode = true

            loadsImagesAutomatically = true
            displayZoomControls = false
            databaseEnabled = true
            // Appends a marker to the default user agent, so pages can tell they are running
            // inside this app.
            userAgentString = "$userAgentString android_htpdapp"
            setGeolocationDatabasePath(path)
            setGeolocationEnabled(true)
            // Lets an https page load some http content, such as images, instead of blocking all
            // of it.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setNeedInitialFocus(true)
            setSupportZoom(false)
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            // Returning false lets the WebView load the URL itself; returning true keeps the
            // current page. Only http or https links with no item id are loaded normally. Every
            // other URL is either handled here or dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                println("----->$url")

                url?.let {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // No id means an ordinary page, so the WebView follows it.
                        if (getItemID(url, platform) == "") {
                            return false
                        } else {
                            // While a lookup runs, further goods links are ignored. The flag is
                            // cleared in renderData or showError.
                            if (!isLoading) {
                                isLoading = true
                                mPresenter.requestData(url)
                            }
                        }
                    } else if (url.startsWith("htpdapp://")) {
                        // For an app link, the host picks the action and the query parameters
                        // carry the data.
                        val uri = Uri.parse(url)

                        when (uri.host) {
                            "goods_detail" -> {
                                // Turn the query parameters into a JSON object for Gson
                                val json = JsonObject()
                                // Example: the query "itemId=5&title=a=b" becomes
                                // {"itemId":5,"title":"a=b"}. A part with no "=" is skipped, and a
                                // repeated key keeps its last value.
                                uri.query?.split("&")?.forEach { params ->
                                    val pair = params.split("=", limit = 2)
                                    if (pair.size == 2) {
                                        json.add(pair[0], toJsonValue(pair[1]))
                                    }
                                }
                                println("----->$json")
                                // A value that fits no Goods field leaves the link unopened.
                                val goods = try {
                                    Gson().fromJson(json, Goods::class.java)
                                } catch (e: JsonParseException) {
                                    return true
                                }
                                println(goods)
                                val intent = Intent(this@WebviewActivity, GoodsDetailActivity::class.java)
                                intent.putExtra(Constants.BUNDLE_GOODS_DATA, goods)
                                startActivity(intent)
                                return true
                            }

                            "search_activity" -> {

                            }
                        }
                        // Every host except goods_detail reaches this point, search_activity
                        // included, and is passed on as an ACTION_VIEW intent.
                        println(uri.host)
                        println(uri.path)
                        println(uri.query)
                        val scheme = Intent(Intent.ACTION_VIEW, uri)
                        // Each query parameter becomes a string extra under its own key. For a
                        // repeated key, the later value replaces the earlier one.
                        uri.query?.split("&")?.forEach { params ->
                            val pair = params.split("=", limit = 2)
                            if (pair.size == 2) {
                                scheme.putExtra(pair[0], pair[1])
                            }
                        }
                        startActivity(scheme)
                    }
                }


                // Reached after a goods lookup, after an app link is handed off, or for any other
                // scheme. In every case the WebView stays on the current page.
                return true
            }


        }
        webView.webChromeClient = webChromeClient
        webView.loadUrl(enterUrl)
        backBtn.setOnClickListener {
            goBack()
        }
        closeBtn.setOnClickListener {
            finish()
        }

        iv_refresh.setOnClickListener {
            webView.reload()
        }
        // Starts from the stored user. onEvent replaces it after a login, TB auth or register
        // event.
        mUserLoginData = UserUtil.getUserBean(this)
        // Does nothing until renderData has set mGoods. It hands checkStatus a callback that opens
        // the detail screen.
        ll_jump_share.setOnClickListener {
            if (mGoods == null) {
                return@setOnClickListener
            }
            AliMaMaModule.getInstance().checkStatus(this@WebviewActivity, mUserLoginData, mGoods) {
                val intent = Intent(this@WebviewActivity, GoodsDetailActivity::class.java)
                intent.putExtra(Constants.BUNDLE_GOODS_DATA, mGoods)
                startActivity(intent)
            }
        }


        // Uses the same guard and status check as share, but the callback goes to gotoBuy.
        ll_jump_buy.setOnClickListener {
            if (mGoods == null) {
                return@setOnClickListener
            }
            AliMaMaModule.getInstance().checkStatus(this@WebviewActivity, mUserLoginData, mGoods) {
                AliMaMaModule.getInstance().gotoBuy(this@WebviewActivity, mGoods)
            }
        }
    }

    private var mGoods: Goods? = null

    /**
     * Sends a GET request with itemId as the "itemid" parameter. The response and any error are
     * both ignored.
     */
    fun UpdateShopIcon(itemId: String) {
        OkHttpUtils.get()
                .url("http://192.168.0.103:9998/web/goods/api/UpdateShopIcon")
                .params(mapOf("itemid" to itemId))
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {

                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {

                    }
                })
    }

    /**
     * Returns the item id found in url under the rules for platform, or "" when none match. An
     * unknown platform number always gives "".
     */
    fun getItemID(url: String, platform: Int): String {
        // Groups: 4 = host, 5 = path, 6 = query string
        val match = Regex("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?").find(url)
        // Stays "" unless one of the platform patterns matches. The WebView treats "" as an
        // ordinary page.
        var id = ""
        match?.also {
            println(match.groupValues.size)
            println(match.groupValues)
            val host = match.groupValues[4]
            val path = match.groupValues[5]
            // This group keeps the leading "?", so the patterns below can match the first
            // parameter through "[?&]". Example: the query "?a=1&id=42".
            val query = match.groupValues[6]
            println(host)
            println(path)
            println(query)
            when (platform) {
                1 -> {
                    // For platform 1, a host containing "market" never yields an id, whatever its
                    // query holds.
                    if ((Regex("market").find(host) != null)) {
                        return ""
                    }
                    // The name match is case-sensitive and the value must be digits. In
                    // "?a=1&id=42" the match is "&id=42", giving "42". "?id=x" gives nothing.
                    val matchs = Regex("[\\?&](itemId|id|item_id|itemid)=(\\d+)").find(query)
                    matchs?.let {
                        println(matchs.groupValues)
                        id = matchs.groupValues[2]
                    }
                }
                2 -> {
                    // Example: the path "/p/100.html" gives "100". The first such segment in the
                    // path wins.
                    val matchs = Regex("/(\\d+)\\.html").find(path)
                    matchs?.let {
                        println(matchs.groupValues)
                        id = matchs.groupValues[1]
                    }
                    if (id.isBlank()) {
                        // This is tried only when the path held no numeric ".html" segment. For
                        // example, "?sku=7" gives "7".
                        val matchs = Regex("[\\?&](wareId|sku)=(\\d+)").find(query)
                        matchs?.let {
                            println(matchs.groupValues)
                            id = matchs.groupValues[2]
                        }
                    }
                }
                3 -> {
                    // For example, "?goods_id=88" gives "88".
                    val matchs = Regex("[\\?&]goods_id=(\\d+)").find(query)
                    matchs?.let {
                        println(matchs.groupValues)
                        id = matchs.groupValues[1]
                    }
                }
            }
        }
        return id
    }

    override fun layoutId() = R.layout.ui_web

    override fun start() {
    }

    lateinit var prevUrl: String
    /**
     * True while a presenter lookup is running. Set in shouldOverrideUrlLoading and cleared by
     * renderData and showError.
     */
    var isLoading = false

    private
    /**
     * Goes back one page. If the entry before the current one has the same URL, it goes back
     * again, so two history entries for one URL need only one press. Does nothing when there is no
     * history.
     */
    fun goBack() {
        if (webView.canGoBack()) {
            prevUrl = webView.url.toString()
            // The step back lands later, so the page it lands on is read from the history.
            val history = webView.copyBackForwardList()
            webView.goBack() //goBack()表示返回WebView的上一页面
            // Example: history [A, B, B] at index 2 gives item 1 = B, which equals prevUrl, so a
            // second step lands on A.
            if (history.getItemAtIndex(history.currentIndex - 1)?.url == prevUrl) {
                webView.goBack()
            }
        }
    }
}

/** A query value as JSON: itself where it reads as a JSON literal, else a string (also for scanned goods links). */
fun toJsonValue(value: String): JsonElement =
        try {
            // The parser is lenient. "42" becomes a number and "true" a boolean; text it cannot
            // read as a single value throws and is kept as a string.
            JsonParser().parse(value)
        } catch (e: JsonParseException) {
            JsonPrimitive(value)
        }
