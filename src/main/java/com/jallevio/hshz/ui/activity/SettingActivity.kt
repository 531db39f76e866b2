/*
 * Settings screen that shows the user's profile, the app cache size and the AlibcLogin
 * authorization state, and offers logout and cache clearing. initData attaches the presenter and
 * reads the user from the launching intent, and initView then fills the views from it. Dialog
 * confirmations hand work to the presenter or to cleanCache. Authorization changes come back as
 * tagged onEvent results that relabel the status text.
 */
package com.jallevio.hshz.ui.activity

import android.util.Log
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.mvp.contract.SettingContract
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.SettingPresenter
import com.jallevio.hshz.setSize
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.CleanUtil
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.ui_setting.*
import java.io.File
import java.util.Timer
import java.util.TimerTask

class SettingActivity : BaseActivity(), SettingContract.View {

    private val mPresenter by lazy {
        SettingPresenter()
    }

    /**
     * Null until initData runs, and initView reads it with !!, so initData must come first.
     */
    private var mUserLoginData : UserLoginData? = null

    /**
     * Contract callback that signs the user out locally and closes the screen.
     */
    override fun setData() {

        Log.d("走退出登录这儿了吗","😄")
        SysContext.signOut(this)
        finish()
    }

    /**
     * Only the two authorization tags change the label; every event is still passed to super
     * first.
     */
    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when(postResult.tag){
            "successTBAuth" ->{
                settingAliAuthorTxt.text = "已授权"
            }
            "successTBLogoutAuth" ->{
                settingAliAuthorTxt.text = "未授权"
            }
        }
    }

    override fun layoutId(): Int = R.layout.ui_setting

    /**
     * The 1500 ms TimerTask runs on the Timer's background thread, so the toast shows at once and
     * deletion starts later.
     */
    internal fun cleanCache(){
        showToast(this, "缓存清理中...")
        val timer = Timer()
        // Clear the cache off the main thread, then refresh the displayed size on the UI thread
        timer.schedule(object : TimerTask() {
            override fun run() {
                val cacheDir: File = application.cacheDir
                cleanFile(cacheDir)
                runOnUiThread {
                    showToast(this@SettingActivity, "缓存清理完成")
                    // Re-measures after deletion so the label shows what is left, such as the
                    // emptied folders.
                    val cacheDir = application.cacheDir
                    try {
                        val cache = CleanUtil.getFolderSize(cacheDir)
                        tv_clear_cache.text = CleanUtil.getFormatSize(cache)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, 1500)
    }

    /**
     * Recursively deletes files only, so directories remain. listFiles() returning null makes !!
     * throw, and the catch then abandons the rest of that directory.
     */
    fun cleanFile(cacheDir: File){
        try {
            for (file: File in cacheDir.listFiles()!!) {
                if (file.isFile){
                    file.delete()
                }
                if (file.isDirectory){
                    cleanFile(file)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun start() {

    }

    override fun initData() {
        mPresenter.attachView(this)

        // The intent must carry a UserLoginData under "bindPhone", because casting a missing extra
        // throws.
        mUserLoginData = (intent.getSerializableExtra("bindPhone") as UserLoginData)

    }

    override fun initView() {
        SysContext.makeNavigationTransparent(this, true)
        topGuide.setSize(height = SysContext.statusBarHeight)

        // Same size read as after cleanup. A failure leaves the label unchanged.
        val cacheDir = application.cacheDir
        try {
            val cache = CleanUtil.getFolderSize(cacheDir)
            tv_clear_cache.text = CleanUtil.getFormatSize(cache)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        backBtn.setOnClickListener {
            finish()
        }

        meLoginOutContainer.setOnClickListener {
            // Confirming asks the presenter to log out, while cancelling does nothing.
            PopupDialog.create(this,null, "确定退出登录？", "确定", {
                    mPresenter.reqLogout()
            }, "取消",{

            },true, true, false).show()
        }

        ll_clear_cache.setOnClickListener {
            PopupDialog.create(this,null, "确定清除所有缓存？", "确定", {
                cleanCache()
            }, "取消",{

            },true, true, false).show()
        }

        settingUserHeaderImg.setImageURI(mUserLoginData!!.avatar)
        settingUserNameTxt.text = mUserLoginData!!.nickName
        settingUserPhoneTxt.text = mUserLoginData!!.phone

        // Reflects the session only when the screen opens. Later changes reach the label through
        // onEvent.
        val alibcLogin = AlibcLogin.getInstance()
        if (alibcLogin.isLogin){
            settingAliAuthorTxt.text = "已授权"
        }else {
            settingAliAuthorTxt.text = "未授权"
        }

        settingAliAuthorContainer.setOnClickListener {
            // The presenter picks login or logout, and the outcome arrives as an onEvent tag.
            mPresenter.tbLoginOrLogout(this)
        }

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }
}
