package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Servicer
import com.jallevio.hshz.mvp.model.bean.UserInfoBean

/**
 * Declares the View and Presenter for the profile screen. The Presenter loads user data with a
 * need string and loads servicer details. The View gets a UserInfoBean, a Servicer, or a logout
 * signal.
 */
interface ProfileContract {


    interface View : IBaseView{

        fun setData(userInfoBean: UserInfoBean)

        fun setLogout()

        fun setServicer(servicer: Servicer)

    }

    interface Presenter : IPresenter<View> {

        fun reqData(need:String)

        fun reqServicer()

    }

}
