/*
 * Fetches a single SplashItem through RetrofitManager.service.getSplashAD as an Observable
 * composed with SchedulerUtils.ioToMain(); it takes no input.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.SplashItem
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SplashModel {

    fun requestSplashData(): Observable<Resps<SplashItem>>
            = RetrofitManager.service
            .getSplashAD()
            .compose(SchedulerUtils.ioToMain())
}
