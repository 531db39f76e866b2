/*
 * What a screen offers a presenter: loading indicator and error reporting.
 */
package com.jallevio.hshz.base

interface IBaseView {

    fun showLoading()

    fun dismissLoading()

    fun showError(errorMsg: String, errorCode: Int)
}
