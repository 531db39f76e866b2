package com.jallevio.hshz.utils

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：把服务端签好的预支付单交给微信，结果由 wxapi.WXPayEntryActivity 收到
 */
class WxPayUtil private constructor(context: Context) {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, null)

    companion object {

        private var instance: WxPayUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WxPayUtil {
            return instance ?: WxPayUtil(context).also { instance = it }
        }
    }

    /**
     * Every value comes from the server's signed order; false when WeChat did not take the request.
     */
    fun wxPay(appid: String?, mch_id: String?, prepay_id: String?, nonce_str: String?, ts: String?,
              packageV: String?, sign: String?): Boolean {
        api.registerApp(appid)
        val req = PayReq()
        req.appId = appid
        req.partnerId = mch_id
        req.prepayId = prepay_id
        req.nonceStr = nonce_str
        req.timeStamp = ts
        req.packageValue = packageV
        req.sign = sign
        return api.sendReq(req)
    }
}
