/*
 * Loads a live list for cid starting at offset through otherService.getTbLiveList. The result is
 * typed as Observable<Resps<List<LiveBean>>> and goes through SchedulerUtils.ioToMain.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class LiveModel {
    fun requestLiveList(cid: String, offset: Int): Observable<Resps<List<LiveBean>>> =
            RetrofitManager.otherService.getTbLiveList(cid,offset)
                    .compose(SchedulerUtils.ioToMain())
}
