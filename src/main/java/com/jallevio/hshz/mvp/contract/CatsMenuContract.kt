/*
 * Pairs a Presenter that takes a category string with a View that receives a list of SubCatsTab
 * entries.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.SubCatsTab

interface CatsMenuContract {

    interface View : IBaseView{
        fun setTabInfo(list: List<SubCatsTab>)
    }

    interface Presenter:IPresenter<View>{
        fun requestCatsData(cat:String)
    }
}
