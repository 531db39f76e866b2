/*
 * Fetches category data for a cType from RetrofitManager.service.getMarketData. It returns
 * Observable<Resps<List<CategoryBean>>> after SchedulerUtils.ioToMain, and nothing is cached.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.CategoryBean
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class CategoryModel{
    fun requestCategoryInfo(cType:String): Observable<Resps<List<CategoryBean>>> =
            RetrofitManager.service.getMarketData(cType)
                    .compose(SchedulerUtils.ioToMain())
}
