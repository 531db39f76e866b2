/*
 * Requests splash data from SplashModel on behalf of an attached view, sending the response's data
 * or a mapped error back to it.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.SplashActivityContract
import com.jallevio.hshz.mvp.model.SplashModel
import com.jallevio.hshz.net.exception.ExceptionHandle

class SplashPresenter: BasePresenter<SplashActivityContract.View>(),SplashActivityContract.Presenter{

    private val mModel : SplashModel by lazy { SplashModel() }

    override fun reqData() {
        checkViewAttached()
        mRootView?.showLoading()
        // On success, loading is dismissed before setData; an error goes to showError with
        // ExceptionHandle's message and errorCode, and the subscription is handed to
        // addSubscription.
        val disposable = mModel.requestSplashData().subscribe ({resps->
            mRootView?.let {
                it.dismissLoading()
                it.setData(resps.data)
            }
        },{error->
            mRootView?.showError(ExceptionHandle.handleException(error), ExceptionHandle.errorCode)
        })
        disposable?.let { addSubscription(it) }

    }

}
