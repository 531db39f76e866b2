/*
 * Fetches one page of ShareItem entries through RetrofitManager.service, returned as an
 * Observable.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.ShareItem
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ShareMaterialModel {

    /**
     * Only page is sent; unlike ShareGoodsModel there is no mid.
     */
    fun requestShareData(page: Int): Observable<Resps<List<ShareItem>>>
            = RetrofitManager.service
            .getShareMaterial(page)
            .compose(SchedulerUtils.ioToMain())

}
