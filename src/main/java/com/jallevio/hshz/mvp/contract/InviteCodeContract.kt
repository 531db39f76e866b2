package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter

/**
 * Pairs a Presenter that submits an mcode with a View that gets the mcode back with an Int result
 * code, or a logout signal.
 */
interface InviteCodeContract {

    interface View : IBaseView{
        fun handleResult(mcode: String, resCode: Int)

        fun setLogout()

    }

    interface Presenter : IPresenter<View> {
        fun doRegister(mcode: String)
    }

}
