package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.WXPay

/**
 * Declares the View and Presenter for paying an order. The Presenter requests WeChat or Alipay
 * signing and reports a finished payment by trade number, nonce and platform. The View gets a
 * nullable WXPay or a nullable Alipay string.
 */
interface PayOrderContract {

    interface View : IBaseView{
        fun setWxPayReq(wxPay: WXPay?)

        fun setAlipay(infoBean: String?)

    }

    interface Presenter : IPresenter<View> {

        fun reduceAfterPay(out_trade_no: String, nonce_str: String, wxplat: String)

        fun requestWxPaySign(orderType: String, wxplat: String)

        fun requestAliPaySign(orderType: String, fee: String)

    }
}
