/*
 * Backs the main home screen with three requests: a temporary login, a transfer lookup for a
 * scanned code and the category tab list. Each one checks that a view is attached, shows loading,
 * runs the model call under addSubscription and dismisses loading on success. Failures go through
 * ExceptionHandle to showError. No state is kept between calls.
 */
package com.jallevio.hshz.mvp.presenter

import android.util.Log

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.MainHomeContract
import com.jallevio.hshz.mvp.model.MainHomeModel
import com.jallevio.hshz.mvp.model.bean.CatsTab
import com.jallevio.hshz.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

class MainHomePresenter: BasePresenter<MainHomeContract.View>(), MainHomeContract.Presenter {

    private val mModel: MainHomeModel by lazy {
        MainHomeModel()
    }

    override fun tempLogin() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(mModel.tempLogin().subscribe(Consumer { user ->
            mRootView?.apply {
                dismissLoading()
                Log.d("search presenter:", user.toString())
                // Only code 0 counts as success; any other code just dismisses loading and shows
                // nothing.
                if(user.code==0){
                    tempSavePhoneSuccess(user.data)
                }
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    override fun scanResToTransfer(scanRes: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(mModel.doTransfer(scanRes).subscribe(Consumer { resps ->
            mRootView?.apply {
                dismissLoading()
                // The scanned string is passed back with the response data, so the dialog can show
                // both.
                showTransferDialog(scanRes,resps.data)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    override fun getTabInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(mModel.gettabinfo().subscribe(Consumer { resps ->
            mRootView?.apply {
                dismissLoading()
                // The tab data is cast straight to ArrayList with no null check, so a null or
                // non-ArrayList data field throws here.
                setTabInfo(resps.data as ArrayList<CatsTab>)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }


}
