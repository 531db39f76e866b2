/*
 * Home feed requests, split between RetrofitManager.otherService (video list, cat data) and
 * RetrofitManager.service (goods list, top data, miaosha). Each request goes through
 * SchedulerUtils.ioToMain. requestHomeListVideo turns catType into a String before sending it.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

class HomeModel {
    //视频推荐
    fun requestHomeListVideo(mid: String,catType: Int,offset:Int) =
            RetrofitManager.otherService.getTbGoodsList(mid,catType.toString(),offset)
                    .compose(SchedulerUtils.ioToMain())

    fun requestCatData(mid: String) =
            RetrofitManager.otherService.requestCatData(mid)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Pages by page number on service, while requestHomeListVideo calls a getTbGoodsList of the
     * same name on otherService with an offset.
     */
    fun requestTbGoodsList(mid: String,page:Int) =
            RetrofitManager.service.getTbGoodsList(mid,page)
                    .compose(SchedulerUtils.ioToMain())

    fun requestBaseInfo()=
            RetrofitManager.service.getHomeTopData()
                    .compose(SchedulerUtils.ioToMain())

    fun requestmiaosha()=
            RetrofitManager.service.getMiaoshaData()
                    .compose(SchedulerUtils.ioToMain())
}
