package com.jallevio.hshz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat opens this screen with the result of a payment sent by WxPayUtil.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID)
        // An intent that carries no WeChat response has nothing to report.
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // Only a paid order is reported; a cancel or an error leaves PayOrderActivity waiting.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val result = PostResult()
            result.tag = "successWXPay"
            EventBus.getDefault().post(result)
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }
}
