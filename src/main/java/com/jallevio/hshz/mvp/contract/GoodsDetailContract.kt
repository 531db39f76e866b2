package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Random
import com.jallevio.hshz.mvp.model.bean.Shop

/**
 * Declares the View and Presenter for a goods detail screen. Presenter requests are keyed by plat,
 * itemId and spuId strings, by a path and goods_id, or by a Long itemId. The View receives Goods,
 * description strings, a video URL, Random items, a nullable Shop, and a convert URL with a shop
 * name.
 */
interface GoodsDetailContract {
    interface View : IBaseView {
        fun setGoodsInfo(goods: Goods)

        fun setGoodsRecommend(list: ArrayList<Goods>)

        fun setCollect()
        fun setGoodsDesc(list: ArrayList<String>)

        fun setLogout()

        fun setShopConvert(convertUrl: String, shopName: String)

        fun setVideoUrl(videoUrl: String)

        fun setRandom(list: ArrayList<Random>)

        fun setShopDetail(shop: Shop?)

    }

    interface Presenter : IPresenter<View> {
        fun requestVideoUrl(plat: String, itemId: String, spuId: String)

        fun reqGoodsDesc(plat: String, itemId: String, spuId: String)

        fun reqGoodsInfo(path: String, goods_id: String)

        /**
         * Both recommendation requests take itemId as a Long, while the video and description
         * requests take it as a String.
         */
        fun getGoodsRecommend(itemId: Long)

        fun pddGoodsRecommend(itemId: Long)

        fun reqRandom()

    }

}
