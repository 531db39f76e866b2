/*
 * Loads the paged live list for a platform tab. It maps a category id to a platform code and
 * tracks an item offset across calls. It sends a fresh list or appended items to the view, or an
 * empty-list state when nothing comes back.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.LiveContract
import com.jallevio.hshz.mvp.model.LiveModel
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

class LivePresenter: BasePresenter<LiveContract.View>(), LiveContract.Presenter {

    private val mModel: LiveModel by lazy {
        LiveModel()
    }
    /**
     * Item count already received, sent as the next request's offset; it is shared by all calls on
     * this presenter.
     */
    var offset = 0

    override fun requestLiveList(cid: String,isLoadMore:Boolean) {
        mRootView?.showLoading()
        // A refresh restarts paging, so a later load-more continues from this first page.
        if (!isLoadMore) offset = 0
        // "tb" is the default, so cids outside "2".."5" request it.
        var m = "tb"
        when(cid) {
            "1" -> m = "tb"
            "2" -> m = "jd"
            "3" -> m = "pdd"
            "4" -> m = "dy"
            "5" -> m = "ks"
        }
        addSubscription(mModel.requestLiveList(m,offset).subscribe(Consumer {
            mRootView?.apply {
                dismissLoading()
                val dataList = it.data
                // Null and empty data both give list state 1 and leave offset unchanged, so
                // retrying load-more asks for the same position.
                if(dataList == null)
                {
                    setListState(1)
                }
                else
                {
                    if (dataList.isEmpty()) {
                        setListState(1)
                    }else {
                        // E.g. a first page of 10 items sets offset to 10, and a second page of 8
                        // makes it 18.
                        offset += dataList.size
                        if (!isLoadMore) {
                            setHomeData(it.data as ArrayList<LiveBean>)
                        }else {
                            setMoreData(it.data as ArrayList<LiveBean>)
                        }
                    }
                }

            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

}
