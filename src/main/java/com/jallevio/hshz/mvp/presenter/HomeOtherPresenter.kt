/*
 * Drives a category screen: it fetches sub-category tabs and two kinds of paged goods lists from a
 * lazily created HomeModel and hands the results to the attached view. Each request shows loading
 * and subscribes. On success it dismisses loading and passes the data on. On error it calls
 * showError with the ExceptionHandle code. Every subscription goes to addSubscription. Paging
 * state lives in two fields, offset for the video list and page for the goods list, and each is
 * reset when a call is not a load-more.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.HomeOtherContract
import com.jallevio.hshz.mvp.model.HomeModel
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class HomeOtherPresenter : BasePresenter<HomeOtherContract.View>(), HomeOtherContract.Presenter {

    private val mModel: HomeModel by lazy { HomeModel() }
    /**
     * Page number used only by requestHomeGoodsList; it starts at 1.
     */
    private var page = 1
    /**
     * Item offset for requestHomeOtherListVideo; it counts items, not pages, so after responses of
     * 20 and then 15 items it is 35.
     */
    var offset = 0

    override fun requestCatsData(catId: String) {
        mRootView?.showLoading()

        mModel.requestCatData(catId)
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        it.setCatsData(resps.data as ArrayList<SubCatsTab>)
                    }
                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }).let {
                    addSubscription(it)
                }

    }

    override fun requestHomeOtherListVideo(mid: String, cattype: Int, isLoadMore: Boolean) {
        mRootView?.showLoading()
        // A fresh load starts again at offset 0, while load-more keeps the offset built up from
        // earlier responses.
        if (!isLoadMore) {
            offset = 0
        }
        mModel.requestHomeListVideo(mid,cattype,offset)
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
                        // A null list and an empty list both end paging through setListState(1),
                        // and in both cases offset stays unchanged.
                        if (resps.data == null) {
                            it.setListState(1)
                        } else {
                            if (resps.data?.isNotEmpty() == true) {
                                // Next request continues after the items received so far
                                offset += resps.data?.size ?:0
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

    override fun requestHomeGoodsList(mid: String, isLoadMore: Boolean) {
        mRootView?.showLoading()
        if (!isLoadMore) {
            page = 1
        }
        // page++ sends the current page and advances it at once, before any response arrives, so a
        // fresh load requests page 1 and leaves page at 2.
        mModel.requestTbGoodsList(mid,page++)
                .subscribe(Consumer { resps ->
                    mRootView?.let {
                        it.dismissLoading()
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
