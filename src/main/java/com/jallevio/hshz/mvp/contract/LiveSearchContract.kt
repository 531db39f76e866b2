package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.LiveBean

/**
 * Pairs a Presenter that requests LiveBean results from a URL with String options with a View that
 * gets the list along with the same isLoadMore flag.
 */
interface LiveSearchContract {

    interface View : IBaseView{

        fun setData(itemList: ArrayList<LiveBean>,isLoadMore: Boolean)

    }

    interface Presenter : IPresenter<LiveSearchContract.View>{
        fun requestData(url: String, options: java.util.HashMap<String, String>, isLoadMore: Boolean)
    }
}
