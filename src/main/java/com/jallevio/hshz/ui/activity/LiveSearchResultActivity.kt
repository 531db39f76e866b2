/*
 * Shows product search results for one keyword on one of three platforms chosen by the launching
 * intent. initData reads the platform and keyword, and initView must run after it, because
 * initView maps the platform to a path segment and at once sends the first request through
 * reduceData. Every request rebuilds a parameter map from the keyword, the current sort code and
 * the coupon toggle, and the presenter answers through setData or showError. Tab clicks and the
 * coupon toggle re-query from scratch, while scrolling to the bottom asks for more; loadingMore is
 * shared by the scroll listener and both callbacks so only one load-more is pending at a time.
 */
package com.jallevio.hshz.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.contract.LiveSearchContract
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.presenter.LiveSearchPresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.adapter.SearchLiveListAdapter
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.showToast

/**
 * 搜索结果
 */
class LiveSearchResultActivity : BaseActivity(), View.OnClickListener, LiveSearchContract.View {
    /**
     * Coupon filter toggled by the coupon tab and sent as "1" or "0" on every request.
     */
    private var hasCoupon = false
    private var keyWords: String? = null
    /**
     * True while a load-more request is pending; the scroll listener sets it, and setData and
     * showError clear it.
     */
    private var loadingMore = false
    /**
     * Path segment handed to the presenter; it stays null unless plat is 1, 2 or 3.
     */
    private var urlPath: String? = null
    /**
     * Sort code sent as the "sort" parameter; the three sort tabs set it to 1, 4 or 5.
     */
    private var sortBy = 1
    private var plat = 1


    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this@LiveSearchResultActivity, RecyclerView.VERTICAL, false)
    }
    private val mListAdapter: SearchLiveListAdapter by lazy {
        SearchLiveListAdapter(this@LiveSearchResultActivity, mItemList, R.layout.item_search_list_live)
    }

    /**
     * Backing list given to the adapter when mListAdapter is first read; later changes go through
     * the adapter's initData and addData.
     */
    private var mItemList: ArrayList<LiveBean> = ArrayList<LiveBean>()

    private val mPresenter: LiveSearchPresenter by lazy {
        LiveSearchPresenter()
    }


    /**
     * A load-more result is appended. A fresh result replaces the list, and an empty fresh result
     * also shows the empty state, a non-empty one the list.
     */
    override fun setData(itemList: ArrayList<LiveBean>, isLoadMore: Boolean) {
        if (isLoadMore) {
            mListAdapter.addData(itemList)
        } else {
            if (itemList.size == 0) {
                mLayoutStatusView?.showEmpty()
            } else {
                mLayoutStatusView?.showContent()
            }
            mListAdapter.initData(itemList)
        }
        loadingMore = false
    }

    override fun showLoading() {
        mWbLoadingDialog?.show()
    }

    override fun dismissLoading() {
        mWbLoadingDialog?.dismiss()
    }

    /**
     * Clearing loadingMore lets the next scroll to the bottom retry the load-more. A network
     * failure shows the no-network state, and any other code shows the generic error state.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        showToast(this@LiveSearchResultActivity, errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_back, R.id.rl_top -> finish()


            // Each sort tab highlights its label, stores its sort code and re-queries with
            // isLoadMore false, so the list is replaced rather than appended.
            R.id.rl_zonghe -> {
                val tvZonghe = findViewById<TextView>(R.id.tv_zonghe)
                changeStyle(tvZonghe)
                sortBy = 1
                reduceData(false)
            }
            R.id.rl_sales -> {
                val tvSales = findViewById<TextView>(R.id.tv_sales)
                changeStyle(tvSales)
                sortBy = 4
                reduceData(false)
            }
            R.id.rl_price -> {
                val tvPrice = findViewById<TextView>(R.id.tv_price)
                changeStyle(tvPrice)
                sortBy = 5
                reduceData(false)
            }
            // Flips the coupon filter, swaps the icon to match and re-queries from scratch,
            // keeping the current sort.
            R.id.rl_coupon -> {
                hasCoupon = !hasCoupon
                if (hasCoupon) {
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.hrz_activity_search_open)

                } else {
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.hrz_activity_search_nomal)
                }
                reduceData(false)
            }
        }
    }

    /**
     * Resets all three sort labels to the inactive color first, then colors only the given one, so
     * exactly one label is highlighted.
     */
    private fun changeStyle(view: TextView) {
        findViewById<TextView>(R.id.tv_zonghe).setTextColor(Color.parseColor("#ff8d8d8d"))
        findViewById<TextView>(R.id.tv_sales).setTextColor(Color.parseColor("#ff8d8d8d"))
        findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#ff8d8d8d"))
        view.setTextColor(Color.parseColor("#ffff0000"))
    }

    /**
     * Without a "plat" extra the platform defaults to 1; a missing "keyWords" extra leaves
     * keyWords null, which makes reduceData throw on its first request.
     */
    override fun initData() {

        plat = intent.getIntExtra("plat", 1)
        keyWords = intent.getStringExtra("keyWords")
    }

    /**
     * Builds the query from the keyword, sort code and coupon flag; isLoadMore tells the
     * presenter, and later setData, whether results are appended or replace the list.
     */
    private fun reduceData(isLoadMore: Boolean) {
        val map = HashMap<String, String>()
        map["keyword"] = keyWords!!
        map["sort"] = sortBy.toString()
        if (hasCoupon) {
            map["hasCoupon"] = "1"
        } else {
            map["hasCoupon"] = "0"
        }

        // All three branches send the same request. A plat outside 1 to 3 matches none, so no
        // request is sent and urlPath, which is null in that case, is never dereferenced.
        when (plat) {
            1 -> {
                mPresenter.requestData(urlPath!!, map, isLoadMore)
            }
            2 -> {
                mPresenter.requestData(urlPath!!, map, isLoadMore)
            }
            3 -> {
                mPresenter.requestData(urlPath!!, map, isLoadMore)
            }
        }

    }


    /**
     * Picks the path segment and platform icon from plat, then fires the first fresh query before
     * wiring the clicks and the list.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        SysContext.makeNavigationTransparent(this, true)
        val topGuide = findViewById<View>(R.id.topGuide)
        topGuide.setSize(height = SysContext.statusBarHeight)

        when (plat) {
            1 -> {
                urlPath = "tb"
                findViewById<ImageView>(R.id.iv_tb_icon).setImageResource(R.mipmap.hrz_seach_tb_smal_icon)
            }
            2 -> {
                urlPath = "pdd"

                findViewById<ImageView>(R.id.iv_tb_icon).setImageResource(R.mipmap.hrz_seach_pdd_smal_icon)

            }
            3 -> {
                urlPath = "jd"
                findViewById<ImageView>(R.id.iv_tb_icon).setImageResource(R.mipmap.hrz_seach_jd_smal_icon)
            }
        }
        // Placed after the when above because reduceData needs urlPath to be set.
        reduceData(false)
        val etSearch = findViewById<TextView>(R.id.et_search)
        etSearch.text = keyWords

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_zonghe).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_sales).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_price).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener(this)


        // The adapter is set inside apply, and the layout manager on the RecyclerView that apply
        // returns.
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            adapter = mListAdapter
        }.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 根据状态停止状态分为三种，SCROLL_STATE_IDLE 是当屏幕停止滚动时，SCROLL_STATE_DRAGGING 是当屏幕
                // 滚动且用户使用的触碰或手指还在屏幕上，SCROLL_STATE_SETTLING 是由于用户的手指上升，但屏幕还在滚动，也就是用户的手指上升屏幕按照惯性继续滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //拿到屏幕显示子项的个数
                    val childCount = findViewById<RecyclerView>(R.id.mRecyclerView).childCount
                    //拿到当前的布局管理器
                    val layoutManager = findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager
                    //拿到总共的条目数目
                    val itemCount = layoutManager?.itemCount
                    //findFirstVisibleItemPosition()拿到可视部分中最顶部的条目位置（下标）
                    val firstVisibleItem =
                        (findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    //两者之和和总数相等的时候我们可以认为用户已经滑动到底部了（数目对的上），进而我们可以根据这个调用方法做一些事情
                    if (itemCount != null && (childCount + firstVisibleItem) == itemCount && !loadingMore) {
                        // Bottom is reached when the first visible index plus the visible child
                        // count equals the item count. For example, with 20 items, first visible
                        // 14 and 6 children, 14 + 6 = 20. The flag blocks repeat requests until
                        // setData or showError clears it.
                        loadingMore = true
                        reduceData(true)
                    }
                }
            }

            // Does nothing beyond the default; only a scroll that comes to rest can trigger
            // loading.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }


    override fun layoutId(): Int {
        return R.layout.activity_search_live
    }

    /**
     * Left empty; the first request is already sent from initView.
     */
    override fun start() {

    }
}
