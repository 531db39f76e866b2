/*
 * Makes the same otherService.getTbLiveList call as LiveModel, but with an inferred type. It also
 * requests a barrage list for an Int vid and generates a QR code.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

class LivePlayModel {
    fun requestTaobaoLiveList(mid: String,offset:Int) =
            RetrofitManager.otherService.getTbLiveList(mid,offset)
                    .compose(SchedulerUtils.ioToMain())

    fun requestShakeCouponBarrageList(vid:Int) =
            RetrofitManager.otherService.getShakeCouponBarrageList(vid)
                    .compose(SchedulerUtils.ioToMain())

    
    /**
     * Uses service rather than otherService and passes scene, pageID and width through unchanged
     * as strings.
     */
    fun genQrCode(scene: String, pageID: String,width: String)=
            RetrofitManager.service.genQrCode(scene,pageID,width)
            .compose(SchedulerUtils.ioToMain())
}
