/*
 * Loads a paged Goods list and a ShakeCouponBuyBean list for one vid through otherService, and a
 * QR code as a raw ResponseBody through service.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

import okhttp3.ResponseBody

class ShakeCouponModel {

    /**
     * catType is sent as its String form, so 3 becomes "3"; offset stays an Int.
     */
    fun requestHomeListVideo(mid: String, catType: Int, offset: Int): Observable<Resps<List<Goods>>>
            = RetrofitManager.otherService
            .getTbGoodsList(mid, catType.toString(), offset)
            .compose(SchedulerUtils.ioToMain())


    fun requestShakeCouponBarrageList(vid: Int): Observable<Resps<List<ShakeCouponBuyBean>>>{
        return RetrofitManager.otherService
                .getShakeCouponBarrageList(vid)
                .compose(SchedulerUtils.ioToMain())
    }



    /**
     * 生成二维码
     */
    fun genQrCode(scene: String, pageID: String, width: String): Observable<ResponseBody> {
        // Returns the raw ResponseBody rather than a Resps wrapper, so callers read the bytes
        // themselves.
        return RetrofitManager.service
                .genQrCode(scene = scene, pageID = pageID, width = width)
                .compose(SchedulerUtils.ioToMain())
    }

}
