package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class TransferModel {

    fun doTransfer(content: String): Observable<Resps<Goods>> {
        // Arguments are positional. content goes first, and adzone is always "android".
        return RetrofitManager.service.doTransfer(content, "android")
                .compose(SchedulerUtils.ioToMain())
    }
}
