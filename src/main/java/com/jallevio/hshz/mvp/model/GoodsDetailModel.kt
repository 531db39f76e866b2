/*
 * Gathers goods requests, each one a RetrofitManager call passed through SchedulerUtils.ioToMain
 * and returned without change. Description and video URL are looked up by plat, itemId and spuId.
 * pddGoodsRecommend always sends 0 as its second argument.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

class GoodsDetailModel{
    fun reqGoodsDesc(plat:String,itemId: String, spuId: String)=
            RetrofitManager.service.getGoodsDesc(plat, itemId, spuId)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * This is the only call here that uses serviceNeedLogin; it sends the literal "android" after
     * path and itemId.
     */
    fun reqGoodsInfo(path:String,itemId:String)=
            RetrofitManager.serviceNeedLogin.getGoodsInfo(path,itemId,"android")
                    .compose(SchedulerUtils.ioToMain())


    /**
     * Takes userId as a String and passes it unchanged to service.getShopConvert.
     */
    fun reqShopConvert(userId:String)=
        RetrofitManager.service.getShopConvert(userId)
            .compose(SchedulerUtils.ioToMain())

    //拼多多商品推荐
    fun pddGoodsRecommend(itemId: Long) =
            RetrofitManager.service.pddGoodsRecommend(itemId,0)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Takes a Long itemId, while reqGoodsDesc and reqVideoUrl take it as a String.
     */
    fun reqGoodsRecommend(itemId: Long)=
            RetrofitManager.service.getGoodsRecommend(itemId)
                    .compose(SchedulerUtils.ioToMain())

    fun reqVideoUrl(plat: String,itemId: String, spuId: String)=
            RetrofitManager.service.getVideoUrl(plat, itemId, spuId)
                    .compose(SchedulerUtils.ioToMain())

    fun reqRandom()=
            RetrofitManager.service.getRandom()
                    .compose(SchedulerUtils.ioToMain())
}
