package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.ShareGoodsContract
import com.jallevio.hshz.mvp.model.ShareGoodsModel
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.net.exception.ExceptionHandle

class ShareGoodsPresenter : BasePresenter<ShareGoodsContract.View>(), ShareGoodsContract.Presenter {

    /**
     * Holds the page last requested, or after a failed request the one before it. A refresh sets it
     * to 1.
     */
    private var page: Int = 1

    private val mModel by lazy { ShareGoodsModel() }

    override fun requestData(isLoadMore: Boolean, mid: Int) {
        mRootView?.showLoading()
        // Load-more advances the page before the request is sent, so the new page is requested. A
        // failed request puts the number back, so the same page is asked again.
        val lastPage = page
        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        val rxSubscription = mModel.requestShareData(page,mid)
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    if (isLoadMore) {
                        loadMoreData(it.data as ArrayList<Goods>)
                    } else {
                        initData(it.data as ArrayList<Goods>)
                    }
                }
            }, {
                page = lastPage
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        rxSubscription?.run {
            addSubscription(this)
        }
    }
}
