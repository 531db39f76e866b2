/*
 * Sends a URL path to TransferModel.doTransfer and renders the response's data on the attached
 * view, or shows a mapped error message with ExceptionHandle.errorCode.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.TransferContract
import com.jallevio.hshz.mvp.model.TransferModel
import com.jallevio.hshz.net.exception.ExceptionHandle

class TransferPresenter : BasePresenter<TransferContract.View>(),TransferContract.Presenter{

    private val mModel : TransferModel by lazy { TransferModel() }

    override fun requestData(urlPath: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.doTransfer(urlPath).subscribe ({ resps ->
            mRootView?.let {
                it.dismissLoading()
                it.renderData(resps.data)
            }
        },{e->
            mRootView?.let {
                it.dismissLoading()
                it.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            }
        })
        disposable?.let { addSubscription(it)}

    }

}
