package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.CatsTab
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.UserLoginData

/**
 * Declares the View and Presenter for the main home shell. The Presenter handles a scan result, a
 * temporary login and fetching tabs. The View gets a nullable UserLoginData, CatsTab entries, and
 * a transfer dialog with text and a Goods.
 */
interface MainHomeContract {

    interface View : IBaseView {
        fun tempSavePhoneSuccess(userLoginData: UserLoginData?)

        fun setTabInfo(list: ArrayList<CatsTab>)

        fun showTransferDialog(content:String, goods: Goods)

    }

    interface Presenter : IPresenter<View> {
        fun scanResToTransfer(scanRes: String)

        fun tempLogin()

        fun getTabInfo()

    }
}
