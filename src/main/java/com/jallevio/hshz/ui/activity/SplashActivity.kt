/*
 * Shows the splash screen, asks for runtime permissions and then moves to the next screen.
 * initView attaches the presenter, sets fonts, version text and status bar styling, and calls
 * checkPermission. Once both permissions are held, either already or through the grant callback,
 * it calls mPresenter.reqData. setData receives the resulting SplashItem, fades in the icon, and
 * when the fade ends opens the guide, ad or main screen and finishes itself.
 */
package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jallevio.hshz.MyApplication
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.contract.SplashActivityContract
import com.jallevio.hshz.mvp.model.bean.SplashItem
import com.jallevio.hshz.mvp.presenter.SplashPresenter
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.SharedPreferencesUtils
import com.jallevio.hshz.utils.StatusBarUtil
import pub.devrel.easypermissions.EasyPermissions

/**
 * desc   : 启动页，进行一些初始化的加载和流程判断
 **/

class SplashActivity : BaseActivity(), SplashActivityContract.View {

    /**
     * Created lazily on first access, which is the attachView call in initView.
     */
    private val mPresenter: SplashPresenter by lazy { SplashPresenter() }

    /**
     * Both typefaces are loaded when the activity is constructed, through MyApplication.context,
     * so they already exist when initView applies them.
     */
    private var textTypeface: Typeface = Typeface.createFromAsset(MyApplication.context.assets, "fonts/Lobster-1.4.otf")
    private var descTypeFace: Typeface = Typeface.createFromAsset(MyApplication.context.assets, "fonts/FZLanTingHeiS-L-GB-Regular.TTF")
    /**
     * Stays null until setData builds it.
     */
    private var alphaAnimation: AlphaAnimation? = null

    override fun layoutId(): Int = R.layout.activity_splash

    override fun start() {}

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The view must be attached before checkPermission, because that call can reach reqData
        // straight away.
        mPresenter.attachView(this)
        //设置字体
        findViewById<TextView>(R.id.tv_app_name).typeface = textTypeface
        findViewById<TextView>(R.id.tv_splash_desc).typeface = descTypeFace
        // Shows the version name with a "v" prefix, for example "v1.2.0".
        findViewById<TextView>(R.id.tv_version_name).text = "v${AppUtils.getVerName(this)}"
        checkPermission()
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.layout_splash))
        StatusBarUtil.darkMode(this)
    }

    override fun initData() {}

    /**
     * 检查权限
     */
    private fun checkPermission() {
        // Both permissions are requested together under request code 0, and onPermissionsGranted
        // checks for that code.
        val perms = arrayOf(
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // This is true only when every listed permission is already granted. In that case the
        // request is skipped and data loads at once.
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this,
                "应用需要以下权限，请允许",
                0,
                *perms
            )
        } else {
            mPresenter.reqData()
        }
    }


    /**
     * The granted list must contain both permissions for reqData to run. If only one is granted,
     * this path goes no further.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0 && perms.isNotEmpty() && perms.contains(android.Manifest.permission.READ_PHONE_STATE)
            && perms.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            mPresenter.reqData()
        }
    }

    override fun setData(splashItem: SplashItem) {
        // When the "first" key is absent it defaults to true, so a run with no stored flag goes to
        // GuideActivity.
        val first = SharedPreferencesUtils.getSP(this, "first", true) as Boolean

        // Fades from 30% to full opacity over 2000 ms. Navigation waits for onAnimationEnd.
        alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation?.duration = 2000
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Routing order: first run goes to GuideActivity. Otherwise, if splashItem.display
                // is set, ADActivity opens with the item as "splash_data". In all other cases
                // MainActivity opens.
                if (first) {
                    startActivity(GuideActivity::class.java)
                } else {
                    if (splashItem.display) {
                        val intent = Intent(this@SplashActivity, ADActivity::class.java)
                        intent.putExtra("splash_data", splashItem)
                        startActivity(intent)
                    } else {
                        startActivity(MainActivity::class.java)
                    }
                }
                // Finishing removes the splash from the back stack whichever screen was opened.
                finish()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        // The listener fires only once the animation runs on the icon here.
        findViewById<ImageView>(R.id.iv_web_icon).startAnimation(alphaAnimation)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }
}
