/*
 * Requests WeChat Pay and Alipay signatures and sends out_trade_no, nonce_str and wxplat to
 * reduceAfterPay, each as one call composed with SchedulerUtils.ioToMain(); the class keeps no
 * state between calls.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.WXPay
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

/**
 * Every call here goes through serviceNeedLogin.
 */
class PayOrderModel {
    /**
     * 请求微信签名
     */
    fun requestWxPaySign(orderType: String, wxplat: String): Observable<Resps<WXPay>>
            = RetrofitManager.serviceNeedLogin
            .getWxPaySign(orderType = orderType, wxplat = wxplat)
            .compose(SchedulerUtils.ioToMain())


    /**
     * All three values go by name to reduceAfterPay, so its parameter order does not matter;
     * wxplat is the same parameter requestWxPaySign takes.
     */
    fun reduceAfterPay(out_trade_no: String, nonce_str: String, wxplat: String): Observable<Resps<String>>
            = RetrofitManager.serviceNeedLogin
            .reduceAfterPay(out_trade_no = out_trade_no, nonce_str = nonce_str, wxplat = wxplat)
            .compose(SchedulerUtils.ioToMain())

    /**
     * 请求支付宝签名
     */
    fun requestAliPaySign(orderType: String, fee: String): Observable<Resps<String>>
            = RetrofitManager.serviceNeedLogin
            .getAliPaySign(orderType = orderType, fee = fee)
            .compose(SchedulerUtils.ioToMain())

}
