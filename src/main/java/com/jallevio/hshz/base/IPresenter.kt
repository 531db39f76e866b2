/*
 * Contravariant in V, so a presenter for IBaseView accepts any screen.
 */
package com.jallevio.hshz.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
