package com.jallevio.hshz.mvp.presenter

import android.util.Log

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.LiveSearchContract
import com.jallevio.hshz.mvp.model.LiveSearchModel
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

import java.util.HashMap

class LiveSearchPresenter: BasePresenter<LiveSearchContract.View>(), LiveSearchContract.Presenter{

    private val mModel: LiveSearchModel by lazy {
        LiveSearchModel()
    }

    /**
     * Item offset sent as "offset": a new search starts from 0 and each response moves it on by
     * the items received.
     */
    private var page = 0
    override fun requestData(url: String,options:HashMap<String,String>,isLoadMore:Boolean) {
        checkViewAttached()
        mRootView?.showLoading()
        if (!isLoadMore) page = 0
        // Writes into the caller's map, so the options passed in are changed.
        options["offset"] = page.toString()
        addSubscription(mModel.requestSearchData(url,options).subscribe(Consumer { resps ->
            mRootView?.apply {
                dismissLoading()
                Log.d("search presenter:", resps.toString())
                val list = resps.data as ArrayList<LiveBean>
                // E.g. a first page of 6 items makes the next load-more send offset 6.
                page += list.size
                setData(list,isLoadMore)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

}
