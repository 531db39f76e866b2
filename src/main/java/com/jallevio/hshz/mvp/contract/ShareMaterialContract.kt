/*
 * Same shape as the Goods list contract but for ShareItem lists, and requestData takes only the
 * isLoadMore flag, with no mid argument.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.ShareItem

interface ShareMaterialContract {
    interface View : IBaseView {
        fun initData(list: ArrayList<ShareItem>)
        fun loadMoreData(list: ArrayList<ShareItem>)
    }
    interface Presenter : IPresenter<View> {
        fun requestData(isLoadMore:Boolean)
    }
}
