/*
 * Pairs a Goods list view with its presenter: requestData takes an isLoadMore flag and an Int mid,
 * and the view has two callbacks, initData and loadMoreData.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Goods

interface ShareGoodsContract {
    interface View : IBaseView {
        fun initData(list: ArrayList<Goods>)
        fun loadMoreData(list: ArrayList<Goods>)
    }
    interface Presenter : IPresenter<View> {
        fun requestData(isLoadMore:Boolean,mid:Int)
    }
}
