/*
 * Runs a live search through RetrofitManager.otherService and returns the LiveBean list as an
 * Observable.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

import java.util.HashMap

class LiveSearchModel {

    /**
     * url and options pass unchanged to getSearchLiveResult.
     */
    fun requestSearchData(url: String, options: HashMap<String, String>): Observable<Resps<List<LiveBean>>>
            = RetrofitManager.otherService
            .getSearchLiveResult(url, options)
            .compose(SchedulerUtils.ioToMain())


}
