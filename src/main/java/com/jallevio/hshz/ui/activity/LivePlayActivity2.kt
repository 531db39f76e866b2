/*
 * Plays a live stream inside a vertically paged list, where each page drives a web player through
 * JavaScript, and builds WeChat share content for the stream being shown. initData seeds the list
 * with the bean from the intent, and initView attaches the presenter and wires up the pager.
 * Playback of the first page starts from a delayed handler message, and later pages start from
 * page-selection callbacks. The share button checks the user's role and then either shares a
 * mini-program card once the cover image is ready, or waits for three downloads to finish before
 * composing a poster. mLiveBean, mUserLoginData, the four bitmaps and count are shared across
 * these callbacks, so onClick must set mUserLoginData before getScene runs.
 */
package com.jallevio.hshz.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.OrientationHelper

import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.component_umeng.share.manager.IShareManager
import com.jallevio.hshz.component_umeng.share.presenter.LZShare
import com.jallevio.hshz.component_video.tiktok.OnViewPagerListener
import com.jallevio.hshz.component_video.tiktok.ViewPagerLayoutManager
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.mvp.contract.LivePlayContract
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.LivePlayPresenter
import com.jallevio.hshz.ui.adapter.LivePlayAdapter2
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.BitmapUtils2
import com.jallevio.hshz.utils.UserUtil
import com.jallevio.hshz.web.MyWebviewActivity

import kotlinx.android.synthetic.main.activity_live_play.*

import org.json.JSONObject

import java.net.URLEncoder

class LivePlayActivity2 : BaseActivity(), LivePlayContract.View, View.OnClickListener, Handler.Callback {
    private lateinit var mAdapter: LivePlayAdapter2
    private lateinit var mVideoList: ArrayList<LiveBean>
    /**
     * Holds the index of the page whose stream is loaded. It starts at 0, so selecting the first
     * page never passes the guard in onPageSelected.
     */
    private var mCurrentPosition = 0 //设置当前要播放视频的位置

    private var mCid: String = ""
    /**
     * Advanced by the size of each batch that setData receives.
     */
    private var mOffset: Int = 0

    private lateinit var mLiveBean: LiveBean
    private lateinit var mUserLoginData: UserLoginData
    lateinit var mHandler: Handler
    private var mIsFriend: Boolean = false
    /**
     * Appended to the share scene as r=100.
     */
    private var rate = 100

    private val mPresenter by lazy {
        LivePlayPresenter()
    }


    override fun layoutId() = R.layout.activity_live_play

    override fun initData() {
        mCid = intent.getStringExtra("cid")
        mOffset = intent.getIntExtra("offset", 0)
        mLiveBean = intent.getSerializableExtra(Constants.BUNDLE_LIVE_DATA) as LiveBean
        mVideoList = ArrayList()
        // The bean passed in the intent is the only entry until setData appends more.
        mVideoList.add(mLiveBean)
    }


    override fun initView() {
        // The dialog stays up until startPlay or a share path dismisses it.
        mWbLoadingDialog?.show()
        mPresenter.attachView(this)
        initImmersionBar(0, true)
        initVideoView()
    }

    private fun initVideoView() {
        // Bound to the main looper with this activity as callback, so START_PLAY and
        // DOWNLOAD_SUCCESS are handled in handleMessage on the UI thread.
        mHandler = Handler(Looper.getMainLooper(), this)
        actionbar_back2_tv.setOnClickListener(this)
        mAdapter = LivePlayAdapter2(this)
        val layoutManager = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (mCurrentPosition == position) {
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Selecting the page that is already current does nothing. This is why the first
                // page relies on onInitComplete instead.
                if (mCurrentPosition == position) return
                mCurrentPosition = position
                mLiveBean = mVideoList[mCurrentPosition]
                startPlay(position)
            }

            override fun onInitComplete() {
                // Playback of position 0 is scheduled 3000 ms after the layout manager reports
                // that it has finished initialising.
                val message = Message.obtain()
                message.what = START_PLAY
                mHandler.sendMessageDelayed(message, 3000)
            }
        })
        mAdapter.setListData(mVideoList)
        mAdapter.notifyDataSetChanged()
    }

    private fun startPlay(position: Int) {
        // The share click listener is attached only once a stream has been started.
        shake_coupon_share_tv.setOnClickListener(this)
        val videoUrl = mVideoList[position].liveUrlHls
        val videoImg = mVideoList[position].coverImg
        // quote turns each value into an escaped JavaScript string literal, so a URL containing
        // quotes cannot break the script. For example, abc becomes "abc".
        val videoUrlArg = JSONObject.quote("${videoUrl}")
        val videoImgArg = JSONObject.quote("${AppUtils.addHttp(videoImg)}")
        var queryUrl = "javascript:initDPlayer(${videoUrlArg},${videoImgArg})"
        webView.evaluateJavascript(queryUrl, null)
        mWbLoadingDialog?.dismiss()
    }

    var count: Int = 0
    private var qrBitmap: Bitmap? = null
    private var goodsBitmap: Bitmap? = null
    private var userPicBitmap: Bitmap? = null
    private var genBitmap: Bitmap? = null
    val START_PLAY = 222
    val DOWNLOAD_SUCCESS = 333
    /**
     * Returning false lets the Handler's own handleMessage run as well, and a plain Handler's
     * version does nothing.
     */
    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            START_PLAY -> {
                startPlay(0)
            }
            DOWNLOAD_SUCCESS -> {
                // The QR code and the two image downloads each post one DOWNLOAD_SUCCESS. The
                // poster is built only on the third message (count 1, 2, 3), and count is then
                // reset for the next share.
                count++
                if (count == 3) {
                    val title = mLiveBean.title
                    genBitmap = BitmapUtils2.generateProductShareBitmapWithTipsAndPrice(3, title, goodsBitmap!!, qrBitmap!!, userPicBitmap!!, "长按识别小程序看直播")
                    mWbLoadingDialog?.dismiss()
                    WeChatModule.instance.sendImage(this, mIsFriend, genBitmap!!);
                    count = 0
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping pending messages stops a queued START_PLAY or DOWNLOAD_SUCCESS from running
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detachView()
        // Each bitmap is recycled and its reference cleared so later code sees null.
        genBitmap?.recycle()
        genBitmap = null
        qrBitmap?.recycle()
        qrBitmap = null
        goodsBitmap?.recycle()
        goodsBitmap = null
        userPicBitmap?.recycle()
        userPicBitmap = null
    }

    override fun setData(liveList: ArrayList<LiveBean>) {
        // For example, with an offset of 1 and a batch of 10 beans, the offset becomes 11 and the
        // list holds 11 entries.
        mOffset += liveList.size
        mVideoList.addAll(liveList)
        mAdapter.setListData(mVideoList)
        mAdapter.notifyDataSetChanged()
    }

    override fun setDanmaku(danmakuList: ArrayList<ShakeCouponBuyBean>) {
    }

    override fun start() {
    }


    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun setGoodsCode(bitmap: Bitmap, imgFlg: Int, miniApp: Boolean) {
        // Flag 2 is the cover, which gets the live icon drawn on it. Flag 3 is the user picture,
        // which is kept as it is. Any other flag stores nothing.
        if (imgFlg == 2) {
            goodsBitmap = BitmapUtils2.generateProductBitmapWithLiveIcon(bitmap)
        } else {
            if (imgFlg == 3) {
                userPicBitmap = bitmap
            }
        }

        // miniApp is true only on the sharewxMiniApp path, which shares the card straight away.
        // The poster path instead counts this download toward the three needed.
        if (miniApp) {
            mWbLoadingDialog?.dismiss()
            val scene = getScene();
            val pageUrl = "https://mini.app.example/video_fullpage.html?${scene}";
            println(pageUrl)
            // The encoded copy is embedded as the url parameter of the mini-program path, while
            // the raw pageUrl is passed as the webpage link.
            val url = URLEncoder.encode(pageUrl, "UTF-8")
            println(url)
            WeChatModule.getInstance().shareMiniProgram(goodsBitmap!!, pageUrl, "pages/h5Code/h5Code?url=${url}", mLiveBean.title, "")
        } else {
            val message = Message.obtain()
            message.what = DOWNLOAD_SUCCESS
            mHandler.sendMessageDelayed(message, 100)
        }
    }

    /**
     * Counts as one of the three downloads the poster waits for.
     */
    override fun setQrCode(bitmap: Bitmap) {
        qrBitmap = bitmap
        val message = Message.obtain()
        message.what = DOWNLOAD_SUCCESS
        mHandler.sendMessageDelayed(message, 100)
    }

    private fun sharewxMiniApp() {
        mWbLoadingDialog?.show()
        // Downloads only the cover, with flag 2 and miniApp set to true, so setGoodsCode shares
        // the card instead of counting a download.
        mPresenter.downloadGoodsPic(mLiveBean.coverImg, 2, true)

    }

    private fun getScene():String{
        // For example, liveID 12, mcode ab and plat 1 give "v=12&bu=ab&p=1&r=100". mUserLoginData
        // must already have been set by onClick.
        return "v=" + mLiveBean.liveID + "&bu=" + mUserLoginData.mcode + "&p=" + mLiveBean.plat + "&r=${rate}";
    }

    private fun shareMiniQr(isFriend: Boolean) {
        // handleMessage reads this when it sends the finished poster image.
        mIsFriend = isFriend
        mWbLoadingDialog?.show()
        mPresenter.genQrCode(getScene(), "3", "460")
        // Flag 2 marks the cover and flag 3 the user picture, and each result comes back through
        // setGoodsCode.
        mPresenter.downloadGoodsPic(mLiveBean.coverImg, 2, false)
        mPresenter.downloadGoodsPic(mLiveBean.userPic, 3, false)
    }

    private fun shareClick() {
        val channelList = LZShare.getChannelListNativeVideo(null)
        LZShare.share(channelList, this).shareListener(object : IShareManager.ShareListener {
            override fun onShareDismissed() {

            }

            override fun onShareListener(state: Int, plat: String) {
                // WEIXIN shares the mini-program card, WEIXIN_CIRCLE sends the poster with
                // mIsFriend false, and every other channel sends the poster with mIsFriend true.
                when (plat) {
                    "WEIXIN" -> {
                        sharewxMiniApp()
                    }
                    "WEIXIN_CIRCLE" -> {
                        shareMiniQr(false)
                    }
                    else -> {
                        shareMiniQr(true)
                    }
                }
            }
        }).show(supportFragmentManager)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionbar_back2_tv -> finish()

            R.id.taolive_product_switch_btn -> {
            }

            R.id.shake_coupon_share_tv -> {
                val userBean = UserUtil.getUserBean(this)
                userBean?.let {
                    mUserLoginData = it
                    // Users with a role of 4 or higher may share. Lower roles are sent to the
                    // upgrade web page, and having no stored user opens login.
                    if (it.role >= 4) {
                        shareClick()
                    } else {
                        this.startActivity(Intent(this, MyWebviewActivity::class.java).apply {
                            putExtra("url", "https://mini.app.example/upgrade_leader.html")
                            putExtra("title", "购买课程")
                        })
                    }
                }
                        ?: let {
                            startActivity(Intent(this, LoginActivity::class.java))
                        }
            }

            else -> {
            }
        }
    }


}
