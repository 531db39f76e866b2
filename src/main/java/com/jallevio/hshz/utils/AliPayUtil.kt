package com.jallevio.hshz.utils

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask

/**
 * 支付宝支付
 */
object AliPayUtil {

    /**
     * PayTask blocks until the payment ends, so it runs on its own thread. The handler then gets
     * a message of the given what whose obj is the resultStatus String: "9000" paid, "8000"
     * being confirmed, anything else not paid.
     */
    @JvmStatic
    fun alipay(activity: Activity, orderInfo: String, handler: Handler, what: Int) {
        Thread(Runnable {
            val result = PayTask(activity).payV2(orderInfo, true)
            val msg = Message.obtain(handler, what, result["resultStatus"] ?: "")
            handler.sendMessage(msg)
        }).start()
    }
}
