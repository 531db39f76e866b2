/*
 * Drives a withdrawal screen: it fetches withdrawal info, saves an Alipay account and name,
 * submits a withdrawal and loads the saved Alipay account, each through one shared, lazily created
 * WithdrawalModel. Every call follows the same order: call checkViewAttached, show loading,
 * subscribe, then register the disposable with addSubscription. Responses carry a code: -1 sends
 * the view to setLogout, and 0 triggers the matching success callback. Errors are mapped by
 * ExceptionHandle and passed to showError along with its errorCode.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.WithdrawalContract
import com.jallevio.hshz.mvp.model.WithdrawalModel
import com.jallevio.hshz.net.exception.ExceptionHandle

class WithdrawalPresent : BasePresenter<WithdrawalContract.View>(), WithdrawalContract.Presenter{

    private val mModel : WithdrawalModel by lazy { WithdrawalModel() }

    override fun getWdInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel
            .getWdInfo()
            .subscribe({ resps ->
                mRootView?.let {
                    it.dismissLoading()
                    // A null response, or any code other than -1 or 0 (for example 1), only
                    // dismisses loading and leaves the view with no further callback.
                    if (resps != null) {
                        if (resps.code == -1) {
                            it.setLogout()
                        } else if (resps.code == 0) {
                            it.getWdInfoSuccess(resps.data)
                        }
                    }
                }
            }, { e ->
                mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        disposable?.let {
            addSubscription(it)
        }
    }

    override fun saveAlipayAccount(account: String, name: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.saveAlipayAccount(account,name)
            .subscribe({ resps ->
                mRootView?.let {
                    it.dismissLoading()
                    // The code rules match getWdInfo; success passes no data, only the
                    // saveAccountSuccess signal.
                    if (resps != null) {
                        if (resps.code == -1) {
                            it.setLogout()
                        } else if (resps.code == 0) {
                            it.saveAccountSuccess()
                        }
                    }
                }
            }, { e ->
                mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        disposable?.let {
            addSubscription(it)
        }
    }

    override fun doWithdrawal() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel
            .doWithdrawal()
            .subscribe({ resps->
                mRootView?.let {
                    it.dismissLoading()
                    // A successful withdrawal is likewise signalled without data, and codes other
                    // than -1 and 0 produce no callback.
                    if (resps != null) {
                        if (resps.code == -1) {
                            it.setLogout()
                        } else if (resps.code == 0) {
                            it.doWithdrawalSuccess()
                        }
                    }
                }
            }, { e ->
                mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        disposable?.let {
            addSubscription(it)
        }
    }

    override fun requestData() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.reqAlipayAccount().subscribe(
            { resps ->
                mRootView?.let {
                    it.dismissLoading()
                    // Unlike the other three calls, there is no null check and no test for 0: any
                    // code other than -1, such as 1, still reaches renderData with resps.data.
                    if (resps.code == -1) {
                        it.setLogout()
                    } else {
                        it.renderData(resps.data)
                    }
                }
            },
            { e ->
                mRootView?.let {
                    it.showError(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                }
            }
        )
        disposable?.let {
            addSubscription(it)
        }

    }

}
