/*
 * Shows one sub-category's goods as a two-column grid with pull-to-refresh and load-more. The
 * category id and title come from the launching intent, and initData asks the presenter for the
 * first page. The presenter answers through setHomeData, setMoreData, setListState and showError.
 * Those callbacks share the isRefresh, loadingMore and noMore flags with the refresh-layout
 * listeners, so at most one refresh and one load-more request is in flight. All rows live in one
 * HomeOtherSortListAdapter inside a vlayout DelegateAdapter, with a footer holding the no-more
 * hint.
 */
package com.jallevio.hshz.ui.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.contract.HomeOtherContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.mvp.presenter.HomeOtherPresenter
import com.jallevio.hshz.ui.adapter.HomeOtherSortListAdapter
import com.jallevio.hshz.utils.DeviceUtil
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.setSize

import kotlinx.android.synthetic.main.fragment_sort_list_layout.*

import java.util.LinkedList

import kotlin.properties.Delegates

class SubCatsListActivity : BaseActivity(), HomeOtherContract.View, View.OnClickListener,
    Handler.Callback, HomeOtherSortListAdapter.GetCatAndOffset {
    /**
     * Set when setListState reports state 1, and it blocks load-more. Only a non-empty first page
     * clears it again, through reEnableLoadMore.
     */
    private var noMore: Boolean = false
    private lateinit var mNoMoreLayout: View
    private lateinit var mNoMoreLayoutText: TextView
    /**
     * Stops a second refresh request while one is pending. setHomeData or showError clears it.
     */
    private var isRefresh: Boolean = false
    private lateinit var mHandler: Handler
    private lateinit var mBottomListAdapter: HomeOtherSortListAdapter
    private lateinit var mDelegateAdapter: DelegateAdapter
    private lateinit var mLayoutManager: VirtualLayoutManager
    private lateinit var mSortGridHelper: GridLayoutHelper
    private lateinit var mFooterView: FrameLayout
    /**
     * Stops a second load-more request while one is pending. setMoreData, setHomeData or showError
     * clears it.
     */
    private var loadingMore: Boolean = false
    private val mPresenter: HomeOtherPresenter by lazy {
        HomeOtherPresenter()
    }
    /**
     * The what code of the delayed message that setMoreData posts and handleMessage consumes.
     */
    private val REFRESH_LIST_DATA_CODE: Int = 203
    /**
     * Throws if read before initData assigns it.
     */
    private var mCid: Int by Delegates.notNull()
    /**
     * Sent with every request and returned through getCatType.
     */
    private val mCatType: Int = 2
    private lateinit var mTitle: String
    private lateinit var mChildAdapters: MutableList<DelegateAdapter.Adapter<*>>

    override fun setCatsData(arrayList: java.util.ArrayList<SubCatsTab>) {
    }

    override fun layoutId(): Int {
        return R.layout.fragment_sort_list_layout
    }

    override fun start() {
    }

    override fun initData() {
        // initView reads mTitle for the action bar, so initData must run before initView.
        mTitle = intent.getStringExtra("title")
        // Falls back to 1 when the intent carries no cid.
        mCid = intent.getIntExtra("cid", 1)
        // The last argument is false for a first page here and on refresh, and true only from the
        // load-more listener.
        mPresenter.requestHomeOtherListVideo(mCid.toString(), mCatType, false)
    }

    private fun initSmartRefresh() {
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            if (!isRefresh) {
                isRefresh = true
                mPresenter.requestHomeOtherListVideo(mCid.toString(), mCatType, false)
            }
        }
        smartRefreshLayout.setOnLoadMoreListener { refreshLayout ->
            if (!loadingMore && !noMore) {
                loadingMore = true
                mPresenter.requestHomeOtherListVideo(mCid.toString(), mCatType, true)
            }
        }
        // Turns on automatic load-more at the list end, even when the content does not fill the
        // screen.
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
    }

    override fun initView() {
        initImmersionBar(0, true)
        topGuide.setSize(null, SysContext.statusBarHeight)
        actionbar_right_tv.visibility = View.GONE
        actionbar_title_tv.text = mTitle
        actionbar_back_tv.setOnClickListener(this)
        mPresenter.attachView(this)
        // Bound to the main looper with this as the callback, so handleMessage runs on the UI
        // thread.
        mHandler = Handler(Looper.getMainLooper(), this)
        initSmartRefresh()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.isFocusable = false
        // Collects the child adapters. initSortListContentView adds the list adapter, and the list
        // is handed to mDelegateAdapter afterwards.
        mChildAdapters = LinkedList<DelegateAdapter.Adapter<*>>()
        mLayoutManager = VirtualLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        val viewPool = androidx.recyclerview.widget.RecyclerView.RecycledViewPool()
        recyclerView.setRecycledViewPool(viewPool)
        mDelegateAdapter = DelegateAdapter(mLayoutManager, false)
        recyclerView.adapter = mDelegateAdapter
        // Keeps up to 10 recycled views each for view types 1 and 0.
        viewPool.setMaxRecycledViews(1, 10)
        viewPool.setMaxRecycledViews(0, 10)
        initSortListContentView()
        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
                // Checked only when the scroll state changes. If the last visible position is 13,
                // the button shows; at 12 it hides.
                jump_top_iv.visibility =
                    if (lastVisibleItemPosition > 12) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        })
        mDelegateAdapter.addAdapters(mChildAdapters)
        jump_top_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mLayoutManager.scrollToPosition(0)
                jump_top_iv.visibility = View.GONE
            }
        })
    }

    private fun initSortListContentView() {
        val spaceGap = DeviceUtil.dip2px(this, 5.0f)
        val spaceMargin = DeviceUtil.dip2px(this, 10.0f)
        mSortGridHelper = GridLayoutHelper(2)
        mSortGridHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Full row for type 0 and for the last item (footer)
                return if (mBottomListAdapter.type != 0 && mDelegateAdapter.itemCount - 1 != position) {
                    1
                } else {
                    2
                }
            }
        })
        mSortGridHelper.setAutoExpand(false)
        // Gets the grid helper and this activity as its GetCatAndOffset source.
        mBottomListAdapter = HomeOtherSortListAdapter(this, mSortGridHelper, -1, this)
        // Type 1 selects the two-per-row branch of the span lookup above.
        mBottomListAdapter.type = 1
        mSortGridHelper.hGap = spaceGap
        mSortGridHelper.vGap = spaceGap
        mSortGridHelper.setMargin(
            spaceMargin,
            spaceMargin, spaceMargin, spaceMargin
        )
        // The footer wraps the no-more layout, which stays hidden until setListState reports state
        // 1.
        mFooterView = FrameLayout(this)
        val inflater = LayoutInflater.from(this)
        // Inflated without attaching, then added to the footer by hand.
        mNoMoreLayout = inflater.inflate(R.layout.no_more_text, mFooterView, false)

        mNoMoreLayoutText = mNoMoreLayout.findViewById<TextView>(R.id.tv_more)
        mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
        mNoMoreLayout.visibility = View.GONE
        mFooterView.addView(mNoMoreLayout)
        mBottomListAdapter.setFooterView(mFooterView)
        mChildAdapters.add(mBottomListAdapter)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionbar_back_tv -> {
                println("back sub cat")
                finish()
            }
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // A failed refresh or load-more ends as a loaded one does, so the next pull sends a
        // request again.
        isRefresh = false
        loadingMore = false
        dismissLoading()
    }

    override fun setListState(state: Int) {
        // State 1 stops further load-more. If the adapter has no items, the empty layout shows;
        // otherwise the footer hint shows.
        if (state == 1) {
            noMore = true
            smartRefreshLayout.setEnableLoadMore(false)
            if (mBottomListAdapter.normalItemCount == 0) {
                empty_layout.visibility = View.VISIBLE
            } else {
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.text = resources.getString(R.string.nomore_view_hint)
            }
        }
    }

    override fun setMoreData(itemList: ArrayList<Goods>) {
        // Cleared before appending so the next scroll to the end can request again.
        loadingMore = false
        mBottomListAdapter.appendListData(itemList)
        // The redraw happens 200 ms later, in handleMessage, and not right after appending.
        mHandler.sendEmptyMessageDelayed(REFRESH_LIST_DATA_CODE, 200)
    }

    override fun setHomeData(itemList: ArrayList<Goods>) {
        isRefresh = false
        loadingMore = false
        // An empty first page shows the empty layout but keeps the old rows and leaves load-more
        // as it was.
        if (itemList.size == 0) {
            empty_layout.visibility = View.VISIBLE
        } else {
            mBottomListAdapter.setListData(itemList)
            mBottomListAdapter.notifyDataSetChanged()
            reEnableLoadMore()
        }
    }

    /**
     * Undoes what setListState state 1 did, after a refresh that brought data.
     */
    private fun reEnableLoadMore() {
        mNoMoreLayout.visibility = View.GONE
        empty_layout.visibility = View.GONE
        noMore = false
        smartRefreshLayout.setEnableLoadMore(true)
    }

    override fun showLoading() {
        mWbLoadingDialog?.show()
    }

    override fun dismissLoading() {
        // Ends both the refresh and the load-more animation, whichever was running.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
        mWbLoadingDialog?.dismiss()
    }

    /**
     * Returns true only for REFRESH_LIST_DATA_CODE; a null or other message returns false.
     */
    override fun handleMessage(msg: Message?): Boolean {
        msg?.also {
            when (it.what) {
                REFRESH_LIST_DATA_CODE -> {
                    mBottomListAdapter.notifyDataSetChanged()
                    return true
                }
            }
        }
        return false
    }

    override fun getCatType() = mCatType

    /**
     * The adapter reads its paging offset straight from the presenter.
     */
    override fun getOffset() = mPresenter.offset

    override fun getCatId(): String = mCid.toString()

}
