/*
 * Reads and saves the Alipay account, calls doWithdrawal and reads WithdrawalInfoBean totals, all
 * through serviceNeedLogin, each returned as an Observable.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class WithdrawalModel {

    fun reqAlipayAccount(): Observable<Resps<AlipayAccount>>
            = RetrofitManager.serviceNeedLogin
            .getAlipay()
            .compose(SchedulerUtils.ioToMain())


    /**
     * account and name go by position to saveAlipay, so their order must match its parameters; the
     * subscribeOn(Schedulers.io()) here, nearest the source, is the one that takes effect.
     */
    fun saveAlipayAccount(account: String, name: String): Observable<Resps<String>>
            = RetrofitManager.serviceNeedLogin
            .saveAlipay(account, name)
            .subscribeOn(Schedulers.io())
            .compose(SchedulerUtils.ioToMain())

    fun doWithdrawal(): Observable<Resps<String>>
            = RetrofitManager.serviceNeedLogin
            .doWithdrawal()
            .compose(SchedulerUtils.ioToMain())

    fun getWdInfo(): Observable<Resps<WithdrawalInfoBean>>
            = RetrofitManager.serviceNeedLogin
            .getWdInfo()
            .compose(SchedulerUtils.ioToMain())
}
