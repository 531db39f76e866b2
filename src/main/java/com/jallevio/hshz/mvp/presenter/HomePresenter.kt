/*
 * Backs the main home screen: it loads banner info, a time-limited sale list and two paged goods
 * lists through a lazily created HomeModel, forwarding each result to the attached view. Every
 * call shows loading and subscribes. On success it dismisses loading and calls a setter, and on
 * failure it calls showError with the ExceptionHandle code. Each call registers its subscription
 * with addSubscription. Callbacks go through mRootView?.let, so a response that arrives while no
 * view is attached is dropped.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.HomeContract
import com.jallevio.hshz.mvp.model.HomeModel
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    private val mModel: HomeModel by lazy { HomeModel() }
    private var page = 1
    /**
     * Here offset is a page index that starts at 1 and grows by one per non-empty response,
     * whatever the number of items in it.
     */
    var offset = 1

    override fun requestBaseInfo() {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.requestBaseInfo()
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        it.setBannerData(resps.data)
                    }
                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).let {
                    addSubscription(it)
                }
    }

    override fun requestlimitskill() {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.requestmiaosha()
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        it.setLimitKillData(resps.data)
                    }
                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).let {
                    addSubscription(it)
                }
    }

    override fun requestHomeListVideo(mid:String,cattype: Int,isLoadMore: Boolean) {
        mRootView?.showLoading()
        if (!isLoadMore) {
            // A fresh load resets to page index 1, while load-more reuses the value left by the
            // last non-empty response.
            offset = 1
        }
        mModel.requestHomeListVideo(mid,cattype,offset)
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        // Null and empty data both report setListState(1) without advancing
                        // offset, so a later load-more asks for the same index again.
                        if (resps.data == null) {
                            it.setListState(1)
                        } else {
                            if (resps.data?.isNotEmpty() == true) {
                                // After a fresh load and two load-mores that all return items,
                                // offset has gone 1, 2, 3, 4, and the next request uses 4.
                                offset++
                                if (!isLoadMore) {
                                    it.setHomeData(resps.data as ArrayList<Goods>)
                                } else {
                                    it.setMoreData(resps.data as ArrayList<Goods>)
                                }
                            } else {
                                it.setListState(1)
                            }
                        }
                    }

                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).let {
                    addSubscription(it)
                }
    }

    override fun requestHomeData(mid: String,  isLoadMore: Boolean) {
        mRootView?.showLoading()

        if (!isLoadMore) {
            page = 1
        }

        // The post-increment sends the current page and advances page before any response, so the
        // next request's page does not depend on whether this one succeeds.
        mModel.requestTbGoodsList(mid,page++)
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        // Unlike requestHomeListVideo, this path passes the data to the view
                        // without a null or empty check.
                        if (!isLoadMore) {
                            it.setHomeData(resps.data as ArrayList<Goods>)
                        } else {
                            it.setMoreData(resps.data as ArrayList<Goods>)
                        }
                    }

                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).let {
                    addSubscription(it)
                }
    }
}
