/*
 * Single call: requestCatData on otherService for a mid, the same request that
 * HomeModel.requestCatData makes.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

class CatsMenuModel {
    fun requestCatData(mid: String) =
        RetrofitManager.otherService.requestCatData(mid)
            .compose(SchedulerUtils.ioToMain())
}
