package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.LiveBean

/**
 * Declares the View and Presenter for a live list loaded by cid. The isLoadMore flag sits beside
 * separate setHomeData and setMoreData callbacks for LiveBean lists, plus an Int list state.
 */
interface LiveContract {

    interface View : IBaseView{
        fun setHomeData(itemList: ArrayList<LiveBean>)

        fun setMoreData(itemList: ArrayList<LiveBean>)

        fun setListState(state: Int)
    }

    interface Presenter : IPresenter<LiveContract.View>{
        fun requestLiveList(cid: String, isLoadMore: Boolean)
    }
}
