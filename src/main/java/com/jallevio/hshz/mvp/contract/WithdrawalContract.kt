/*
 * Withdrawal contract with four presenter requests (requestData, saveAlipayAccount, getWdInfo,
 * doWithdrawal). The view has a callback for each one (renderData, saveAccountSuccess,
 * getWdInfoSuccess, doWithdrawalSuccess) plus setLogout.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.AlipayAccount
import com.jallevio.hshz.mvp.model.WithdrawalInfoBean

interface WithdrawalContract{
    interface View : IBaseView{
        fun getWdInfoSuccess(withdrawalInfoBean: WithdrawalInfoBean)
        fun renderData(alipayAccount:AlipayAccount)
        fun setLogout()
        fun saveAccountSuccess()
        fun doWithdrawalSuccess()
    }
    interface Presenter : IPresenter<View>{
        fun requestData()
        /**
         * Account and name are passed as two separate strings, matching the two fields of
         * AlipayAccount.
         */
        fun saveAlipayAccount(account:String,name:String)
        fun getWdInfo()
        fun doWithdrawal()

    }
}
