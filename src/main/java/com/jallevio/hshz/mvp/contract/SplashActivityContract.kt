/*
 * Splash contract: reqData takes no arguments, and the view receives a single SplashItem through
 * setData.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.SplashItem

interface SplashActivityContract {
    interface View : IBaseView {
        fun setData(splashItem:SplashItem)
    }
    interface Presenter : IPresenter<View> {
        fun reqData()
    }
}
