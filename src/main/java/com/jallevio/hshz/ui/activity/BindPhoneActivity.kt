/*
 * Drives one phone-number screen in two modes chosen by the "isLogin" intent extra: 0 binds a
 * phone to the account passed as the "bindPhone" extra, and 1 logs in by phone. Edits to the
 * inputs rerun checkLoginEnable, which recolours the submit button and shows or hides the captcha
 * button. The captcha and submit clicks go to BindPhonePresenter, which answers through the
 * BindPhoneContract.View callbacks here. On success the user is stored as JSON and a
 * "successLogin" PostResult is posted on EventBus before the screen closes. The captcha countdown
 * runs through CountdownHandler, which re-posts itself each second and drives
 * refreshVerificationCodeView and timerFinish.
 */
package com.jallevio.hshz.ui.activity

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.editEnable
import com.jallevio.hshz.isPhone
import com.jallevio.hshz.mvp.contract.BindPhoneContract
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.BindPhonePresenter
import com.jallevio.hshz.setSize
import com.jallevio.hshz.setVisible
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.FromatPhoneTextWatcher
import com.jallevio.hshz.utils.SharedPreferencesUtils
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.UserUtil
import kotlinx.android.synthetic.main.activity_sqb_login.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class BindPhoneActivity : BaseActivity(), BindPhoneContract.View {
    private val mPresenter: BindPhonePresenter by lazy { BindPhonePresenter() }

    /**
     * In bind mode this holds the account taken from the intent. In login mode it stays null until
     * the presenter returns a user.
     */
    private var mUserLoginData: UserLoginData? = null

    /**
     * Mode flag read from the intent: 0 binds and 1 logs in. Any other value makes the submit
     * click do nothing.
     */
    private var isLogin :Int = 0
    override fun start() {
    }

    /**
     * A non-null argument replaces the held user. A null one keeps the held user and only marks it
     * logged in. In both cases the user is serialized, stored and broadcast, and then the activity
     * finishes.
     */
    override fun savePhoneSuccess(userLoginData: UserLoginData?) {
        if(userLoginData!=null) {
            mUserLoginData = userLoginData
        }else {
            mUserLoginData?.isLogin = true
        }

        val userJson = Gson().toJson(mUserLoginData)
        Log.d("asdad",userJson)
        UserUtil.setUserBean(applicationContext,userJson)

        val postResult = PostResult()
        postResult.tag = "successLogin"
        postResult.result = mUserLoginData
        EventBus.getDefault().post(postResult)
        finish()
    }

    /**
     * Errors are only logged and never shown to the user.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        Log.d(localClassName,errorMsg);
        Log.d(localClassName,""+errorCode);
    }

    override fun layoutId(): Int {
        return R.layout.activity_sqb_login
    }

    override fun initData() {
        isLogin = intent.getIntExtra("isLogin",0)
        if(isLogin ==0 ){
            // Bind mode requires the "bindPhone" extra, because a missing one makes this non-null
            // cast throw.
            mUserLoginData = intent.getSerializableExtra("bindPhone") as UserLoginData
        }
    }

    /**
     * Passed as a function reference to the phone formatter and to editEnable. It returns true
     * only when the phone, with the formatter's spaces removed, is a valid number and a code has
     * been entered.
     */
    private fun checkLoginEnable(): Boolean {
        var flag = true
        flag = flag and !mLoginFragmentEtPhone.text.isNullOrEmpty()
        flag = flag and this.mLoginFragmentEtPhone.text.toString().replace(" ", "").isPhone()
        // the captcha button only depends on the phone number being valid
        val phoneValid = flag
        flag = flag and !mLoginFragmentEtVerificationCode.text.isNullOrEmpty()

        if (flag) {
            mLoginFragmentRoundTvLogin.delegate.setBackgroundColor(ContextCompat.getColor(this,R.color.common_red))
        } else {
            // A translucent red marks the button as not ready.
            mLoginFragmentRoundTvLogin.delegate.setBackgroundColor(Color.parseColor("#99dc2828"))
        }

        mLoginFragmentRoundTvGetVerificationCode.setVisible(phoneValid)
        return flag
    }

    override fun initView() {
        // Attached before any of the listeners below can call the presenter.
        mPresenter.attachView(this)
        SysContext.makeNavigationTransparent(this,true)
        topGuide.setSize(null,SysContext.getStatusBarHeight())
        if(isLogin ==1 ) {
            tv_login_title.text = "手机号登录"
            mLoginFragmentRoundTvLogin.text = "立即登录"
        }


        mLoginFragmentEtPhone.addTextChangedListener(FromatPhoneTextWatcher(mLoginFragmentEtPhone, ::checkLoginEnable))

        this.mLoginFragmentEtPhone.requestFocus()
        mLoginFragmentRoundTvLogin.editEnable(mLoginFragmentEtVerificationCode, ::checkLoginEnable)

        this.mLoginFragmentRoundTvGetVerificationCode.setOnClickListener {
            val phoneNumber = this.mLoginFragmentEtPhone.text.toString().replace(" ", "")
            Log.d(localClassName,"${mPresenter}")
            Log.d(localClassName,"${mUserLoginData}")
            // Login mode has no user yet, so an empty uid is sent.
            mPresenter.reqCaptcha(if (mUserLoginData != null) mUserLoginData!!.uid else "",phoneNumber)

        }

        this.mLoginFragmentRoundTvLogin.setOnClickListener {
            val phoneNumber = this.mLoginFragmentEtPhone.text.toString().replace(" ", "")
            val vCode = this.mLoginFragmentEtVerificationCode.text.toString()
            // Read from shared preferences. It is an empty string when no value is stored.
            val cid:String = SharedPreferencesUtils.getSP(this,"getui_cid","") as String

            when (isLogin) {
                0 -> {
                    // Bind mode needs both uid and userId. If either is null, this throws instead
                    // of sending the request.
                    mPresenter.bindPhone(phoneNumber, vCode,mUserLoginData?.uid?:throw NullPointerException(),mUserLoginData?.userId?:throw NullPointerException(),cid)
                }
                1 -> {
                    mPresenter.login(phoneNumber, vCode,cid)
                }
            }

        }
        toolbar_left_icon.setOnClickListener {
            finish()
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showMsg(verifyMsg: String) {
        showToast(this,verifyMsg)
    }

    /**
     * Called once per tick. It also locks the phone field so the number cannot change while a code
     * is pending.
     */
    override fun refreshVerificationCodeView(countdown: String) {
        this.mLoginFragmentRoundTvGetVerificationCode.text = "$countdown 秒后重发"
        this.mLoginFragmentRoundTvGetVerificationCode.isClickable = false
        this.mLoginFragmentEtPhone.isEnabled = false
    }

    /**
     * The first tick fires after one second and carries 59000 ms. The handler then shows 59s, then
     * 58s, and so on down to 0s, about sixty seconds in all.
     */
    override fun startTimer() {
        mCountdownHandler.obtainMessage().apply {
            this.arg1 = 0
            this.arg2 = 1
            this.what = mCountdownHandler.start_code
            this.obj = 59000//1分钟
            mCountdownHandler.sendMessageDelayed(this, 1000)
        }
    }

    /**
     * Reached from the handler once the remaining time hits zero. It unlocks resending and phone
     * editing.
     */
    override fun timerFinish() {
        this.mLoginFragmentRoundTvGetVerificationCode.text = "重新发送"
        this.mLoginFragmentRoundTvGetVerificationCode.isClickable = true
        this.mLoginFragmentEtPhone.isEnabled = true
    }

    private val mCountdownHandler = CountdownHandler(this)

    /**
     * Built as an activity field, so the no-argument Handler binds to the main thread's looper.
     * The activity is held weakly, so once it is gone each tick skips the view updates.
     */
    class CountdownHandler(activity: BindPhoneActivity) : Handler() {
        private val mActivityReference: WeakReference<BindPhoneActivity> = WeakReference(activity)

        // Tag for countdown ticks. Only messages whose what equals this value are handled.
        var start_code = 0
            private set

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivityReference.get()
            if (msg.what == start_code) {
                // Trace: 1000 shows 1s and schedules 0. Then 0 shows 0s, fails time > 0 and calls
                // timerFinish.
                var time = msg.obj as Int
                activity?.refreshVerificationCodeView("${time / 1000}s")
                if (time > 0) {
                    Message.obtain().apply {
                        this.arg1 = 0
                        this.arg2 = 1
                        this.what = start_code
                        this.obj = time -1000
                        this@CountdownHandler.sendMessageDelayed(this, 1000)
                    }
                } else {
                    activity?.timerFinish()
                }
            }
        }

    }

}
