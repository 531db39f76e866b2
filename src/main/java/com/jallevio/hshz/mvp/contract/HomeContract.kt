package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.CommodityData
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.HomeTopItemData

/**
 * Declares the View and Presenter for the main home feed. Presenter calls request the goods list,
 * limited-time items, base info and video lists. The View receives Goods lists, an Int list state,
 * banner data and CommodityData.
 */
interface HomeContract {

    interface View : IBaseView{

        fun setHomeData(itemList: ArrayList<Goods>)

        fun setMoreData(itemList: ArrayList<Goods>)

        fun setListState(state: Int)

        fun setBannerData(homeTopItemData: HomeTopItemData)

        fun setLimitKillData(data: List<CommodityData>)
    }

    interface Presenter : IPresenter<HomeContract.View>{

        /**
         * The list requests carry an isLoadMore flag, and the View has separate setHomeData and
         * setMoreData callbacks for Goods lists.
         */
        fun requestHomeData(mid: String, isLoadMore: Boolean)

        fun requestlimitskill()

        fun requestBaseInfo()

        fun requestHomeListVideo(mid: String, cattype: Int, isLoadMore: Boolean)
    }
}
