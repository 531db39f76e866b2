/*
 * Plays a video from a URL passed in the launching intent and lets the user save a processed copy
 * of it. initData reads the URL and qrStr and builds the DownloadVideo helper; initView then
 * configures the player and starts playback. The download button checks permissions and runs
 * DownloadVideoTask, which shows a progress HUD, calls downloadQueue off the main thread, then
 * reports the outcome in a dialog. Pause and resume go to whichever player is current, fullscreen
 * or inline, and leaving the screen releases all players.
 */
package com.jallevio.hshz.ui.activity

import android.os.AsyncTask
import android.os.Build
import android.view.View
import com.bigkoo.svprogresshud.SVProgressHUD
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.DownloadVideo
import com.jallevio.hshz.utils.VideoListener
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import kotlinx.android.synthetic.main.activity_video_detail.*
import pub.devrel.easypermissions.EasyPermissions

class VideoDetailActivity : BaseActivity() {

    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    private var isTransition: Boolean = false
    private var orientationUtils: OrientationUtils? = null
    private var mSVProgressHUD: SVProgressHUD? = null
    private var videoUrl: String = ""
    private var qrStr: String = ""
    /**
     * Assigned in initData, so initData must run before any download; otherwise reading it throws.
     */
    private lateinit var dv: DownloadVideo

    private fun initVideoViewConfig() {
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, mVideoView)
        //初始化不打开外部的旋转
        mVideoView.isRotateViewAuto = false
        mVideoView.isTouchWiget = true
        mVideoView.setStandardVideoAllCallBack(object : VideoListener {
            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)
                // Rotation is enabled only once the video is prepared; the lock listener below
                // turns it off again while the screen is locked.
                orientationUtils?.isEnable = true
                isPlay = true
            }

            override fun onAutoComplete(url: String, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                Logger.d("***** onAutoPlayComplete **** ")
            }

            override fun onPlayError(url: String, vararg objects: Any) {
                super.onPlayError(url, *objects)
                showToast(this@VideoDetailActivity, "播放失败")
            }

            override fun onEnterFullscreen(url: String, vararg objects: Any) {
                super.onEnterFullscreen(url, *objects)
                Logger.d("***** onEnterFullscreen **** ")
            }


            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                Logger.d("***** onQuitFullscreen **** ")
                // Leaving fullscreen also returns the screen to portrait.
                orientationUtils?.backToProtVideo()
            }

        })
        mVideoView.backButton.setOnClickListener { onBackPressed() }
        mVideoView.tvDownload.setOnClickListener { clickDownload() }
        // Rotates to landscape first, then opens the fullscreen window.
        mVideoView.fullscreenButton.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            mVideoView.startWindowFullscreen(this@VideoDetailActivity, true, true)
        }

        //锁定时禁用旋转
        mVideoView.setLockClickListener { view, lock ->
            orientationUtils?.isEnable = !lock
        }
    }

    private fun setVideo(playUrl: String) {
        Logger.d("playUrl:" + playUrl)
        mVideoView.setUp(playUrl, false, "")
        mVideoView.startPlayLogic()
    }

    /**
     * Runs on the background thread. Each stage runs only when the running total equals the number
     * of stages before it, so 4 means every stage ran and added 1. For example, if firstVideo and
     * secondVideo each return 1, step is 2 and outputVideo runs. If outputVideo then returns 0,
     * step stays 2, moveFileTo is skipped, and 2 is returned.
     */
    private fun downloadQueue(): Int {
        val fontSrcFile = assets.open("fonts/ZiXinFangTongMengQiYuanW-2.ttf")
        val logoSrcFile = assets.open("video/appicon512.jpg")
        val musicSrcFile = assets.open("video/htpd.m4a")
        dv.perpareWork(fontSrcFile, logoSrcFile, musicSrcFile)
        var step = dv.firstVideo()
        if (step == 1) {
            val next = dv.secondVideo()
            step += next
        }
        if (step == 2) {
            val next = dv.outputVideo()
            step += next
        }
        if (step == 3) {
            val next = dv.moveFileTo(this@VideoDetailActivity)
            step += next
        }
        return step
    }

    inner class DownloadVideoTask : AsyncTask<String, Int, Int>() {
        override fun onPreExecute() {
            super.onPreExecute()
            show()
        }

        override fun doInBackground(vararg params: String): Int {
            return downloadQueue()
        }

        /**
         * A null result and any value other than exactly 4 both count as failure.
         */
        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            hidden()
            if (result == null) {
                showResult("下载视频失败！")
                return
            }
            if (result == 4) {
                showResult("下载视频成功～")
            } else {
                showResult("下载视频失败！")
            }
        }
    }

    private fun clickDownload() {
        // Both permissions must already be granted to start the task. Otherwise they are requested
        // with request code 0, and this click does not start a download.
        val perList = arrayOf<String>(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!EasyPermissions.hasPermissions(this@VideoDetailActivity, *perList)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this@VideoDetailActivity, "应用需要以下权限，请允许", 0,
                    *perList)
        } else {
            //有权限直接下载
            DownloadVideoTask().execute("")
        }
    }

    override fun onBackPressed() {
        // Back first restores portrait. If a fullscreen window was open, closing it consumes the
        // press and the screen stays.
        orientationUtils?.backToProtVideo()
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return
        }
        // The callbacks are detached before release, so the release does not trigger the listener
        // above.
        mVideoView.setStandardVideoAllCallBack(null)
        GSYVideoPlayer.releaseAllVideos()
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed()
        } else {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // getCurPlay targets the fullscreen player when one exists, rather than the inline view
        // behind it.
        getCurPlay().onVideoResume()
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        getCurPlay().onVideoPause()
        isPause = true
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoPlayer.releaseAllVideos()
        if (orientationUtils != null)
            orientationUtils?.releaseListener()
    }

    private fun getCurPlay(): GSYVideoPlayer {
        // fullWindowPlayer is non-null only while the fullscreen window is showing.
        return if (mVideoView.fullWindowPlayer != null) {
            mVideoView.fullWindowPlayer
        } else mVideoView
    }

    override fun initData() {
        // Both extras must be present, because a null from getStringExtra cannot be stored in
        // these non-null String fields.
        videoUrl = intent.getStringExtra("videoUrl")
        qrStr = intent.getStringExtra("qrStr")
        dv = DownloadVideo(videoUrl, qrStr)
    }

    override fun initView() {
        initImmersionBar(0, true)
        mSVProgressHUD = SVProgressHUD(this)
        //初始化播放器配置
        initVideoViewConfig()
        // With an empty URL the player is still configured but never set up or started.
        if (videoUrl.isNotEmpty()) {
            setVideo(videoUrl)
        }
    }

    private fun show() {
        mSVProgressHUD?.showWithStatus("视频下载中...", SVProgressHUD.SVProgressHUDMaskType.Clear)
    }

    private fun hidden() {
        mSVProgressHUD?.dismiss()
    }

    /**
     * Shows the outcome of DownloadVideoTask in a popup; the confirm button's listener does
     * nothing of its own.
     */
    private fun showResult(msg: String) {
        PopupDialog.create(this@VideoDetailActivity, null, msg, "确定", View.OnClickListener { }).show()
    }


    override fun layoutId(): Int {
        return R.layout.activity_video_detail
    }

    override fun start() {
    }
}
