/*
 * Runs the settings screen's account actions. An app logout goes through SettingModel, and Taobao
 * authorization is switched on or off through the AlibcLogin singleton. reqLogout follows the
 * usual presenter sequence: show loading, subscribe to the model, report the result or error to
 * the view, then register the subscription. tbLoginOrLogout checks whether the user is already
 * logged in to Taobao: if so it asks for confirmation before logging out, otherwise it opens the
 * login flow. A successful login or logout posts a tagged PostResult on the default EventBus, and
 * failures are ignored.
 */
package com.jallevio.hshz.mvp.presenter

import android.content.Context
import android.view.View
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.mvp.contract.SettingContract
import com.jallevio.hshz.mvp.model.SettingModel
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.net.exception.ExceptionHandle
import org.greenrobot.eventbus.EventBus

class SettingPresenter : BasePresenter<SettingContract.View>(), SettingContract.Presenter {

    /**
     * Created by lazy on its first use, so the model is only built when a request is made.
     */
    private val mModel by lazy {
        SettingModel()
    }

    override fun reqLogout() {
        // This is the only method in the class that calls checkViewAttached before the request
        // starts.
        checkViewAttached()
        mRootView?.showLoading()
        val rxSubscription = mModel.reqLogout()
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    // setData takes no arguments, so the view learns only that logout succeeded
                    // and never sees the response value.
                    setData()
                }
            }, {
                // Kotlin evaluates arguments left to right, so ExceptionHandle.errorCode is read
                // after handleException has run on this throwable.
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        // subscribe's result is handled as nullable here, and only a non-null subscription is
        // passed to addSubscription.
        rxSubscription?.run {
            addSubscription(this)
        }
    }

    override fun tbLoginOrLogout(context: Context) {
        val alibcLogin = AlibcLogin.getInstance()
        // With a live session the user must confirm before tbLogout runs; the cancel button's
        // listener does nothing.
        if (alibcLogin.isLogin) {
            PopupDialog.create(context, null, "确定取消淘宝授权？", "确定",
                View.OnClickListener { tbLogout() },
                "取消", View.OnClickListener { },
                true, true, false).show()
        } else {
            // On success the tag "successTBAuth" lets EventBus subscribers elsewhere react to the
            // new authorization. onFailure is empty, so a failed or cancelled login posts nothing.
            alibcLogin.showLogin(object : AlibcLoginCallback {
                override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                    PostResult().run {
                        tag = "successTBAuth"
                        EventBus.getDefault().post(this)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            })
        }
    }

    /**
     * Only reached from the confirm button of the dialog in tbLoginOrLogout. It posts
     * "successTBLogoutAuth" on success and does nothing on failure.
     */
    private fun tbLogout() {
        AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
            override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                PostResult().run {
                    tag = "successTBLogoutAuth"
                    EventBus.getDefault().post(this)
                }
            }

            override fun onFailure(code: Int, msg: String?) {

            }

        })
    }
}
