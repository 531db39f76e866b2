/*
 * Shows one category page of a home screen: a grid of category icons, a sticky sort bar and a
 * paged goods list, all stacked in one RecyclerView through a vlayout DelegateAdapter. initView
 * attaches the presenter, wires the SmartRefreshLayout and builds the child adapters in the order
 * icon block, sticky header, goods list. lazyLoad asks the presenter for the icons and the first
 * page, and the presenter answers through setCatsData, setHomeData, setMoreData, setListState and
 * showError. Flags loadingMore, isRefresh and noMore keep refresh and load-more from overlapping
 * or firing past the last page. The goods adapter calls back into getCatType, getOffset and
 * getCatId.
 */
package com.jallevio.hshz.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.HomeOtherContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.mvp.presenter.HomeOtherPresenter
import com.jallevio.hshz.ui.adapter.BaseHeaderDelegateAdapter
import com.jallevio.hshz.ui.adapter.BaseOfDelegateAdapter
import com.jallevio.hshz.ui.adapter.HomeOtherSortListAdapter
import com.jallevio.hshz.utils.DeviceUtil
import com.jallevio.hshz.view.IconToolsLayout
import kotlinx.android.synthetic.main.fragment_home_other.*
import java.util.LinkedList

/**
 * @desc : 首页 其他分类页
 */
class MainHomeOtherFragment : BaseFragment(), HomeOtherContract.View, Handler.Callback, View.OnClickListener, HomeOtherSortListAdapter.GetCatAndOffset {

    /**
     * The id is kept in the arguments Bundle, where a fragment the system recreates still finds it.
     * An instance built any other way keeps the default mid.
     */
    companion object {
        fun getInstance(mid: String): MainHomeOtherFragment {
            val fragment = MainHomeOtherFragment()
            fragment.arguments = Bundle().apply { putString("mid", mid) }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_other
    /**
     * Clearing loadingMore lets a later load-more gesture try again, and dismissLoading stops both
     * spinners.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        dismissLoading()
    }


    //banner
    private val ITEM_TYPE_OF_BANNER = 401

    //第一个适配器宫格
    private lateinit var mBannerIconAdapter: BaseHeaderDelegateAdapter

    private lateinit var mTitleComprehensiveTv: TextView
    private lateinit var mTitleSalesVolumeLl: LinearLayout
    private lateinit var mTitleSalesVolumeTv: TextView
    private lateinit var mTitleSalesVolumeIv: ImageView

    private lateinit var mTitlePostCouponPriceLl: LinearLayout
    private lateinit var mTitlePostCouponPriceTv: TextView
    private lateinit var mTitlePostCouponPriceIv: ImageView

    private lateinit var mTitleCommissionLl: LinearLayout
    private lateinit var mTitleCommissionTv: TextView
    private lateinit var mTitleCommissionIv: ImageView

    private lateinit var mTitleSortEtcLl: LinearLayout
    private lateinit var mTitleSortEtcIv: ImageView

    private lateinit var mIconToolsLayout: IconToolsLayout

    /**
     * Created on first use, which is the attachView call in initView.
     */
    private val mPresenter: HomeOtherPresenter by lazy { HomeOtherPresenter() }

    //属于哪个页面
    private val mid: String get() = arguments?.getString("mid") ?: "3756"

    private lateinit var mFooterView: FrameLayout
    private lateinit var mNoMoreLayout: View
    private lateinit var mNoMoreLayoutText: TextView

    private lateinit var mDelegateAdapter: DelegateAdapter

    private lateinit var mLayoutManager: VirtualLayoutManager

    /**
     * Set by the pull-to-refresh listener and cleared in setHomeData and dismissLoading, so a
     * second pull while one request runs sends nothing.
     */
    private var isRefresh: Boolean = false

    /**
     * Guards load-more: set when a page is asked for and cleared by setMoreData, setHomeData or
     * showError.
     */
    private var loadingMore: Boolean = false

    /**
     * Set only by setListState(1) and cleared by setHomeData, so load-more stays blocked until a
     * fresh first page arrives.
     */
    private var noMore: Boolean = false

    private lateinit var mHandler: Handler

    private val REFRESH_LIST_DATA_CODE = 203

    private lateinit var mChildAdapters: MutableList<DelegateAdapter.Adapter<*>>


    private lateinit var mHeaderAdapter: BaseOfDelegateAdapter

    private var mOrderType: Long = 1 //1：综合排序（默认参数） 2：销量 3：券后价 4：佣金比例
    /**
     * Fixed value passed to every list request and handed to the list adapter through getCatType.
     */
    private val mCatType: Int = 1

    private var eSortDirection = 0 //0降序 1升序

    private lateinit var mBottomListAdapter: HomeOtherSortListAdapter

    private lateinit var mSortGridHelper: GridLayoutHelper


    /**
     * The appended page is announced to the adapter through a main-thread message handled in
     * handleMessage, 200 ms after the append.
     */
    override fun setMoreData(itemList: ArrayList<Goods>) {
        loadingMore = false
        mBottomListAdapter.appendListData(itemList)
        mHandler.sendEmptyMessageDelayed(REFRESH_LIST_DATA_CODE, 200)
    }

    /**
     * Only state 1 is acted on; any other value leaves the list as it is. With no items the footer
     * shows the empty hint, otherwise the end-of-list hint.
     */
    override fun setListState(state: Int) {
        if (state == 1) {
            noMore = true
            smartRefreshLayout.setEnableLoadMore(false)
            if (mBottomListAdapter.getNormalItemCount() == 0) {
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.text = resources.getString(R.string.empty_view_hint)
            } else {
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
            }
        }
    }

    /**
     * Replaces the whole list and resets all three paging flags, so this is the path for the first
     * load and for pull-to-refresh.
     */
    override fun setHomeData(itemList: ArrayList<Goods>) {
        loadingMore = false
        isRefresh = false
        // A fresh first page starts paging again after an earlier end of the list.
        noMore = false
        smartRefreshLayout.setEnableLoadMore(true)
        mNoMoreLayout.visibility = View.GONE
        mBottomListAdapter.setListData(itemList)
        mBottomListAdapter.notifyDataSetChanged()
    }

    override fun setCatsData(arrayList: ArrayList<SubCatsTab>) {
        // Hands the category tabs to the icon block built in initBannerIconView.
        mIconToolsLayout.initNetWorkIcon(arrayList)
    }

    private fun initSmartRefresh() {
        // The third argument is true for load-more and false for refresh and for the first load in
        // lazyLoad.
        smartRefreshLayout.setOnLoadMoreListener {
            if (!loadingMore && !noMore) {
                loadingMore = true
                mPresenter.requestHomeOtherListVideo(mid, mCatType, true)
            }
        }
        smartRefreshLayout.setOnRefreshListener {
            if (!isRefresh) {
                isRefresh = true
                mPresenter.requestHomeOtherListVideo(mid, mCatType, false)
            }
        }
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // Load-more can fire even when the list is shorter than the screen, so a short first page
        // still leads to the next request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
    }

    private fun initRecyclerView() {
        //禁止掉recycleview自动聚焦
        recyclerView.setFocusable(false)
        //initRecyclerView
        mChildAdapters = LinkedList()
        // Needs an attached activity; the !! throws if activity is null.
        mLayoutManager = activity?.let { VirtualLayoutManager(it) }!!
        recyclerView.setLayoutManager(mLayoutManager)
        val viewPool = RecyclerView.RecycledViewPool()
        recyclerView.setRecycledViewPool(viewPool)
        mDelegateAdapter = DelegateAdapter(mLayoutManager, false)
        recyclerView.setAdapter(mDelegateAdapter)
        // 设置复用
        viewPool.setMaxRecycledViews(ITEM_TYPE_OF_BANNER, 4) //banner
        // Recycled view types 0 and 1 may each keep up to ten views in the shared pool.
        viewPool.setMaxRecycledViews(1, 10)
        viewPool.setMaxRecycledViews(0, 10)
        //initBanner
        initBannerIconView()
        //initSortList
        initSortListContentView()
        //滚动监听
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //当前屏幕看到的最后一个item的position
                val lastItemPosition = mLayoutManager.findLastVisibleItemPosition()
                // Only checked when the scroll state changes. Example: the last visible position
                // is 13, so the jump-to-top button shows; at 12 it hides.
                jump_top_iv.visibility = if (lastItemPosition > 12) View.VISIBLE else View.GONE
            }
        })
        // Must come after initBannerIconView and initSortListContentView, because addAdapters
        // takes the list as it stands; adapters added later would not appear.
        mDelegateAdapter.addAdapters(mChildAdapters)
        jump_top_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //RecyclerView滚动到顶部 第一个位置
                mLayoutManager.scrollToPosition(0)
                jump_top_iv.visibility = View.GONE
            }
        })
    }

    /**
     * The presenter is attached before anything can request data, and the handler exists before
     * initRecyclerView so setMoreData can post to it.
     */
    override fun initView() { //mPresenter init
        mPresenter.attachView(this)
        mHandler = Handler(Looper.getMainLooper(), this)
        initSmartRefresh()
        initRecyclerView()
    }

    /**
     * Example: tapping the sales column while unselected gives direction 0 and the down arrow;
     * tapping it again while selected flips to 1 and the up arrow. The comprehensive column always
     * resets to 0 and passes no icon. The new order is stored in mOrderType.
     */
    private fun requestClickRadar(clickIv: ImageView?, textView: TextView, orderType: Int) {
        if (orderType == 1) { //code:1 综合排序
            eSortDirection = 0
        } else if (!textView.isSelected) {
            eSortDirection = 0
        } else {
            eSortDirection = if (eSortDirection != 0) 0 else 1
        }
        mOrderType = orderType.toLong()
        resetTitleRankDrawable(clickIv, textView, eSortDirection)
    }

    /**
     * Every column is cleared first, so only the tapped one ends up selected with an arrow; a null
     * icon leaves all three arrows at the neutral image.
     */
    private fun resetTitleRankDrawable(clickIv: ImageView?,
                                       textView: TextView?, eSortDir: Int) {
        mTitleSalesVolumeIv.setImageResource(R.drawable.sort_normal)
        mTitlePostCouponPriceIv.setImageResource(R.drawable.sort_normal)
        mTitleCommissionIv.setImageResource(R.drawable.sort_normal)
        mTitleComprehensiveTv.setSelected(false)
        mTitleSalesVolumeTv.setSelected(false)
        mTitlePostCouponPriceTv.setSelected(false)
        mTitleCommissionTv.setSelected(false)
        clickIv?.setImageResource(getDrawableIdBySortDir(eSortDir))
        textView?.setSelected(true)
    }


    /**
     * Flips the adapter type between 0 and 1. Type 0 makes every item span both grid columns (see
     * the span lookup), type 1 shows two per row; the icon shows the layout now in use.
     */
    fun setGridRecyclerView() {
        // 列表样式
        val type = if (mBottomListAdapter.type == 0) 1 else 0
        mBottomListAdapter.setType(type)
        mTitleSortEtcIv.setImageResource(if (type != 0) R.drawable.sort_etc else R.drawable.sort_etc_out)
        mBottomListAdapter.notifyDataSetChanged()
    }

    private fun initHeaderView(): View {
        // Inflated with no parent; the header adapter owns the view.
        val headerView = LayoutInflater.from(activity).inflate(R.layout.item_sort_header_layout, null, false)
        mTitleComprehensiveTv = headerView.findViewById(R.id.title_comprehensive_tv)
        mTitleSalesVolumeLl = headerView.findViewById(R.id.title_sales_volume_ll)
        mTitleSalesVolumeTv = headerView.findViewById(R.id.title_sales_volume_tv)
        mTitleSalesVolumeIv = headerView.findViewById(R.id.title_sales_volume_iv)
        mTitlePostCouponPriceLl = headerView.findViewById(R.id.title_post_coupon_price__ll)
        mTitlePostCouponPriceTv = headerView.findViewById(R.id.title_post_coupon_price_tv)
        mTitlePostCouponPriceIv = headerView.findViewById(R.id.title_post_coupon_price_iv)
        mTitleCommissionLl = headerView.findViewById(R.id.title_commission_ll)
        mTitleCommissionTv = headerView.findViewById(R.id.title_commission_tv)
        mTitleCommissionIv = headerView.findViewById(R.id.title_commission_iv)
        mTitleSortEtcLl = headerView.findViewById(R.id.title_sort_etc_ll)
        mTitleSortEtcIv = headerView.findViewById(R.id.title_sort_etc_iv)
        // Comprehensive starts selected, matching mOrderType's starting value of 1.
        mTitleComprehensiveTv.setSelected(true)
        mTitleComprehensiveTv.setOnClickListener(this)
        mTitleSalesVolumeLl.setOnClickListener(this)
        mTitlePostCouponPriceLl.setOnClickListener(this)
        mTitleCommissionLl.setOnClickListener(this)
        mTitleSortEtcLl.setOnClickListener(this)
        return headerView
    }

    /**
     * One sticky item held at the top edge; it is added after the icon block and before the goods
     * list, so it scrolls with the page until it reaches the top and then stays.
     */
    private fun initSortHeaderView() {
        val mStickyLayoutHelper = StickyLayoutHelper()
        mStickyLayoutHelper.setItemCount(1)
        //内外间距
        mStickyLayoutHelper.setPadding(0, 0, 0, 0)
        mStickyLayoutHelper.setMargin(0, 0, 0, 0)
        mStickyLayoutHelper.setBgColor(Color.GRAY)
        mStickyLayoutHelper.setStickyStart(true)
        mHeaderAdapter = BaseHeaderDelegateAdapter(activity, mStickyLayoutHelper)
        mHeaderAdapter.setHeaderView(initHeaderView())
        mChildAdapters.add(mHeaderAdapter)
    }


    /**
     * The icon block is the first child adapter; setCatsData fills its IconToolsLayout later.
     */
    fun initBannerIconView() {

        //顶部icon宫格
        val iconView = LayoutInflater.from(activity).inflate(R.layout.fragment_home_top_layout, recyclerView, false)
        //宫格工具
        mIconToolsLayout = iconView.findViewById(R.id.iconToolsLayout)
        val iconLayoutHelper = LinearLayoutHelper()

        //适配器  和RecycleView.Adapter一样的
        mBannerIconAdapter = BaseHeaderDelegateAdapter(activity, iconLayoutHelper)
        mBannerIconAdapter.setHeaderView(iconView)
        mChildAdapters.add(mBannerIconAdapter)
    }

    //网络加载数据
    override fun lazyLoad() { //网络请求
        // Asks for the icon tabs and the first list page; the list request takes the refresh path,
        // so its answer arrives through setHomeData.
        mPresenter.requestCatsData(mid)
        mPresenter.requestHomeOtherListVideo(mid, mCatType, false)
    }

    override fun showLoading() {
        // Null-safe: if no dialog exists, nothing is shown.
        mWbLoadingDialog?.show()
    }

    override fun dismissLoading() {
        // Refresh and load-more spinners are both finished whichever request ended. loadingMore is
        // cleared when data arrives in setMoreData or setHomeData, or in showError.
        isRefresh = false
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
        mWbLoadingDialog?.dismiss()
    }


    override fun onDestroyView() {
        // initView attaches the presenter again when the view is made anew.
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Returning false for other messages leaves them to the handler's own handling.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null && msg.what == REFRESH_LIST_DATA_CODE) {
            mBottomListAdapter.notifyDataSetChanged()
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_comprehensive_tv ->
                requestClickRadar(null, mTitleComprehensiveTv, 1)
            R.id.title_sales_volume_ll ->
                requestClickRadar(mTitleSalesVolumeIv, mTitleSalesVolumeTv, 2)
            R.id.title_post_coupon_price__ll ->
                requestClickRadar(mTitlePostCouponPriceIv, mTitlePostCouponPriceTv, 3)
            R.id.title_commission_ll ->
                requestClickRadar(mTitleCommissionIv, mTitleCommissionTv, 4)
            R.id.title_sort_etc_ll ->
                setGridRecyclerView()
        }
    }

    override fun getCatType(): Int {
        return mCatType
    }

    /**
     * Read by the list adapter through the GetCatAndOffset interface, so it reflects the
     * presenter's current paging offset.
     */
    override fun getOffset(): Int {
        return mPresenter.offset
    }

    override fun getCatId(): String {
        return mid
    }

    /**
     * Example: 0 gives the down arrow, 1 the up arrow, and any other value the neutral image.
     */
    private fun getDrawableIdBySortDir(sortDir: Int): Int {
        var drawableId = R.drawable.sort_normal
        when (sortDir) {
            0 -> drawableId = R.drawable.sort_down
            1 -> drawableId = R.drawable.sort_up
        }
        return drawableId
    }

    private fun initSortListContentView() {
        val space = DeviceUtil.dip2px(activity, 5f) //奇偶
        val space2 = DeviceUtil.dip2px(activity, 10f) //上下

        //适配器 grid
        mSortGridHelper = GridLayoutHelper(2)
        // Each row has two spans. Type 0, or the position equal to the delegate adapter's last
        // index, takes both spans; otherwise an item takes one, giving two per row.
        mSortGridHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // mBottomListAdapter is assigned a few lines below; this is safe only because the
                // lookup runs during layout, after that assignment.
                return if (mBottomListAdapter.getType() == 0 || mDelegateAdapter.itemCount - 1 == position) {
                    2
                } else {
                    1
                }
            }
        })

        //是否自动填充空白区域
        mSortGridHelper.setAutoExpand(false)
        //宫格
        mBottomListAdapter = HomeOtherSortListAdapter(activity, mSortGridHelper, -1, this)
        // Starts in two-column mode, which matches the starting icon in setGridRecyclerView.
        mBottomListAdapter.setType(1)
        //内外间距
        mSortGridHelper.setHGap(space)
        mSortGridHelper.setVGap(space2)
        mSortGridHelper.setMargin(space2, space2, space2, space2)
        //底部footer
        mFooterView = FrameLayout(activity)

        //底部没有更多数据展示ui
        val inflater = LayoutInflater.from(activity)
        // The end-of-list view stays hidden until setListState(1), and setHomeData hides it again.
        mNoMoreLayout = inflater.inflate(
                R.layout.no_more_text, mFooterView, false)
        mNoMoreLayoutText = mNoMoreLayout.findViewById(R.id.tv_more)
        mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
        mNoMoreLayout.visibility = View.GONE
        mFooterView.addView(mNoMoreLayout)
        mBottomListAdapter.setFooterView(mFooterView)
        //吸顶标题头
        initSortHeaderView()
        mChildAdapters.add(mBottomListAdapter)
    }
}
