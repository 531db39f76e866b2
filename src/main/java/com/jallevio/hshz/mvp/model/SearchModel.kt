/*
 * Runs a goods search through RetrofitManager.service and returns the matching Goods list as an
 * Observable.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

import java.util.HashMap

class SearchModel {

    /**
     * Same shape as the live search, but with Goods results; url and options pass unchanged.
     */
    fun requestSearchData(url: String, options: HashMap<String, String>): Observable<Resps<List<Goods>>>
            = RetrofitManager.service
            .getSearchResult(url, options)
            .compose(SchedulerUtils.ioToMain())

}
