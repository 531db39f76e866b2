/*
 * Wraps three calls on RetrofitManager.serviceNeedLogin: savePhone, sendSMS and phoneLogin. Each
 * result goes through SchedulerUtils.ioToMain before it is returned, and callers subscribe to it
 * directly.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class BindPhoneModel{
    /**
     * Passes captcha, uid, phone, userid and cid straight to the service in the same order, with
     * no checks on them.
     */
    fun savePhone( captcha: String,uid:String,phone:String,userid:Int,cid:String)=
            RetrofitManager.serviceNeedLogin
                    .savePhone(captcha, uid, phone,userid,cid)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Only this method declares its type, Observable<Resps<String>>; the other two infer their
     * types from the service methods.
     */
    fun sendSMS(uid: String,phone:String): Observable<Resps<String>> =
            RetrofitManager.serviceNeedLogin
                    .sendSMS(uid,phone)
                    .compose(SchedulerUtils.ioToMain())

    fun login(captcha: String,phone:String,cid:String) =
            RetrofitManager.serviceNeedLogin
                    .phoneLogin(captcha, phone, cid)
                    .compose(SchedulerUtils.ioToMain())
}
