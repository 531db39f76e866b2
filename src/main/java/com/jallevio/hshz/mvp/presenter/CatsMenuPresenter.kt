/*
 * Loads the subcategory tabs for one category through CatsMenuModel and passes them to the view.
 * It follows the show-loading, subscribe, dismiss and register pattern. Errors go to showError
 * with the handled exception and code.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.CatsMenuContract
import com.jallevio.hshz.mvp.model.CatsMenuModel
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.net.exception.ExceptionHandle

class CatsMenuPresenter : BasePresenter<CatsMenuContract.View>(), CatsMenuContract.Presenter {


    private val mModel: CatsMenuModel by lazy {
        CatsMenuModel()
    }

    override fun requestCatsData(cat: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.requestCatData(cat).subscribe({
            mRootView?.apply {
                dismissLoading()
                // The cast is unchecked for the element type. Data that is not an ArrayList, null
                // included, throws here instead of reaching setTabInfo.
                setTabInfo(it.data as ArrayList<SubCatsTab>)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        disposable?.apply {
            addSubscription(this)
        }
    }


}
