/*
 * Fetches category info for a given type string through CategoryModel and passes the result's data
 * to the attached view, reporting failures as a mapped message plus ExceptionHandle.errorCode.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.SubCategoryContract
import com.jallevio.hshz.mvp.model.CategoryModel
import com.jallevio.hshz.net.exception.ExceptionHandle

class SubCategoryPresenter : BasePresenter<SubCategoryContract.View>(),SubCategoryContract.Presenter {

    /**
     * The model is built lazily, on the first getCategoryInfo call.
     */
    private val mModel : CategoryModel by lazy { CategoryModel() }



    override fun getCategoryInfo(cType: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel
            .requestCategoryInfo(cType)
            .subscribe({ resps ->
                mRootView?.let {
                    it.dismissLoading()
                    it.setCategoryInfo(resps.data)
                }
            }){ e->
                mRootView?.showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
            }
            disposable?.let{
                addSubscription(it)
            }


    }
}
