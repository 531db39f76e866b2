/*
 * Sub-category contract: getCategoryInfo takes a cType string, and the view gets back a read-only
 * List of CategoryBean.
 */
package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.CategoryBean

interface SubCategoryContract {
    interface View : IBaseView {
        fun setCategoryInfo(list: List<CategoryBean>)
    }
    interface Presenter : IPresenter<View> {
        fun getCategoryInfo(cType:String)
    }
}
