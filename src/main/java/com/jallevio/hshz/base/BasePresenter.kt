/*
 * Holds the attached view and the Rx subscriptions made for it: each request's Disposable goes in
 * through addSubscription, and detachView clears them with the view.
 */
package com.jallevio.hshz.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : IBaseView> : IPresenter<T> {

    protected var mRootView: T? = null

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    /**
     * Drops the view and cancels every request still running for it.
     */
    override fun detachView() {
        mRootView = null
        // clear, unlike dispose, keeps the container usable, so the presenter can be attached
        // again and add new requests.
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("Please call attachView(IBaseView) before requesting data")
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
