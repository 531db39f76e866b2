/*
 * Shows one category of live items as a paged two-column grid inside a pull-to-refresh layout.
 * initView attaches the presenter and builds the refresh listeners and the list, and lazyLoad asks
 * for the first page. The presenter answers through setHomeData, setMoreData, setListState,
 * showError and dismissLoading. The flags noMore, isRefresh and loadingMore stop duplicate
 * requests between a listener firing and its callback. The list adapter reads the category id and
 * paging offset back through getCatId and getOffset.
 */
package com.jallevio.hshz.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.LiveContract
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.presenter.LivePresenter
import com.jallevio.hshz.ui.adapter.LiveListAdapter
import com.jallevio.hshz.utils.DeviceUtil
import kotlinx.android.synthetic.main.activity_live_fragment.*
import java.util.LinkedList

/**
 * Serves as the presenter's view and as the adapter's source of category id and offset.
 */
class LiveFragment : BaseFragment(), LiveContract.View, LiveListAdapter.GetCatAndOffset {

    private lateinit var mDelegateAdapter: DelegateAdapter
    private lateinit var mLayoutManager: VirtualLayoutManager
    private lateinit var mBottomListAdapter: LiveListAdapter
    private lateinit var mChildAdapters: MutableList<DelegateAdapter.Adapter<*>>
    private lateinit var mHandler: Handler
    private lateinit var mSortGridHelper: GridLayoutHelper
    private lateinit var mFooterView: FrameLayout
    private lateinit var mNoMoreLayout: View
    private lateinit var mNoMoreLayoutText: TextView
    /**
     * Set only by setListState(1) and cleared only by setHomeData, so after the last page only a
     * refresh can re-enable paging.
     */
    private var noMore = false
    /**
     * Blocks a second refresh request while one is pending; cleared by setHomeData and
     * dismissLoading.
     */
    private var isRefresh = false
    /**
     * Blocks a second page request while one is pending; cleared by setMoreData, setHomeData and
     * showError.
     */
    private var loadingMore = false

    companion object {
        fun getInstance(mid :String) :LiveFragment{
            val fragment = LiveFragment();
            // cid is kept in the arguments, so a fragment that the system recreates still has it; it
            // is read by lazyLoad, the listeners and getCatId, and is "" if created without getInstance.
            fragment.arguments = Bundle().apply { putString("cid", mid) }
            return fragment
        }
    }

    /**
     * Created on first use in initView; its offset is what getOffset reports.
     */
    private val mPresenter by lazy { LivePresenter() }
    private val cid: String get() = arguments?.getString("cid") ?: ""

    override fun getLayoutId(): Int {
        return R.layout.activity_live_fragment
    }

    override fun initView() {
        // Attached before any listener or lazyLoad can send a request.
        mPresenter.attachView(this)
        // Any message on the main thread triggers a full redraw whatever its code, and returning
        // true marks it handled; the lambda only runs after initRecyclerView has created the
        // adapter.
        mHandler = Handler(Looper.getMainLooper()) { mBottomListAdapter.notifyDataSetChanged(); true }
        initSmartRefresh()
        initRecyclerView()
    }

    override fun lazyLoad() {
        // false asks for a fresh first page, answered by setHomeData.
        mPresenter.requestLiveList(cid,false)
    }

    override fun showLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // Clearing the flag lets the next load-more gesture retry the failed page.
        loadingMore = false
        dismissLoading()
    }

    private fun initSmartRefresh(){
        smartRefreshLayout.setOnLoadMoreListener {
            // For example, while a page is pending, repeated auto load-more triggers are dropped
            // until a data or error callback arrives.
            if (!loadingMore && !noMore) {
                loadingMore = true
                mPresenter.requestLiveList(cid, true)
            }
        }
        smartRefreshLayout.setOnRefreshListener {
            if (!isRefresh) {
                isRefresh = true
                mPresenter.requestLiveList(cid, false)
            }
        }
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // Together with auto load-more, a short first page still starts paging without a scroll
        // gesture.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
    }
    /**
     * Only sent, never read: the handler reacts the same way to any code.
     */
    private val REFRESH_LIST_DATA_CODE = 203
    private fun initRecyclerView(){
        recyclerView.isFocusable = false
        mChildAdapters = LinkedList<DelegateAdapter.Adapter<*>>()
        mLayoutManager = VirtualLayoutManager(requireActivity())
        recyclerView.layoutManager = mLayoutManager
        //非模块数据进行缓存
        val viewPool = RecyclerView.RecycledViewPool()
        recyclerView.setRecycledViewPool(viewPool)
        mDelegateAdapter = DelegateAdapter(mLayoutManager, false)
        recyclerView.adapter = mDelegateAdapter
        // Keeps up to 10 recycled views of view type 1.
        viewPool.setMaxRecycledViews(1, 10)

        // Must run before addAdapters below, so mChildAdapters already holds the grid adapter.
        initSortListContentView()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val position = mLayoutManager.findLastVisibleItemPosition()
                // Positions count across all delegate adapters: last visible position 13 shows the
                // button, 12 hides it.
                jump_top_iv.visibility = if (position > 12) View.VISIBLE else View.GONE
            }
        })
        mDelegateAdapter.addAdapters(mChildAdapters)
        jump_top_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mLayoutManager.scrollToPosition(0)
                jump_top_iv.visibility = View.GONE
            }
        })
    }

    /**
     * 初始化分类商品列表view
     */
    private fun initSortListContentView(){
        // Gaps between cells are 5dp both ways; the grid has 10dp top and bottom margins.
        val hGap = DeviceUtil.dip2px(requireActivity(), 5f)
        val vMargin = DeviceUtil.dip2px(requireActivity(), 10f)

        //两列网格布局
        mSortGridHelper = GridLayoutHelper(2)
        mSortGridHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Every item takes one of the two spans, so each row holds two items.
                return 1
            }
        })
        mSortGridHelper.setAutoExpand(false)
        // Passing this lets the adapter call getCatId and getOffset.
        mBottomListAdapter = LiveListAdapter(requireActivity() , mSortGridHelper, -1, this)
        mBottomListAdapter.setType(1)
        mSortGridHelper.hGap = hGap
        mSortGridHelper.vGap = hGap
        mSortGridHelper.setMargin(hGap, vMargin, hGap, vMargin)
        mFooterView = FrameLayout(requireActivity())
        // Inflated without attaching so it takes FrameLayout params; it is added to the footer
        // below.
        mNoMoreLayout = LayoutInflater.from(requireActivity()).inflate(R.layout.no_more_text, mFooterView, false)
        mNoMoreLayoutText = mNoMoreLayout.findViewById(R.id.tv_more)
        mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
        // Hidden until setListState(1) reveals it with either the empty or the no-more text.
        mNoMoreLayout.setVisibility(View.GONE)
        mFooterView.addView(mNoMoreLayout)
        mBottomListAdapter.footerView = mFooterView
        mChildAdapters.add(mBottomListAdapter)
    }

    /**
     * Replaces the whole list, for the first load and for pull-to-refresh, and clears both request
     * flags and the end of the list.
     */
    override fun setHomeData(itemList: ArrayList<LiveBean>) {
        loadingMore = false
        isRefresh = false
        noMore = false
        // Undoes the disable done by setListState(1).
        smartRefreshLayout.setEnableLoadMore(true)
        mNoMoreLayout.setVisibility(View.GONE)
        mBottomListAdapter.setListData(itemList)
        mBottomListAdapter.notifyDataSetChanged()
    }

    override fun setMoreData(itemList: ArrayList<LiveBean>) {
        loadingMore = false
        mBottomListAdapter.appendListData(itemList)
        // The redraw follows 200ms later from the handler; each appended page sends its own
        // message.
        mHandler.sendEmptyMessageDelayed(REFRESH_LIST_DATA_CODE, 200)
    }

    /**
     * State 1 marks the end of the list: load-more is turned off until a refresh replaces the list and
     * the footer shows the empty hint when no items were loaded, otherwise the no-more hint.
     */
    override fun setListState(state: Int) {
        // Any other state changes nothing.
        if (state == 1) {
            noMore = true
            smartRefreshLayout.setEnableLoadMore(false)

            // A first page with no items shows the empty hint instead of the no-more hint.
            if (mBottomListAdapter.getNormalItemCount() == 0) {
                mNoMoreLayout.setVisibility(View.VISIBLE)
                mNoMoreLayoutText.text = resources.getString(R.string.empty_view_hint)
            } else {
                mNoMoreLayout.setVisibility(View.VISIBLE)
                mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
            }
        }
    }

    /**
     * Ends both animations, since the same callback follows either request kind; loadingMore is
     * left to the data callbacks and showError.
     */
    override fun dismissLoading() {
        isRefresh = false
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    override fun getOffset(): Int {
        // Read at call time, so it follows the presenter's paging.
        return mPresenter.offset
    }

    override fun getCatId(): String {
        return cid
    }
}
