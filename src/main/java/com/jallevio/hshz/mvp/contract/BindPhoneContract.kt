/*
 * Declares the View and Presenter pair for binding a phone number. Presenter calls take phone,
 * captcha and id arguments for captcha requests, login and binding. The View gets countdown text,
 * timer start and finish signals, a nullable UserLoginData on save, and messages.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.UserLoginData

interface BindPhoneContract {

    interface View : IBaseView {

        fun refreshVerificationCodeView(countdown: String)

        fun timerFinish()
        fun startTimer()
        fun savePhoneSuccess(userLoginData: UserLoginData?)
        fun showMsg(verifyMsg: String)

    }

    interface Presenter : IPresenter<View> {
        fun reqCaptcha(uid:String,phone: String)

        fun login(phone: String, captcha: String,cid:String)

        fun bindPhone(phone: String, captcha: String, uid: String,userid:Int,cid:String)
    }
}
