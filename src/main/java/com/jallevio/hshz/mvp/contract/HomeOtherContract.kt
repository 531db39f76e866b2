package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.SubCatsTab

/**
 * Declares the View and Presenter for a secondary home feed. Presenter calls load goods lists by
 * mid, categories by catId, and video lists by mid and cattype. The View gets first-page and
 * more-page Goods lists, an Int list state, and SubCatsTab categories.
 */
interface HomeOtherContract {

    interface View : IBaseView{

        fun setHomeData(itemList: ArrayList<Goods>)

        fun setMoreData(itemList: ArrayList<Goods>)

        fun setListState(state: Int)

        fun setCatsData(arrayList: ArrayList<SubCatsTab>)
    }

    interface Presenter : IPresenter<HomeOtherContract.View>{

        /**
         * As in the video request, isLoadMore pairs with the View's separate setHomeData and
         * setMoreData callbacks.
         */
        fun requestHomeGoodsList(mid: String, isLoadMore: Boolean)

        fun requestCatsData(catId: String)

        /**
         * cattype is an Int here, while requestCatsData takes a String catId.
         */
        fun requestHomeOtherListVideo(mid: String, cattype: Int, isLoadMore: Boolean)

    }
}
