package com.jallevio.hshz.mvp.contract

import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Goods

/**
 * Pairs a Presenter that requests Goods from a URL with String options with a View that gets the
 * list along with the same isLoadMore flag.
 */
interface SearchContract {

    interface View : IBaseView{

        fun setData(itemList: ArrayList<Goods>, isLoadMore: Boolean)

    }

    interface Presenter : IPresenter<SearchContract.View>{

        fun requestData(url: String, options: java.util.HashMap<String, String>, isLoadMore: Boolean)
    }
}
