/*
 * Collects an invite code and registers it through InviteCodePresenter, which is attached in
 * initData and answers through the InviteCodeContract.View callbacks. A non-empty code from the
 * input goes to doRegister. handleResult turns the result code into a toast. On success it also
 * posts a PostResult tagged "successRegister" on EventBus, carrying the stored user updated with
 * the new code and role 1. The error and loading callbacks do nothing.
 */
package com.jallevio.hshz.ui.activity

import android.text.TextUtils
import android.util.Log

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.contract.InviteCodeContract
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.InviteCodePresenter
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.UserUtil

import kotlinx.android.synthetic.main.ui_invite_code.*

import org.greenrobot.eventbus.EventBus

class InviteCodeActivity : BaseActivity(), InviteCodeContract.View {
    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * Created on first access, which is the attachView call in initData.
     */
    private val mPresenter: InviteCodePresenter by lazy {
        InviteCodePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.ui_invite_code
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        backBtn.setOnClickListener { finish() }
        confirmBtn.setOnClickListener {
            val code = inputTxt.text.toString()
            Log.d(localClassName, code)
            // Blank input sends no request and gives no feedback.
            if (!TextUtils.isEmpty(code))
                mPresenter.doRegister(code)
        }
    }

    override fun setLogout() {
        SysContext.signOut(this)
    }

    override fun handleResult(mcode: String, resCode: Int) {
        //注册状态 0-成功 1-邀请码无效 2-已注册
        when (resCode) {
            0 -> {
                //注册成功
                showToast(this, "注册成功")
                val resultBean = PostResult()
                resultBean.tag = "successRegister"
                val userBean: UserLoginData? = UserUtil.getUserBean(this)
                // If no stored user exists, these safe calls skip the updates and the posted event
                // carries a null result.
                userBean?.mcode = mcode
                userBean?.role = 1
                resultBean.result = userBean
                // Posting does not finish this screen; it stays open after a successful
                // registration.
                EventBus.getDefault().post(resultBean)
            }
            1 -> showToast(this, "邀请码无效")
            // Any other result code matches no branch and shows nothing.
            2 -> showToast(this, "您已经注册了")
        }
    }

    override fun start() {

    }
}
