/*
 * Submits an invite code through a lazily created InviteCodeModel and routes the reply to the
 * view. A reply code of -1 triggers setLogout, any other reply goes to handleResult with its data
 * and code, and failures go to showError with the ExceptionHandle code.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.InviteCodeContract
import com.jallevio.hshz.mvp.model.InviteCodeModel
import com.jallevio.hshz.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class InviteCodePresenter : BasePresenter<InviteCodeContract.View>(), InviteCodeContract.Presenter {

    private val mModel: InviteCodeModel by lazy { InviteCodeModel() }

    override fun doRegister(mcode: String) {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.doRegister(mcode)
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        // Code -1 means the session is no longer valid
                        if (resps?.code == -1) {
                            it.setLogout()
                        } else {
                            // All other codes, success or not, are left for the view to interpret
                            // from the data and code.
                            it.handleResult(resps!!.data,resps.code )
                        }
                    }
                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).let {
                    addSubscription(it)
                }
    }


}
