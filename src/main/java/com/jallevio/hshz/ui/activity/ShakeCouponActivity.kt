/*
 * Shows a full-screen, vertically paged feed of goods videos. It starts with the goods passed in
 * the intent as the only item, then asks the presenter for more items from the intent offset; each
 * batch arrives in setData, which appends it and moves the offset forward. A single VideoView with
 * its TikTokController2 is moved into the selected page's container and restarted on each new
 * page, and mGoods follows the current item. Controller clicks come to onClick. The share button
 * either asks the presenter for a QR bitmap, which comes back through setQrCode and a delayed
 * handler message before opening the share panel, or reuses the cached bitmap.
 */
package com.jallevio.hshz.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.OrientationHelper
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.component_umeng.share.manager.IShareManager
import com.jallevio.hshz.component_umeng.share.presenter.LZShare
import com.jallevio.hshz.component_video.tiktok.OnViewPagerListener
import com.jallevio.hshz.component_video.tiktok.ViewPagerLayoutManager
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.mvp.contract.ShakeCouponContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean
import com.jallevio.hshz.mvp.presenter.ShakeCouponPresenter
import com.jallevio.hshz.ui.adapter.ShakeCouponVideoAdapter
import com.jallevio.hshz.ui.adapter.TikTokController2
import com.jallevio.hshz.utils.GlideImageLoader
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.activity_shake_coupon_main_rv_layout.*
import java.util.ArrayList

/**
 * Implements Handler.Callback so that the delayed share message posted by getShareBM is handled in
 * handleMessage on the main looper.
 */
class ShakeCouponActivity : BaseActivity(), ShakeCouponContract.View,Handler.Callback,View.OnClickListener {

    private lateinit var mTikTokController: TikTokController2
    private lateinit var mVideoView: VideoView<IjkPlayer>
    private lateinit var mAdapter: ShakeCouponVideoAdapter
    /**
     * Index of the page that holds mVideoView; it starts at 0 to match the first playback in
     * onInitComplete.
     */
    private var mCurrentPosition: Int = 0
    private var mCid: String = ""
    /**
     * Paging cursor sent with every list request and increased by each batch size: from 0, a batch
     * of 10 makes the next request use 10.
     */
    private var mOffset: Int = 0
    private var mCatType: Int = 0
    /**
     * Goods of the page now showing, used for the thumbnail in startPlay and passed to the detail
     * screen on buy.
     */
    private lateinit var mGoods: Goods
    /**
     * Shared with the adapter; index 0 is always the intent goods and later batches are appended
     * after it.
     */
    private lateinit var mVideoList: ArrayList<Goods>
    private val mPresenter: ShakeCouponPresenter by lazy { ShakeCouponPresenter() }
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_shake_coupon_main_rv_layout
    }

    override fun initData() {
        mCid = intent.getStringExtra("cid")
        mOffset = intent.getIntExtra("offset", 0)
        mCatType = intent.getIntExtra("catType", 0)
        // The caller must put a Goods under this key, or the cast throws.
        mGoods = intent.getSerializableExtra(Constants.BUNDLE_GOODS_DATA) as Goods
        mVideoList = ArrayList()
        mVideoList.add(mGoods)
        mPresenter.requestHomeOtherListVideo(mOffset, mCid, mCatType)
    }

    override fun initView() {
        mPresenter.attachView(this)
        initImmersionBar(0, true)
        initVideoView()
    }

    override fun start() {

    }

    lateinit var mHandler: Handler

    private fun initVideoView() {
        // Messages sent through this handler go to this activity's handleMessage.
        mHandler = Handler(Looper.getMainLooper(), this)
        findViewById<ImageView>(R.id.actionbar_back2_tv).setOnClickListener{
            finish()
        }
        // One player is created here and reused for every page instead of one per item.
        mVideoView = VideoView(this)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mVideoView.layoutParams = params
        mVideoView.setLooping(true)

        mTikTokController = TikTokController2(this)
        mVideoView.setVideoController(mTikTokController)



        // Must run after mTikTokController is created, because it reads the controller's buy view.
        bindLisener()

        mAdapter = ShakeCouponVideoAdapter(this)

        val layoutManager = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)
        recyclerView.layoutManager = layoutManager //设置为垂直布局
        recyclerView.adapter = mAdapter
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                //自动播放第一个视频
                startPlay(0)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Playback stops only when the released page is the playing one, so releasing a
                // neighbouring page leaves the video running.
                if (mCurrentPosition == position) {
                    mVideoView.release()
                    mTikTokController.stopBarrageScroll()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Selecting the same page again would restart its video, so it is ignored.
                if (mCurrentPosition == position) return
                mCurrentPosition = position
                // mGoods is set before startPlay because startPlay loads the thumbnail from
                // mGoods.
                mGoods = mVideoList[position]
                startPlay(position)

                // The last page triggers the next batch from the current mOffset.
                if (isBottom){
                    mPresenter.requestHomeOtherListVideo(mOffset, mCid,mCatType)
                }

            }
        })

        mAdapter.setListData(mVideoList)
        mAdapter.notifyDataSetChanged()
    }

    private fun bindLisener() {
        mTikTokController!!.mShakeCouponBuyTv.setOnClickListener(this)
        mTikTokController!!.setOnClickListener(this)
    }
    private fun startPlay(position: Int) {
        // The container comes from the recyclerView's first attached child; position only picks
        // the URL and product data.
        val itemView = recyclerView.getChildAt(0)
        val container = itemView.findViewById<FrameLayout>(com.ysnows.page.R.id.container)
        var thumb = mTikTokController.findViewById<ImageView>(R.id.iv_thumb)

        GlideImageLoader(this, mGoods.cover_url).placeholder(android.R.color.white).into(thumb)
        // A view can have only one parent, so the player is detached from the previous page before
        // being added here.
        val parent = mVideoView.getParent()
        if (parent is FrameLayout) {
            parent.removeView(mVideoView)
        }
        container.addView(mVideoView)
        System.out.println(mVideoList[position].video_url)
        mVideoView.setUrl(mVideoList[position].video_url)
        mVideoView.setScreenScaleType(5)
        mTikTokController.refreshProductView(mVideoList[position])
        mVideoView.start()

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
        mTikTokController!!.stopBarrageScroll()
        // Releases the shared player after the controller's barrage scrolling is stopped.
        mVideoView!!.release()
    }

    override fun setDanmaku(danmakuList: ArrayList<ShakeCouponBuyBean>) {
        mTikTokController.setBarrageList(danmakuList)
    }

    /**
     * Rebinds the whole list: with [intent goods] and offset 0, a batch of 10 gives 11 items and
     * offset 10.
     */
    override fun setData(goodsList: ArrayList<Goods>) {

        mOffset = mOffset+goodsList.size
        mVideoList.addAll(goodsList)
        mAdapter.setListData(mVideoList)
        mAdapter.notifyDataSetChanged()

    }

    /**
     * Caches the bitmap so later share clicks skip QR generation, then opens the share panel after
     * a 100 ms delay through mHandler.
     */
    fun getShareBM(bitmap: Bitmap){
        genBitmap = bitmap
        val msg = Message.obtain()
        msg.what = 231
        mHandler.sendMessageDelayed(msg, 100)
    }


    override fun setQrCode(bitmap: Bitmap) {
        getShareBM(bitmap)
    }

    /**
     * Null until the first QR bitmap arrives; the share listener unwraps it with !!.
     */
    private var genBitmap:Bitmap? = null

    /*弹出分享面板，将图片分享到微信*/
    private fun shareClick(){

        var activity = this

        // Sends the bitmap with true for "WEIXIN" and false for "WEIXIN_CIRCLE"; any other
        // platform string does nothing.
        val list = LZShare.getChannelListNativeVideo(null)
        LZShare.share(list, this)
            .shareListener(object : IShareManager.ShareListener {
                override fun onShareListener(state: Int, plat: String) {
                    Log.i(TikTokController2.TAG, "$state $plat")
                    when(plat){
                        "WEIXIN" -> {
                            WeChatModule.getInstance().sendImage(activity, true, genBitmap!!)
                        }
                        "WEIXIN_CIRCLE" -> {
                            //好友圈
                            WeChatModule.getInstance().sendImage(activity, false, genBitmap!!)
                        }

                    }
                }

                override fun onShareDismissed() {
                }
            })
            .show(supportFragmentManager)
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg?.what == 231){
            System.out.println(2222222222L)
            shareClick()
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false

    }

    override fun onClick(v: View?) {
        // Any other view, including the controller itself, toggles pause and resume.
        when(v?.id){
            R.id.shake_coupon_buy_tv ->{
                mVideoView.pause()
                // The video stays paused while the login or detail screen opens.
                if (!SysContext.isLogin()){
                    startActivity(Intent(this, LoginActivity::class.java))
                }else{
                    var intent = Intent(this, GoodsDetailActivity::class.java)
                    intent.putExtra(Constants.BUNDLE_GOODS_DATA, mGoods)
                    startActivity(intent)
                }
            }
            R.id.btn_share ->{
                // The first share click asks the presenter for a QR code, and the result reaches
                // shareClick through setQrCode and getShareBM.
                if (genBitmap == null){
                    mPresenter.genQrCode("vid=12&uid=121","1","260")
                }else{
                    shareClick()
                }
            }
            // These ids are consumed without action so they do not fall into the pause/resume
            // branch.
            R.id.shake_coupon_love_tv,
            R.id.shake_coupon_text_tv ->{
            }
            else -> mTikTokController!!.doPauseResume1()
        }
    }

}
