package com.jallevio.hshz.mvp.model

import android.util.Log

import com.jallevio.hshz.mvp.model.bean.CatsTab
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class MainHomeModel {

    /**
     * 找出淘口令口令转链
     */
    fun doTransfer(scanRes: String): Observable<Resps<Goods>> {
        // adzone is always "android". TransferModel calls doTransfer with positional arguments, so
        // reordering its parameters would change that call but not this named one.
        return RetrofitManager.service.doTransfer(content = scanRes, adzone = "android")
                .compose(SchedulerUtils.ioToMain())
    }

    fun tempLogin(): Observable<Resps<UserLoginData>> {
        Log.d("手机号和验证吗是多少啊", "13800000000" + "    " + "******")
        return RetrofitManager.serviceNeedLogin.phoneLogin(captcha = "VCODE_PLACEHOLDER", phone = "13800000000", cid = "asdasdsadsad")
                .compose(SchedulerUtils.ioToMain())
    }


    fun gettabinfo(): Observable<Resps<List<CatsTab>>> {
        // Tab categories come from otherService rather than service.
        return RetrofitManager.otherService.getTabInfo().compose(SchedulerUtils.ioToMain())
    }


}
