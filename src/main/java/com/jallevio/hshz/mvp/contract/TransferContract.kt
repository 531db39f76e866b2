/*
 * The presenter requests by a urlPath string, and the view renders one Goods object.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Goods

interface TransferContract{
    interface View : IBaseView{
        fun renderData(goods: Goods)
    }
    interface Presenter : IPresenter<View>{
        fun requestData(urlPath: String)
    }
}
