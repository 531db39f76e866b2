/*
 * Connects a phone-binding screen to BindPhoneModel for three requests: binding a phone,
 * requesting a captcha and logging in with phone and captcha. Each method follows the same path.
 * It checks the view, shows loading, subscribes to the model call, maps the response code to a
 * view callback or a message, and registers the subscription with the base presenter. The view is
 * read through the nullable mRootView at callback time, so a view that is gone by then receives
 * nothing.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.BindPhoneContract
import com.jallevio.hshz.mvp.model.BindPhoneModel
import com.jallevio.hshz.net.exception.ExceptionHandle

class BindPhonePresenter : BasePresenter<BindPhoneContract.View>(), BindPhoneContract.Presenter {


    /**
     * Built on first use, so a presenter that never issues a request never creates the model.
     */
    private val mModel: BindPhoneModel by lazy {
        BindPhoneModel()
    }

    override fun bindPhone(phone: String, captcha: String, uid: String, userid: Int, cid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // On success loading is dismissed before the code is read. A code outside 0 to 4 only
        // dismisses loading, with no message.
        val disposable = mModel.savePhone(captcha, uid, phone, userid, cid).subscribe({
            mRootView?.apply {
                dismissLoading()
                when (it.code) {
                    0 -> savePhoneSuccess(null)
                    1 -> showMsg("\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u4f7f\u7528")
                    2 -> showMsg("\u8be5\u5fae\u4fe1\u5df2\u7ed1\u5b9a\u624b\u673a")
                    3 -> showMsg("\u9519\u8bef\u7684\u624b\u673a\u53f7\u6216\u8005\u9a8c\u8bc1\u7801")
                    4 -> showMsg("\u9a8c\u8bc1\u7801\u5df2\u8fc7\u671f")

                }
            }
        }, {
            // Kotlin evaluates arguments left to right, so errorCode is read after handleException
            // has run.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        // Adding the subscription lets the base presenter hold it with the others it collects.
        disposable?.apply {
            addSubscription(this)
        }
    }


    override fun reqCaptcha(uid: String, phone: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.sendSMS(uid, phone).subscribe({
            mRootView?.apply {
                dismissLoading()
                // Only code 0 starts the resend timer. Codes 1 and 2 show a message, and any other
                // code shows nothing.
                when (it.code) {
                    0 -> startTimer()
                    1 -> showMsg("\u8bf7\u4f7f\u7528\u6b63\u786e\u624b\u673a\u53f7")
                    2 -> showMsg("\u60a8\u64cd\u4f5c\u592a\u9891\u7e41")
                }
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        disposable?.apply {
            addSubscription(this)
        }
    }

    override fun login(phone: String, captcha: String, cid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mModel.login(captcha, phone, cid).subscribe({
            mRootView?.apply {
                dismissLoading()
                when (it.code) {
                    // Unlike bindPhone, which passes null, login hands the response data to
                    // savePhoneSuccess.
                    0 -> savePhoneSuccess(it.data)
                    1 -> showMsg("错误的手机号或者验证码")
                    2 -> showMsg("验证码已过期")
                }
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        disposable?.apply {
            addSubscription(this)
        }
    }
}
