/*
 * Loads UserInfoBean via serviceNeedLogin and Servicer via the plain service, each as an
 * Observable.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.Servicer
import com.jallevio.hshz.mvp.model.bean.UserInfoBean
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ProfileModel {

    /**
     * In RxJava the subscribeOn nearest the source wins, so Schedulers.io() here sets where this
     * request subscribes.
     */
    fun requestUserInfoData(need: String): Observable<Resps<UserInfoBean>>
            = RetrofitManager.serviceNeedLogin
            .getUserInfo(need)
            .subscribeOn(Schedulers.io())
            .compose(SchedulerUtils.ioToMain())

    /**
     * Same chain, but on RetrofitManager.service.
     */
    fun getServicer(): Observable<Resps<Servicer>>
            = RetrofitManager.service
            .getServicer()
            .subscribeOn(Schedulers.io())
            .compose(SchedulerUtils.ioToMain())

}
