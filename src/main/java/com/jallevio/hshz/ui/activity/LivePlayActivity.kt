/*
 * Runs a vertically paged live-stream player that opens with one live passed in the intent and
 * appends more lives from the presenter as the user reaches the last page. One VideoView is shared
 * by all pages: each time a page is selected, startPlay moves the player into that page's
 * container, loads its HLS url and refreshes the controller's product view. Sharing takes two
 * steps: a QR bitmap is requested from the presenter, comes back through setQrCode, is stored in
 * genBitmap, and a delayed main-looper message then opens the share panel. initData must fill
 * mVideoList before initView runs, because initVideoView hands that list to the adapter.
 */
package com.jallevio.hshz.ui.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.player.VideoView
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
import com.jallevio.hshz.mvp.presenter.LivePlayPresenter
import com.jallevio.hshz.ui.adapter.LivePlayAdapter
import com.jallevio.hshz.ui.adapter.LivePlayController
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.GlideImageLoader
import com.jallevio.hshz.utils.UserUtil

class LivePlayActivity : BaseActivity(), LivePlayContract.View, View.OnClickListener, Handler.Callback {
    private lateinit var mAdapter: LivePlayAdapter
    /**
     * Index of the page that holds the player. It starts at 0 to match the first live, which
     * onInitComplete starts playing.
     */
    private var mCurrentPosition: Int = 0

    private lateinit var mLivePlayController: LivePlayController
    /**
     * Runs on the main looper with this activity as its callback. It carries only the delayed 231
     * share message, and onDestroy clears it.
     */
    lateinit var mHandler: Handler
    private val mPresenter: LivePlayPresenter by lazy { LivePlayPresenter() }

    /**
     * Only grows: it starts with the intent's live and setData appends each fetched batch, so list
     * indexes match adapter positions.
     */
    private lateinit var mVideoList: ArrayList<LiveBean>
    /**
     * The single player instance reused across pages; startPlay re-parents it on every page
     * change.
     */
    private lateinit var mVideoView: VideoView<ExoMediaPlayer>
    /**
     * The live on the selected page. Its coverImg feeds the thumbnail and its liveID feeds the QR
     * request.
     */
    private lateinit var mLiveBean: LiveBean
    /**
     * QR bitmap for the current page, where null means not generated yet. It is cleared on page
     * change so each live gets its own code.
     */
    private var genBitmap: Bitmap? = null
    private var mCid = ""
    /**
     * Paging offset for the next list request. It starts from the intent value and grows by each
     * batch size; for example, an offset of 10 plus a batch of 20 lives gives 30.
     */
    private var mOffset = 0


    override fun layoutId(): Int {
        return R.layout.activity_live_play
    }


    override fun initData() {
        mCid = intent.getStringExtra("cid")
        mOffset = intent.getIntExtra("offset", 0)
        mLiveBean = intent.getSerializableExtra(Constants.BUNDLE_LIVE_DATA) as LiveBean


        // Seeding the list with the passed live lets the first page play at once, without waiting
        // for a request.
        mVideoList = ArrayList()
        mVideoList.add(mLiveBean)
    }

    private fun initVideoView() {
        mHandler = Handler(Looper.getMainLooper(), this)

        findViewById<ImageView>(R.id.actionbar_back2_tv).setOnClickListener(this)
        //视频播放器
        mVideoView = VideoView(this)
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        mVideoView.layoutParams = params
        mVideoView.setLooping(true)
        //直播控制器
        mLivePlayController = LivePlayController(this)
        mVideoView.setVideoController(mLivePlayController)
        // Must follow controller creation, since it reads the controller's views.
        bindLisener()

        //视频列表
        mAdapter = LivePlayAdapter(this)

        val manager = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        manager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                //开始播放第一条
                startPlay(0)
            }

            // Only the page that currently holds the player releases it and stops the barrage;
            // releases of other pages are ignored.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (mCurrentPosition == position) {
                    mVideoView.release()
                    mLivePlayController.stopBarrageScroll()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // A repeated selection of the same page returns early, so playback is not
                // restarted.
                if (mCurrentPosition == position) return
                mCurrentPosition = position
                // Updated before startPlay, which reads the cover image from mLiveBean.
                mLiveBean = mVideoList[mCurrentPosition]
                genBitmap = null
                startPlay(position)
                if (isBottom) {
                    // Reaching the last page fetches the next batch with the current offset; the
                    // results arrive through setData.
                    mPresenter.requestTaobaoLiveList(mOffset, mCid)
                }
            }
        })

        //视频列表
        mAdapter.setListData(mVideoList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Uses the first attached child of the RecyclerView as the target page and plays the list item
     * at the given position inside it.
     */
    private fun startPlay(position: Int) {
        val itemView = findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        val container = itemView.findViewById<FrameLayout>(com.ysnows.page.R.id.container)
        GlideImageLoader(this, AppUtils.addHttp(mLiveBean.coverImg))
                .placeholder(android.R.color.white)
                .into(mLivePlayController.findViewById<ImageView>(R.id.iv_thumb))

        // A View can have only one parent, so the player is detached from the previous page's
        // container before addView; otherwise addView would throw.
        val parent = mVideoView.parent
        if (parent is FrameLayout) {
            parent.removeView(mVideoView)
        }

        container.addView(mVideoView)
        mVideoView.setUrl(mVideoList[position].liveUrlHls)
        mVideoView.setScreenScaleType(5)

        //刷新商品信息
        mLivePlayController.refreshProductView(mVideoList[position])
        //开始播放
        mVideoView.start()
    }

    /**
     * Routes three controller views and the controller itself to onClick; taps on the controller
     * itself fall through to its else branch.
     */
    private fun bindLisener() {
        mLivePlayController.mShakeCouponTextTv.setOnClickListener(this)
        mLivePlayController.mShakeCouponLoveTv.setOnClickListener(this)
        mLivePlayController.mShakeCouponShareTv.setOnClickListener(this)
        mLivePlayController.setOnClickListener(this)
    }

    override fun initView() {
        // Attached before initVideoView so that list requests from page selection reach an
        // attached view.
        mPresenter.attachView(this)
        initImmersionBar(0, true)
        initVideoView()


    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending 231 message so the share panel cannot open after destruction.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detachView()
        mLivePlayController.stopBarrageScroll()
        mVideoView.release()
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    override fun start() {

    }


    /**
     * Message 231 opens the share panel. Returning false lets Handler's own handleMessage run too.
     */
    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            231 -> {
                shareClick()
            }

        }

        return false
    }

    /**
     * Stores the bitmap, then posts message 231 with a 100 ms delay, so shareClick runs later on
     * the main looper.
     */
    fun getShareBM(bitmap: Bitmap) {
        genBitmap = bitmap
        val msg = Message.obtain()
        msg.what = 231
        mHandler.sendMessageDelayed(msg, 100)
    }

    /**
     * Advances the offset by the batch size, then resets the whole grown list on the adapter.
     */
    override fun setData(liveList: ArrayList<LiveBean>) {
        mOffset += liveList.size
        mVideoList.addAll(liveList)
        mAdapter.setListData(mVideoList)
        mAdapter.notifyDataSetChanged()
    }

    override fun setDanmaku(danmakuList: ArrayList<ShakeCouponBuyBean>) {

    }

    /**
     * The presenter's QR result enters the share flow here.
     */
    override fun setQrCode(bitmap: Bitmap) {
        getShareBM(bitmap)
    }

    override fun setGoodsCode(bitmap: Bitmap, imgFlg: Int, miniApp: Boolean) {
    }


    override fun showError(errorMsg: String, errorCode: Int) {
    }

    private fun shareClick() {

        val activity = this
        // The WEIXIN choice sends genBitmap with true and WEIXIN_CIRCLE sends it with false. Any
        // other platform string does nothing.
        LZShare.share(LZShare.getChannelListNativeVideo(null), this)
                .shareListener(object : IShareManager.ShareListener {
                    override fun onShareListener(state: Int, plat: String) {
                        when (plat) {
                            "WEIXIN" -> {
                                WeChatModule.getInstance()
                                        .sendImage(activity, true, genBitmap!!)
                            }
                            "WEIXIN_CIRCLE" -> {
                                WeChatModule.getInstance()
                                        .sendImage(activity, false, genBitmap!!)
                            }

                        }


                    }

                    override fun onShareDismissed() {

                    }

                }).show(supportFragmentManager)


    }

    /**
     * Dispatches by view id. The coupon text and buy ids are no-ops, and any unmatched id toggles
     * pause and resume.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shake_coupon_text_tv -> {

            }
            R.id.shake_coupon_share_tv -> {//分享
                // The first tap on a page asks the presenter for a QR bitmap of the live shown and
                // the signed-in user, which comes back through setQrCode and getShareBM. Later taps
                // on that page reuse the stored bitmap.
                if (genBitmap == null) {
                    mPresenter.genQrCode("vid=${mLiveBean.liveID}&isLive=1&uid=${UserUtil.getUserBean(this)?.uid ?: ""}", "3", "260")

                } else {
                    shareClick()
                }
            }
            R.id.shake_coupon_buy_tv -> {//抢购

            }
            R.id.actionbar_back2_tv -> {//返回
                finish()
            }
            else -> {//播放器暂停开始
                // Also reached by taps on the controller view itself, which bindLisener registers.
                mLivePlayController.doPauseResume1()//播放器
            }
        }
    }


}
