/*
 * Backs the payment screen: each request shows loading, calls the lazily built PayOrderModel and
 * registers the Rx subscription with the base presenter. requestWxPaySign and requestAliPaySign
 * hand the response data to the view. reduceAfterPay only clears the loading state on success.
 * Every failure goes to showError with ExceptionHandle's message and code.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.PayOrderContract
import com.jallevio.hshz.mvp.model.PayOrderModel
import com.jallevio.hshz.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class PayOrderPresenter : BasePresenter<PayOrderContract.View>(), PayOrderContract.Presenter {

    /**
     * Built on first use, so creating the presenter does not build a model.
     */
    private val mModel:PayOrderModel by lazy {
        PayOrderModel()
    }


    override fun requestWxPaySign(orderType: String, wxplat: String) {

        // Runs before showLoading so that the view check happens before any UI call.
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
            mModel.requestWxPaySign(orderType, wxplat)
                .subscribe(
                    Consumer {

                        mRootView?.apply {
                            dismissLoading()


                            // it?.data is nullable whatever data's declared type is, so
                            // setWxPayReq must accept null.
                            setWxPayReq(it?.data)
                        }

                    },
                    Consumer {

                        // Arguments are evaluated left to right, so errorCode is read after
                        // handleException has run on this throwable.
                        mRootView?.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                )
        )
    }

    override fun reduceAfterPay(out_trade_no: String, nonce_str: String, wxplat: String) {
        checkViewAttached()


        mRootView?.showLoading()

        addSubscription(
            mModel.reduceAfterPay(out_trade_no, nonce_str, wxplat)
                .subscribe(
                    Consumer {
                        mRootView?.apply {
                            // The response body is ignored; success only removes the loading
                            // indicator.
                            dismissLoading()
                        }
                    },
                    Consumer {
                        mRootView?.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                )
        )
    }

    override fun requestAliPaySign(orderType: String, fee: String) {

        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
            mModel.requestAliPaySign(orderType, fee)
                .subscribe(
                    Consumer {
                        mRootView?.apply {
                            dismissLoading()
                            // Like setWxPayReq, setAlipay receives a possibly null value.
                            setAlipay(it?.data)
                        }
                    },
                    Consumer {

                        mRootView?.showError(
                            ExceptionHandle.handleException(it),
                            ExceptionHandle.errorCode
                        )
                    }
                )
        )
    }




}
