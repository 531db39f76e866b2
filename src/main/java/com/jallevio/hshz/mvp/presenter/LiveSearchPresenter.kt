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
     * Item offset sent as "offset"; it grows only on load-more responses.
     */
    private var page = 0
    override fun requestData(url: String,options:HashMap<String,String>,isLoadMore:Boolean) {
        checkViewAttached()
        mRootView?.showLoading()
        // Writes into the caller's map, so the options passed in are changed.
        options["offset"] = page.toString()
        addSubscription(mModel.requestSearchData(url,options).subscribe(Consumer { dataList ->
            mRootView?.apply {
                dismissLoading()
                Log.d("search presenter:", dataList.toString())
                val list = dataList.data as ArrayList<LiveBean>
                if (isLoadMore) {
                    // E.g. page 0 and a load-more returning 10 items make the next request send
                    // offset 10.
                    page += list.size
                }
                setData(list,isLoadMore)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

}
