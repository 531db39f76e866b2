/*
 * Shows a home screen as one RecyclerView whose VirtualLayoutManager stacks a header block (top
 * banner, icon tools, arc view, float banner and flash-sale section) above a paged goods grid.
 * initView attaches HomePresenter and builds the refresh layout and the list. lazyLoad and the
 * refresh listener then ask the presenter for the first list page, the header data and the
 * flash-sale data, which come back through the HomeContract.View callbacks. Load-more asks for
 * later pages, which setMoreData appends, and setListState ends paging and shows the footer text.
 * The listeners and the callbacks share the loadingMore, isRefresh and noMore flags so that
 * requests do not overlap.
 */
package com.jallevio.hshz.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jallevio.hshz.GlideApp
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.component_banner.Banner
import com.jallevio.hshz.component_banner.Transformer
import com.jallevio.hshz.mvp.contract.HomeContract
import com.jallevio.hshz.mvp.model.bean.CommodityData
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.HomeTopItem
import com.jallevio.hshz.mvp.model.bean.HomeTopItemData
import com.jallevio.hshz.mvp.presenter.HomePresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.ui.activity.WebviewActivity
import com.jallevio.hshz.ui.adapter.BaseHeaderDelegateAdapter
import com.jallevio.hshz.ui.adapter.HomeOtherSortListAdapter
import com.jallevio.hshz.ui.adapter.LimitSkillNewHeaderHolder
import com.jallevio.hshz.utils.BannerImageLoader
import com.jallevio.hshz.utils.DeviceUtil
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.view.ArcRectView
import com.jallevio.hshz.view.HomeBottomIconLayout

import kotlinx.android.synthetic.main.fragment_precise_new_layout.view.*

import java.util.LinkedList

/**
 * Handler.Callback lets setMoreData redraw the list after a short delay on the main looper, and
 * GetCatAndOffset lets the list adapter read the category, offset and id this fragment holds.
 */
class MainHomeFragment2 : BaseFragment(), HomeContract.View, Handler.Callback,
    HomeOtherSortListAdapter.GetCatAndOffset {

    /**
     * setListState(1) sets this to true and only setHomeData clears it; while it is true the
     * load-more listener sends no request.
     */
    private var noMore = false
    private var isRefresh: Boolean = false
    private var loadingMore: Boolean = false

    private lateinit var mHandler: Handler

    private lateinit var mLayoutManager: VirtualLayoutManager

    private lateinit var mDelegateAdapter: DelegateAdapter

    private lateinit var mSortGridHelper: GridLayoutHelper
    private lateinit var mChildAdapters: MutableList<DelegateAdapter.Adapter<*>>
    private lateinit var mBottomListAdapter: HomeOtherSortListAdapter

    private lateinit var mIconToolsLayout: HomeBottomIconLayout
    private lateinit var mTopBanner: Banner
    private lateinit var mSub_banner: BGABanner
    private lateinit var mAreRectView: ArcRectView


    /**
     * Only compared with msg.what in handleMessage, so it just has to differ from any other
     * message sent to mHandler.
     */
    private val REFRESH_LIST_DATA_CODE = 0XCB

    /**
     * Used only as a view-type key for the pool cap in initRecyclerView.
     */
    private val ITEM_TYPE_OF_BANNER = 0x191

    private var limitSkillHeaderHolder: LimitSkillNewHeaderHolder? = null
    /**
     * A fragment field, so the same presenter is reused when the view is made anew; initView
     * attaches it each time and onDestroyView detaches it.
     */
    private val mPresenter: HomePresenter by lazy {
        HomePresenter()
    }

    companion object {

        /**
         * The mid goes into arguments so it survives fragment recreation; the mid getter reads it
         * back for every list request.
         */
        fun getInstance(mid: String): MainHomeFragment2 {
            val instance = MainHomeFragment2()
            instance.arguments = Bundle().apply { putString("mid", mid) }
            return instance
        }
    }

    /**
     * The top banner click listener indexes this by page position, so it must hold the same items
     * in the same order as the URLs passed to mTopBanner.update.
     */
    private lateinit var mBannerList: List<HomeTopItem>
    /**
     * Fills the top banner with thumbs in list order and hands the button list to the icon layout.
     * The float banner is shown only when its list is non-empty, and it auto-plays only with more
     * than one image, so a single image stays still.
     */
    override fun setBannerData(homeTopItemData: HomeTopItemData) {
        val banners = ArrayList<String>()
        val floatbanner = ArrayList<String>()
        val floattitle = ArrayList<String>()

        mBannerList = homeTopItemData.bannerlist
        homeTopItemData.bannerlist.forEach {
            banners.add(it.thumb)
        }
        mTopBanner.update(banners)
        mIconToolsLayout.initNetWorkIcon(homeTopItemData.buttonslist)

        if (homeTopItemData.floatBanner.isNotEmpty()) {
            homeTopItemData.floatBanner.forEach {
                floatbanner.add(it.thumb)
                floattitle.add(it.title)
            }
            mSub_banner.setAutoPlayAble(floatbanner.size > 1)
            mSub_banner.setData(floatbanner, null)
            mSub_banner.setAdapter { banner, itemView, model, position ->
                GlideApp.with(mSub_banner.context)
                    .load(model)
                    .transition(DrawableTransitionOptions().crossFade())
                    .placeholder(R.drawable.placeholder_banner)
                    .into(banner.getItemImageView(position))
            }
            // The lambda captures this call's homeTopItemData, so position indexes the float list
            // given here. Only openType "h5" acts: with needLogin 1 and no login it opens
            // LoginActivity and returns before the web page.
            mSub_banner.setDelegate { banner, view, title, position ->
                val item = homeTopItemData.floatBanner[position]
                val openType = item.openType
                when (openType) {
                    "h5" -> {
                        //h5
                        if (item.needLogin == 1) {
                            if (!SysContext.isLogin()) {
                                val intent = Intent(activity, LoginActivity::class.java)
                                startActivity(intent)
                                return@setDelegate
                            }
                        }
                        // WebviewActivity reads the link, platform and title from these three
                        // extras.
                        val intent = Intent(activity, WebviewActivity::class.java)
                        intent.putExtra("url", item.linkurl)
                        intent.putExtra("plat", item.platform)
                        intent.putExtra("title", item.title)
                        startActivity(intent)
                    }
                }
            }
            mSub_banner.visibility = View.VISIBLE
        } else {
            Log.d("asdasd","banner hide l ma")
            mSub_banner.visibility = View.GONE
        }
    }

    /**
     * Converts 10 dp to pixels for the left and right page margins, then switches to three-second
     * auto-play with two off-screen pages; start() begins the play once the settings are applied.
     */
    private fun setBannerConfig() {
        val dip2px = DeviceUtil.dip2px(
            activity,
            10f
        ).toFloat()
        mTopBanner
            .setImageLoader(BannerImageLoader())
            .isAutoPlay(true)
            .setDelayTime(3000)
            .setOffscreenPageLimit(2)
            .setPageMargin(30)
            .setBannerStyle(6)
            .setViewPageMargin(dip2px.toInt(), 0, dip2px.toInt(), 0)
            .setBannerAnimation(Transformer.Default)
            .setIndicatorGravity(6)
            .setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    when (parentFragment) {
                        is MainFragment -> {
                            (parentFragment as MainFragment)


                        }
                    }
                }
            }).start()

        // Same h5 and login handling as the float banner, but reads mBannerList, which holds the
        // list from the latest setBannerData.
        mTopBanner.setOnBannerListener { position ->
            val item = mBannerList[position]
            when (item.openType) {
                "h5" -> {
                    //h5
                    if (item.needLogin == 1) {
                        if (!SysContext.isLogin()) {
                            //未登录
                            val intent = Intent(activity, LoginActivity::class.java)
                            startActivity(intent)
                            return@setOnBannerListener
                        }
                    }
                    val intent = Intent(activity, WebviewActivity::class.java)
                    intent.putExtra("url", item.linkurl)
                    intent.putExtra("plat", item.platform)
                    intent.putExtra("title", item.title)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Inflates the header with the RecyclerView as parent for layout params but does not attach
     * it, then wraps it in a single-row adapter. mChildAdapters must exist before this runs, and
     * adding it first keeps the header above the goods list.
     */
    fun initBannerIconView() {
        val layout = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_home_header, requireView().recyclerView, false)

        mAreRectView = layout.findViewById(R.id.arc_rectView)
        mIconToolsLayout = layout.findViewById(R.id.iconToolsLayout)
        mTopBanner = layout.findViewById(R.id.top_banner)
        mSub_banner = layout.findViewById(R.id.sub_banner)
        setBannerConfig()
        //限时抢购


        initLimitSkillView(layout)

        val linearLayoutHelper = LinearLayoutHelper()
        val adapter = BaseHeaderDelegateAdapter(activity, linearLayoutHelper)
        adapter.setHeaderView(layout)
        mChildAdapters.add(adapter)
    }

    /**
     * Sets up a two-column grid for the goods list with a 5 dp gap and a 10 dp margin, and a
     * footer that holds the end-of-list text.
     */
    private fun initSortListContentView() {
        val space = DeviceUtil.dip2px(activity, 5f)
        val padding = DeviceUtil.dip2px(activity, 10f)
        mSortGridHelper = GridLayoutHelper(2)
        mSortGridHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            // With adapter type 0 each item fills both columns. Otherwise only the delegate
            // adapter's last index, the footer, does: with 6 items in all, position 5 spans 2 and
            // the rest span 1.
            override fun getSpanSize(position: Int): Int {
                return if (mBottomListAdapter.type == 0) {
                    2
                } else {
                    if (mDelegateAdapter.itemCount - 1 == position) {
                        2
                    } else {
                        1
                    }
                }
            }
        })
        mSortGridHelper.setAutoExpand(false)
        // type is set to 1 right after construction, so the span lookup starts in the two-column
        // branch.
        mBottomListAdapter = HomeOtherSortListAdapter(activity, mSortGridHelper, -1,this)
        mBottomListAdapter.type = 1
        mSortGridHelper.setHGap(space)
        mSortGridHelper.setVGap(space)
        mSortGridHelper.setMargin(padding, padding, padding, padding)

        // The footer stays in the list, and its text remains hidden until setListState reports the
        // end.
        mFooterView = FrameLayout(activity!!)
        mNoMoreLayout = LayoutInflater.from(activity).inflate(
            R.layout.no_more_text,
            mFooterView,
            false
        )
        mNoMoreLayoutText = mNoMoreLayout.findViewById(R.id.tv_more)
        mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
        mNoMoreLayout.visibility = View.GONE
        mFooterView.addView(mNoMoreLayout)
        mBottomListAdapter.setFooterView(mFooterView)

        mChildAdapters.add(mBottomListAdapter)
    }

    private lateinit var mFooterView: FrameLayout
    private lateinit var mNoMoreLayout: View
    private lateinit var mNoMoreLayoutText: TextView
    /**
     * The holder's dorequest callback asks the presenter for flash-sale data again, and
     * getOnCreateView ties the holder to the given header view.
     */
    private fun initLimitSkillView(view: View) {
        limitSkillHeaderHolder = LimitSkillNewHeaderHolder()
        limitSkillHeaderHolder?.requestMiaosha = object : LimitSkillNewHeaderHolder.RequestMiaosha {
            override fun dorequest() {
                mPresenter.requestlimitskill()

            }
        }
        limitSkillHeaderHolder?.getOnCreateView(activity, view)
    }

    /**
     * Does nothing until initLimitSkillView has made the holder.
     */
    override fun setLimitKillData(data: List<CommodityData>) {
        limitSkillHeaderHolder?.initsData(data)
    }


    /**
     * Clears loadingMore so the next load-more can start. Appends the page at once, but the redraw
     * comes from handleMessage 200 ms later.
     */
    override fun setMoreData(itemList: java.util.ArrayList<Goods>) {
        loadingMore = false
        mBottomListAdapter.appendListData(itemList)
        mHandler.sendEmptyMessageDelayed(REFRESH_LIST_DATA_CODE, 200)

    }

    /**
     * Replaces the whole list and redraws at once, and turns load-more and the footer back to
     * their starting state.
     */
    override fun setHomeData(itemList: ArrayList<Goods>) {
        loadingMore = false
        isRefresh = false
        // A fresh first page starts paging again after an earlier end of the list.
        noMore = false
        requireView().smartRefreshLayout.setEnableLoadMore(true)
        mNoMoreLayout.visibility = View.GONE
        mBottomListAdapter.setListData(itemList)
        mBottomListAdapter.notifyDataSetChanged()
    }

    /**
     * Clears loadingMore so a failed page can be asked for again; dismissLoading clears isRefresh.
     * A network error shows the no-network state, and any other code shows the general error
     * state.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        dismissLoading()
        showToast(errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun showLoading() {
        mWbLoadingDialog?.show()
    }

    /**
     * Stops both the refresh and the load-more animations, so it also ends whichever one is
     * running when an error comes in.
     */
    override fun dismissLoading() {
        isRefresh = false
        requireView().smartRefreshLayout.finishRefresh()
        requireView().smartRefreshLayout.finishLoadMore()
        mWbLoadingDialog?.dismiss()
    }

    /**
     * Only state 1 is handled: paging stops, and the footer shows the empty hint when the adapter
     * has no items, otherwise the no-more hint. Any other state changes nothing.
     */
    override fun setListState(state: Int) {
        if (state == 1) {
            noMore = true
            requireView().smartRefreshLayout.setEnableLoadMore(false)
            if (mBottomListAdapter.normalItemCount == 0) {
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.text = resources.getString(R.string.empty_view_hint)
            } else {
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
            }
        }
    }

    /**
     * Auto load-more, and load-more while the content is not yet full, mean a short first page may
     * set off a load-more right away; the listener flags stop repeats.
     */
    private fun initSmartRefresh() {
        requireView().smartRefreshLayout.setEnableNestedScroll(true)
        requireView().smartRefreshLayout.setEnableAutoLoadMore(true)
        requireView().smartRefreshLayout.setEnableLoadMore(true)
        requireView().smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        requireView().smartRefreshLayout.setOnLoadMoreListener {
            // Load-more starts only when no load is running and the end has not been reached.
            // loadingMore is cleared again in setMoreData and setHomeData, or in showError.
            if (!loadingMore && !noMore) {
                loadingMore = true
                // true asks for the next page, which returns through setMoreData.
                mPresenter.requestHomeListVideo(mid, mCatType, true)
            }
        }
        requireView().smartRefreshLayout.setOnRefreshListener {
            // This guard stops overlapping refreshes. isRefresh is cleared in setHomeData and
            // dismissLoading (which showError also calls).
            if (!isRefresh) {
                isRefresh = true
                // false asks for a first page, which returns through setHomeData, and the header
                // and flash-sale data are fetched again with it.
                mPresenter.requestHomeListVideo(mid, mCatType, false)
                mPresenter.requestBaseInfo()
                mPresenter.requestlimitskill()
            }
        }
    }

    /**
     * Sent with each request from the refresh and load-more listeners and returned by getCatType;
     * nothing in this class assigns it after the start value 0.
     */
    private var mCatType = 0

    /**
     * Order matters: mChildAdapters is created before the header and grid builders add to it, and
     * addAdapters runs only after both have added their adapters.
     */
    private fun initRecyclerView() {
        requireView().recyclerView.isFocusable = false
        mChildAdapters = LinkedList<DelegateAdapter.Adapter<*>>()
        mLayoutManager = VirtualLayoutManager(activity!!)
        requireView().recyclerView.layoutManager = mLayoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        requireView().recyclerView.setRecycledViewPool(viewPool)
        mDelegateAdapter = DelegateAdapter(mLayoutManager, false)
        requireView().recyclerView.adapter = mDelegateAdapter
        // Caps the shared pool per view type: 4 for the banner type, and 10 each for types 1 and
        // 0.
        viewPool.setMaxRecycledViews(
            ITEM_TYPE_OF_BANNER,
            4
        )
        viewPool.setMaxRecycledViews(1, 10)
        viewPool.setMaxRecycledViews(0, 10)
        initBannerIconView()
        initSortListContentView()

        requireView().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Checked only when the scroll state changes: last visible position 13 shows the
                // jump button, and 12 hides it.
                val findLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
                requireView().jump_top_iv.visibility =
                    if (findLastVisibleItemPosition > 12) View.VISIBLE else View.GONE
            }

        })
        mDelegateAdapter.addAdapters(mChildAdapters)
        requireView().jump_top_iv.setOnClickListener {
            // Hides the button at once, since scrolling from code may not trigger the state check
            // above.
            mLayoutManager.scrollToPosition(0)
            requireView().jump_top_iv.visibility = View.GONE
        }
    }


    /**
     * The presenter is attached before any listener can fire a request, and mHandler is created
     * before any page can arrive and post to it.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mLayoutStatusView = requireView().multipleStatusView
        mHandler = Handler(Looper.getMainLooper(), this)
        initSmartRefresh()
        initRecyclerView()
    }


    /**
     * The first fetch uses category 0 and a first-page request, together with the header and
     * flash-sale requests.
     */
    override fun lazyLoad() {
        mPresenter.requestHomeListVideo(mid, 0, false)
        mPresenter.requestBaseInfo()
        mPresenter.requestlimitskill()
    }

    override fun getLayoutId(): Int = R.layout.fragment_precise_new_layout

    /**
     * Detaches the presenter and stops the flash-sale holder when the fragment itself goes away.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        if (limitSkillHeaderHolder != null) {
            limitSkillHeaderHolder!!.onDestroyView()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // initView attaches the presenter and makes a new flash-sale header when the view is made
        // anew; the old header's countdown would otherwise ask the detached presenter.
        mPresenter.detachView()
        limitSkillHeaderHolder?.onDestroyView()
        super.onDestroyView()
    }

    /**
     * Returns true only for the refresh code; a null message or any other code returns false so
     * the Handler can deal with it.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null) {
            when (msg.what) {
                REFRESH_LIST_DATA_CODE -> {
                    mBottomListAdapter.notifyDataSetChanged()
                    return true
                }
            }
        }
        return false
    }

    override fun getCatType(): Int {
        return mCatType
    }

    /**
     * The paging offset is kept in the presenter; the adapter reads it through this.
     */
    override fun getOffset(): Int {
        return mPresenter.offset

    }
    /**
     * Falls back to a fixed id when the fragment was made without getInstance or without a mid
     * argument.
     */
    private val mid: String get() = arguments?.getString("mid") ?: "3756"

    override fun getCatId(): String {
        return mid
    }
}
