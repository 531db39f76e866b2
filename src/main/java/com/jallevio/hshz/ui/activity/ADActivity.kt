/*
 * Shows a splash ad image passed in the intent, then counts down seconds on a skip label before
 * opening the main screen. initData reads the SplashItem extra, and initView wires the clicks and
 * loads the image through ImageLoaderUtil. Once Glide reports the image as ready or failed,
 * startAd begins a handler loop that lowers duration each second. When it reaches zero, or the
 * skip label is tapped, pending ticks are removed, MainActivity is opened and this activity
 * finishes. onDestroy also removes the runnable, so no tick runs after teardown.
 */
package com.jallevio.hshz.ui.activity

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.view.WindowManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.base.imageloader.ImageLoaderUtil
import com.jallevio.hshz.mvp.model.bean.SplashItem
import kotlinx.android.synthetic.main.fragment_splash.*

class ADActivity : BaseActivity() {
    // Set in initData from the "splash_data" extra; later code dereferences it with !!.
    private var itemData: SplashItem? = null
    // Seconds left; with 3 the label shows 3, 2, 1, 0 one second apart, and the tick after 0
    // leaves, so about four seconds pass after the image loads.
    private var duration: Int = 3
    private val delayTime: Long = 1000 //轮询时间, 间隔1s
    private val handler = Handler()
    private val timerRunnable = object : Runnable {
        override fun run() {
            // The zero check comes before the decrement, so "0" stays visible for a full interval
            // before leaving.
            if (duration == 0) {
                dismissSplashView(false)
                return
            }
            duration--
            setDuration(duration)
            handler.postDelayed(this, delayTime)
        }
    }

    private fun dismissSplashView(autoOut: Boolean){
        // Removing the queued tick first keeps a skip tap from being followed by a second gotoMain
        // from the timer.
        handler.removeCallbacks(timerRunnable)
        gotoMain()
    }

    private fun setDuration(duration: Int) {
        this.duration = duration
        mSplashFragmentTvSkip.text = String.format("跳过 %d s", duration)
    }

    override fun initData() {
        // The cast is to a non-null type, so a missing extra throws here.
        itemData = intent.getSerializableExtra("splash_data") as SplashItem
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.fragment_splash
    }

    override fun initView() {
        mSplashFragmentImgAd.setOnClickListener {
            skipWeb(itemData!!.launchUrl)
        }

        mSplashFragmentTvSkip.setOnClickListener {
            dismissSplashView(true)
        }
        // Target height keeps a 1080:1334 ratio to the screen height, e.g. a 1920-pixel-tall
        // screen gives 1920*1080/1334 = 1554 in integer math.
        val windowScreenInfo = screenInfo
        // The countdown starts once the image is shown or has failed to load; returning false in
        // both callbacks lets Glide still handle the drawable or failure itself.
        ImageLoaderUtil.displayImage(itemData!!.launchImage, mSplashFragmentImgAd, ImageLoaderUtil.IMAGE_STYLE_TYPE.IMAGE_TYPE_RESOURCE, object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                this@ADActivity.startAd()
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                this@ADActivity.startAd()
                return false
            }

        }, windowScreenInfo.width, windowScreenInfo.height * 1080 / 1334)

    }

    /**
     * 获取屏幕信息
     */
    private val screenInfo: WindowScreenInfo
        get() {
            val windowManager = (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            val point = Point()
            // getRealSize, available from API 17, includes system bar areas; older devices fall
            // back to getSize, which can report a smaller area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.defaultDisplay.getRealSize(point)
            } else {
                windowManager.defaultDisplay.getSize(point)
            }
            return WindowScreenInfo(point.x, point.y)
        }

    class WindowScreenInfo(var width: Int, var height: Int)

    fun skipWeb(webUrl: String) {

    }

    fun startAd() {
        // Shows the starting count before the first one-second tick is posted.
        setDuration(duration)
        handler.postDelayed(timerRunnable, delayTime)
    }

    fun gotoMain() {
        startActivity(MainActivity::class.java)
        // Finishing removes the ad screen, so back does not return to it.
        finish()
    }

    override fun onDestroy() {
        // Stops a pending tick from touching views or opening MainActivity after the activity is
        // gone.
        handler.removeCallbacks(timerRunnable)
        super.onDestroy()
    }

}
