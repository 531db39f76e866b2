/*
 * Sends a logout request through serviceNeedLogin and returns its Resps<String> as an Observable
 * composed with ioToMain().
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class SettingModel {

    fun reqLogout(): Observable<Resps<String>>
            = RetrofitManager.serviceNeedLogin
            .doLogout()
            .compose(SchedulerUtils.ioToMain())
}
