/*
 * A process-wide singleton routes shopping actions for a Goods item. It checks the app's login,
 * role and Taobao-authorization state, then opens the Taobao, JD or Pinduoduo app. checkStatus
 * runs first and calls the supplied operate callback only when every check passes; otherwise it
 * sends the user to the login screen, the invite-code dialog or Taobao authorization. gotoBuy then
 * dispatches on goods.userType, and the Taobao path goes through the Alibaba trade SDK's own login
 * session before it opens the coupon URL. The only state held is the singleton itself; the SDK
 * session lives in AlibcLogin.
 */
package com.jallevio.hshz.environment.modules

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcResultType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.ui.activity.CanvasActivity
import com.jallevio.hshz.ui.activity.InviteCodeActivity
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.ui.activity.TbAuthWebViewActivity
import com.jallevio.hshz.utils.CheckApkExist
import com.jallevio.hshz.showToast
import org.json.JSONObject

class AliMaMaModule {

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one instance.
         */
        private val instance: AliMaMaModule by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AliMaMaModule()
        }

        internal fun getInstance(): AliMaMaModule {
            return instance
        }
    }

    private fun gotoRegister(activity: Activity) {
        // The activate button opens the invite-code screen. The other button and the close icon
        // only dismiss the dialog, and a touch outside it does not dismiss it.
        val popupDialog = PopupDialog.create(
            activity,
            message = "温馨提示：需要邀请码激活才能继续操作，有邀请码即可立即激活\n没有邀请码请向推荐人或者客服询问邀请码",
            message1 = "去激活",
            listener1 = View.OnClickListener {
                val intent = Intent(activity, InviteCodeActivity::class.java)
                activity.startActivity(intent)
            },
            message2 = "取消",
            listener2 = View.OnClickListener { },
            isShowClose = true,
            cancelable = true,
            touch = false
        )

        popupDialog.show()
    }

    fun copyCode(baseActivity: BaseActivity, content:String) {
        val cm = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "htpd" is only the clip's description label. The pasted text is content.
        val mClipData = ClipData.newPlainText("htpd", content)
        cm.primaryClip = mClipData
        showToast(baseActivity, "复制成功")
    }

    private fun gotoLogin(activity: Activity) {
        val intent = Intent(activity, LoginActivity::class.java)
        activity.startActivity(intent)
    }

    fun gotoShare(context: Context, goods: Goods?) {
        val intent = Intent(context, CanvasActivity::class.java)
        // goods must be non-null; the !! throws NullPointerException before any screen starts.
        intent.putExtra(Constants.BUNDLE_GOODS_DATA, goods!!)
        context.startActivity(intent)
    }

    fun gotoBuy(activity: Activity, goods: Goods?) {
        // Declared before create so each button's listener can refer to its own dialog; the lambda
        // reads dialog only when clicked, after the assignment has happened.
        var dialog: PopupDialog? = null
        // userType 0 or 1 means Taobao, 99 means JD and 100 means Pinduoduo. A null goods or any
        // other value falls through every branch, and nothing happens.
        if (goods?.userType == 0 || goods?.userType == 1) {
            if (!CheckApkExist.check(activity, "com.taobao.taobao")) {
                dialog = PopupDialog.create(activity, message = "手机没有安装手机淘宝，请先安装！", message1 = "确定",
                    listener1 = View.OnClickListener { dialog?.hide() }
                )
                dialog?.show()
                return
            }
            // Reached only when Taobao is installed, because the branch returns after showing its
            // install prompt.
            goTbBuy(activity, goods)
        } else if (goods?.userType == 99) {
            if (!CheckApkExist.check(activity, "com.jingdong.app.mall")) {
                dialog = PopupDialog.create(activity, message = "手机没有安装京东APP，请先安装！", message1 = "确定",
                    listener1 = View.OnClickListener { dialog?.hide() }
                )
                dialog?.show()
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            // The coupon URL is placed, quoted, as the "url" field of a JSON object that is encoded
            // as the params query of the app's deep link.
            intent.data =
                    Uri.parse(
                            "openapp.jdmobile://virtual?params=" + Uri.encode("{\"des\":\"m\",\"category\":\"jump\",\"url\":${JSONObject.quote(goods?.couponUrl)}} ")
                    )
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.startActivity(intent)
        } else if (goods?.userType == 100) {
            if (!CheckApkExist.check(activity, "com.xunmeng.pinduoduo")) {
                dialog = PopupDialog.create(activity, message = "手机没有安装拼多多APP，请先安装！", message1 = "确定",
                    listener1 = View.OnClickListener { dialog?.hide() }
                )
                dialog?.show()
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            // The coupon URL goes to whatever app handles ACTION_VIEW for it, since no package is
            // set on the intent.
            intent.data =
                Uri.parse(goods?.couponUrl)
            activity.startActivity(intent)

        }
    }

    /**
     * The checks run in order: app login, role, then Taobao authorization for Taobao goods.
     * Example: a logged-in user with role 1, goods.userType 0 and an empty tbrid gets the Taobao
     * install check and then gotoTbAuth. The same user with tbrid set gets operate(). userType 99
     * skips the tbrid check entirely.
     */
    fun checkStatus(activity: Activity, userLoginData: UserLoginData?, goods: Goods?, operate: () -> Unit) {
        if (userLoginData != null) {
            if (userLoginData.isLogin) {
                if (userLoginData.role > 0) {
                    // Throws NullPointerException if goods or its userType is null; this line is
                    // reached only after the login and role checks pass.
                    if (goods?.userType!! < 99) {
                        if (TextUtils.isEmpty(userLoginData.tbrid)) {
                            var dialog:PopupDialog? = null
                            if (!CheckApkExist.check(activity, "com.taobao.taobao")) {
                                dialog = PopupDialog.create(activity, message = "手机没有安装手机淘宝，请先安装！", message1 = "确定",
                                    listener1 = View.OnClickListener { dialog?.hide() }
                                )
                                dialog?.show()
                                return
                            }
                            // The user id becomes the OAuth state value, so the redirect can link
                            // the authorization back to this account.
                            gotoTbAuth(activity, userLoginData.userId.toString())
                        } else {
                            operate()
                        }
                    } else {
                        operate()
                    }
                } else {
                    gotoRegister(activity)
                }
            } else {
                gotoLogin(activity)
            }
        } else {
            gotoLogin(activity)
        }
    }

    fun goTbBuy(activity:Activity, goods: Goods) {
        // This SDK login is separate from the app login that checkStatus checks.
        val instance = AlibcLogin.getInstance()
        if (!instance.isLogin) {
            // Only a successful SDK login goes on to open the page; onFailure is empty, so the
            // user sees nothing on failure.
            instance.showLogin(object: AlibcLoginCallback {
                override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                    val map = mapOf(
                        "avatarUrl" to instance.session.avatarUrl,
                        "nick" to instance.session.nick,
                        "openId" to instance.session.openId,
                        "openSid" to instance.session.openSid,
                        "userId" to instance.session.userid,
                        "topAccessToken" to instance.session.topAccessToken,
                        "topAuthCode" to instance.session.topAuthCode,
                        "topExpireTime" to instance.session.topExpireTime
                    )
                    tbOpenPage(activity, goods.couponUrl)
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            })
        }else {
            tbOpenPage(activity, goods.couponUrl)
        }
    }

    /**
     * Scans every installed package and matches the name case-insensitively; returns false when
     * none match.
     */
    private fun checkPkg(context: Context, pkgName: String):Boolean {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(0)
        for (i in packages.indices) {
            val per = packages[i]
            if (per.packageName.equals(pkgName, true)) return true
        }
        return false
    }

    private fun gotoTbAuth(context: Context, state: String) {
        val instance = AlibcLogin.getInstance()
        // With no SDK session only the login is shown. Both callbacks are empty, so this call does
        // not open the authorization page, and the user has to trigger it again after logging in.
        if (!instance.isLogin) {
            instance.showLogin(object: AlibcLoginCallback {
                override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            })

        }else {
            // The page opens inside TbAuthWebViewActivity, which receives the URL under the
            // "tbRegister" extra.
            val ali = "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_APP_KEY&redirect_uri=https://portal.example/web/tbAuth&view=wap&state=${state}"
            val intent = Intent(context, TbAuthWebViewActivity::class.java)
            intent.putExtra("tbRegister", ali)
            context.startActivity(intent)
        }
    }

    private fun tbOpenPage(context: Context, url: String) {
        Log.d("淘宝打开地址", url)
        // Every outcome is ignored: failure, pay, cart and other results all reach empty branches.
        val alibcTradeCallback = object: AlibcTradeCallback {
            override fun onFailure(p0: Int, p1: String?) {
            }

            override fun onTradeSuccess(p0: AlibcTradeResult?) {
                if (null == p0) {
                    return
                }
                if (p0.resultType == AlibcResultType.TYPEPAY) {
                    // "支付成功"
                } else if (p0.resultType == AlibcResultType.TYPECART) {
                    // "加购成功"
                } else {
                    // "交易失败"
                }
            }
        }

        val exParams = HashMap<String, String>()
        exParams["isv_code"] = "appisvcode"

        val showParams = AlibcShowParams()

        showParams.clientType = "taobao"
        showParams.openType = OpenType.Auto
        // The app's own scheme is given as the return address from Taobao.
        showParams.backUrl = "htpdapp://goods_detail"

        showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeNONE


        // Commission parameters: pid and adzone id are set after constructing with empty strings.
        val al = AlibcTaokeParams("", "", "")
        al.pid = "mm_YOUR_PID"
        al.adzoneid = "YOUR_ADZONE_ID"
        val webview = WebView(context)
        // context must be an Activity, or the cast throws ClassCastException; gotoBuy's Activity
        // reaches here through goTbBuy. A new WebView with default clients is created on each call
        // and passed to the SDK.
        AlibcTrade.openByUrl(context as Activity, "", url, webview, WebViewClient(), WebChromeClient(), showParams, al, exParams, alibcTradeCallback)
    }

}
