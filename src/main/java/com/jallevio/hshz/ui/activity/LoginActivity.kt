/*
 * Offers WeChat login, phone login, and links to the privacy policy and user agreement shown in a
 * web view. initData fetches the WeChat API handle that the login button later uses, so the button
 * relies on initData having run. A WeChat login sends an authorization request to the WeChat app,
 * and the screen closes when an event tagged "successLogin" reaches onEvent. Phone login instead
 * hands over to BindPhoneActivity and closes at once.
 */
package com.jallevio.hshz.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.setSize
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.showToast
import com.jallevio.hshz.web.MyWebviewActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

class LoginActivity : BaseActivity() {

    private var mWxapi: IWXAPI? = null

    override fun initData() {
        mWxapi = WeChatModule.getInstance().api
    }

    override fun initView() {

        SysContext.makeNavigationTransparent(this, true)
        val topGuide = findViewById<View>(R.id.topGuide)
        topGuide.setSize(height = SysContext.statusBarHeight)

        findViewById<LinearLayout>(R.id.ll_wechat_login).setOnClickListener {
            sendWxLoginRequest()
        }

        findViewById<ImageView>(R.id.toolbar_left_icon).setOnClickListener {
            finish()
        }
        // Passes isLogin as 1 to BindPhoneActivity and finishes, so back navigation from the phone
        // screen skips this one.
        findViewById<LinearLayout>(R.id.phone_login).setOnClickListener {
            val intent=Intent(this@LoginActivity,BindPhoneActivity::class.java)
            intent.putExtra("isLogin",1)
            startActivity(intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_ann).setOnClickListener {
            val intent = Intent(this@LoginActivity, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://portal.example/declaration.html")
            intent.putExtra("title","隐私政策")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            val intent = Intent(this@LoginActivity, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://portal.example/user_declaration.html")
            intent.putExtra("title", "用户协议")
            startActivity(intent)
        }
    }

    /**
     * Stops with a toast when WeChat is not found; otherwise it asks for the snsapi_userinfo
     * scope, and WeChat returns the state string with its response.
     */
    private fun sendWxLoginRequest() {
        if (!checkInstalledWx()) {
            showToast(this, "未安装微信,请先安装微信")
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo"
        mWxapi?.sendReq(req)
    }

    /**
     * Uses the SDK check first and scans the installed package list for the WeChat package name
     * only when that check is false. mWxapi must already be set, or the !! throws.
     */
    private fun checkInstalledWx(): Boolean {
        return mWxapi!!.isWXAppInstalled || let {
            val installedPackages = packageManager.getInstalledPackages(0)
            for (i in installedPackages.indices) {
                if (installedPackages[i].packageName.equals("com.tencent.mm", ignoreCase = true)) {
                    return@let true
                }
            }
            false
        }
    }

    /**
     * Only the "successLogin" tag gets extra handling here; every event is first passed to the
     * base handler.
     */
    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when (postResult.tag) {
            "successLogin" -> {
                finish()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_wechat_login
    }

    override fun start() {
    }
}
