package com.jallevio.hshz.mvp.contract

import android.content.Context
import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter

/**
 * Declares a settings View refreshed by setData, and a Presenter for logout plus a login-or-logout
 * call that needs an Android Context.
 */
interface SettingContract {

    interface View : IBaseView{

        fun setData()

    }

    interface Presenter : IPresenter<View>{
        fun tbLoginOrLogout(context: Context)

        fun reqLogout()

    }

}
