/*
 * Pages through share items for the share-material screen. The page field holds the next page to
 * request. A refresh restarts from page 1, a load-more continues from the stored value, and the
 * result is sent to initData or loadMoreData to match.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.ShareMaterialContract
import com.jallevio.hshz.mvp.model.ShareMaterialModel
import com.jallevio.hshz.mvp.model.bean.ShareItem
import com.jallevio.hshz.net.exception.ExceptionHandle

class ShareMaterialPresenter : BasePresenter<ShareMaterialContract.View>(), ShareMaterialContract.Presenter {

    private var page: Int = 1

    private val mModel by lazy { ShareMaterialModel() }

    override fun requestData(isLoadMore: Boolean) {
        mRootView?.showLoading()
        // a failed request puts this back, so the same page is asked again
        val nextPage = page
        // a refresh starts again from the first page
        if (!isLoadMore) {
            page = 1
        }
        // The post-increment sends the current value and then advances it. For example, with page
        // 3 a load-more requests 3 and leaves page at 4; a refresh requests 1 and leaves page at
        // 2.
        val rxSubscription = mModel.requestShareData(page++)
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    if (isLoadMore) {
                        loadMoreData(it.data as ArrayList<ShareItem>)
                    } else {
                        initData(it.data as ArrayList<ShareItem>)
                    }
                }
            }, {
                page = nextPage
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        rxSubscription?.run {
            addSubscription(this)
        }
    }
}
