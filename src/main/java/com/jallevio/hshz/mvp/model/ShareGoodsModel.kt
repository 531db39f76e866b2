/*
 * Fetches one page of Goods for a given mid through RetrofitManager.service, as an Observable.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ShareGoodsModel {

    /**
     * page and mid are both Ints, passed by position to getShareGoods.
     */
    fun requestShareData(page: Int, mid: Int): Observable<Resps<List<Goods>>>
            = RetrofitManager.service
            .getShareGoods(page, mid)
            .compose(SchedulerUtils.ioToMain())

}
