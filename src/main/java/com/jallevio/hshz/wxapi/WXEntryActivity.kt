/*
 * Receives WeChat SDK callbacks and, on a successful auth response, exchanges the auth code for a
 * login through RetrofitManager. onCreate and onNewIntent hand incoming intents to the shared
 * IWXAPI, which calls back into onResp. A logged-in result is saved as user JSON, and a
 * "successLogin" PostResult is posted on EventBus, which MyWebviewActivity.onEvent handles. Any
 * other result opens BindPhoneActivity with the returned data instead.
 */
package com.jallevio.hshz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.jallevio.hshz.R
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils
import com.jallevio.hshz.ui.activity.BindPhoneActivity
import com.jallevio.hshz.utils.SharedPreferencesUtils
import com.jallevio.hshz.utils.UserUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Preferences key whose stored value is passed as the second wxLogin argument; an empty string
     * is sent when nothing has been stored.
     */
    private val KEY_GETUI_CID = "getui_cid"

    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_entry_layout)
        api = WeChatModule.getInstance().api
        try {
            // A null api is turned into an exception so that the catch block logs it, and in that
            // case the activity stays open. If the SDK does not handle the intent, the activity
            // finishes at once.
            val handled = api?.handleIntent(intent, this) ?: throw NullPointerException()

            if (!handled) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity is reused for a later intent, this routes that intent through the SDK
        // to onResp as well.
        api?.handleIntent(intent, this)

    }

    override fun onResp(resp: BaseResp?) {
        // Any other error code skips the login call and goes straight to the finish at the end.
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            when (resp) {
                is SendAuth.Resp -> {
                    val cid = SharedPreferencesUtils.getSP(this,KEY_GETUI_CID,"") as String
                    // The request runs on the io scheduler, and ioToMain delivers results on the
                    // main thread, where the callbacks start activities and call finish.
                    RetrofitManager.serviceNeedLogin.wxLogin(resp.code,cid)
                        .subscribeOn(Schedulers.io())
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(Consumer {
                            // When isLogin is false, nothing is stored; the data goes to
                            // BindPhoneActivity as "bindPhone", with "isLogin" set to 0.
                            if(it.data.isLogin) {
                                val userStr = Gson().toJson(it.data)
                                UserUtil.setUserBean(applicationContext,userStr)
                                var result = PostResult()
                                result.tag = "successLogin" //登录（微信）回调
                                result.result = it.data
                                // This is posted before finish so that a listening
                                // MyWebviewActivity can sync cookies and reload while this screen
                                // closes.
                                EventBus.getDefault().post(result)
                                finish()
                            }
                            else{
                                val intent =  Intent(this,BindPhoneActivity::class.java)
                                intent.putExtra("isLogin", 0)
                                intent.putExtra("bindPhone", it.data)
                                startActivity(intent)
                                finish()
                            }
                        },
                            Consumer {

                            })
                }
                else -> {
                }
            }
        }
        // Runs for every response right after subscribing, so the activity finishes without
        // waiting for wxLogin. The callbacks later call finish again on the already-finishing
        // activity.
        finish()
    }

    override fun onReq(req: BaseReq?) {

    }

}
