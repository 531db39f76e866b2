/*
 * Shows a product search result list for one of three platforms and lets the user re-sort it,
 * filter it by coupon and page through it. initView reads the platform and keyword from the
 * launching intent, picks the request path and icon, wires the sort and coupon controls and sends
 * the first request. Each control updates sortBy or hasCoupon and calls reduceData again.
 * reduceData hands the parameters to SearchPresenter, which answers through the
 * SearchContract.View callbacks setData and showError. A scroll listener asks for the next page
 * when the list is idle at its end, and loadingMore keeps it from stacking page requests.
 */
package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallevio.hshz.R
import com.jallevio.hshz.setSize
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.contract.SearchContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.presenter.SearchPresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.ui.adapter.ListAdapter
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.hrz_activity_search_tb.*

@SuppressLint("WrongConstant")
@Suppress("DEPRECATION")
class SearchResultActivity : BaseActivity(), View.OnClickListener, SearchContract.View {

    private var keyWords: String? = null                            //搜索的字符串
    private var loadingMore: Boolean = false                        //是否加载更多
    // Sort code sent as the "sort" parameter; onClick sets it to 1, 4 or 5, and it starts at 1,
    // the same code as the first sort label.
    private var sortBy = 1
    // Coupon filter toggled by rl_coupon and sent as "1" or "0".
    private var hasCoupon = false
    // Request path chosen in initView from plat; it stays null for a plat other than 1, 2 or 3,
    // and reduceData reads it only for plats 1 and 2.
    private var urlPath: String? = null
    private var plat = 1                                            //当天平台，1 淘宝，2 拼多多 3 京东
    private val linearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }
    // The adapter is given mItemList at creation; setData passes later results through the
    // adapter's initData and addData.
    private val mListAdapter by lazy { ListAdapter(this, mItemList, R.layout.recycler_item_coupon) }
    private var mItemList = ArrayList<Goods>()

    override fun start() {}

    override fun layoutId(): Int {
        return R.layout.hrz_activity_search_tb
    }

    override fun initView() {
        mLayoutStatusView = multipleStatusView
        SysContext.makeNavigationTransparent(this, true)
        topGuide.setSize(height = SysContext.statusBarHeight)
        // Falls back to plat 1 when the intent has no "plat" extra; a value outside 1..3 leaves
        // urlPath null and the icon unchanged, and reduceData then sends no request.
        plat = intent.getIntExtra("plat", 1)
        keyWords = intent.getStringExtra("keyWords")
        when(plat){
            1 -> {
                urlPath = "tbGoodsSearch/v2"
                iv_tb_icon!!.setImageResource(R.mipmap.hrz_seach_tb_smal_icon)
            }
            2 -> {
                urlPath = "pddGoodsList/v2"
                iv_tb_icon!!.setImageResource(R.mipmap.hrz_seach_pdd_smal_icon)
            }
            3 -> {
                urlPath = "jdGoodsSearch/v2"
                iv_tb_icon!!.setImageResource(R.mipmap.hrz_seach_jd_smal_icon)
            }
        }
        // First request, made as a fresh search (isLoadMore false) before the list and the
        // controls are wired.
        reduceData(false)
        et_search!!.text = keyWords
        iv_back!!.setOnClickListener(this)
        rl_top!!.setOnClickListener(this)
        rl_zonghe!!.setOnClickListener(this)
        rl_sales!!.setOnClickListener(this)
        rl_price!!.setOnClickListener(this)
        rl_coupon!!.setOnClickListener(this)
        mRecyclerView!!.adapter = mListAdapter
        mRecyclerView!!.layoutManager = linearLayoutManager
        mRecyclerView!!.itemAnimator = DefaultItemAnimator()
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 6 children attached, first visible position 14 and 20 items, 6
                    // + 14 == 20, so the end is reached and the next page is requested.
                    val childCount = mRecyclerView!!.childCount
                    val itemCount = mRecyclerView!!.layoutManager?.itemCount
                    val firstVisibleItem = (mRecyclerView!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // All children are attached and the last one is the final item, so the list is
                    // at its end. loadingMore blocks a second page request until setData or
                    // showError clears it.
                    if ((childCount + firstVisibleItem) == itemCount && !loadingMore) {
                        loadingMore = true
                        reduceData(true)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun initData() {
        // Attaches this view so the presenter's loading, data and error callbacks reach this
        // activity.
        mPresenter.attachView(this)
    }

    private val mPresenter by lazy {
        SearchPresenter()
    }

    override fun showLoading() {
        mWbLoadingDialog?.show()
    }

    override fun dismissLoading() {
        mWbLoadingDialog?.dismiss()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(this, errorMsg)
        // A failed page ends its load too, so the next idle scroll at the bottom asks again.
        loadingMore = false
        // NETWORK_ERROR gets the no-network view; every other code gets the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR)
            mLayoutStatusView?.showNoNetwork()
        else
            mLayoutStatusView?.showError()
    }

    override fun setData(itemList: ArrayList<Goods>, isLoadMore: Boolean) {
        if (isLoadMore) {
            // Appends a page without touching the status view, so an empty extra page leaves the
            // current content in place.
            mListAdapter.addData(itemList)
        } else {
            // The empty view is shown, but initData still runs so the previous results are
            // replaced; results bring the list back from the empty or error view.
            if (itemList.size == 0)
                mLayoutStatusView?.showEmpty()
            else
                mLayoutStatusView?.showContent()
            mListAdapter.initData(itemList)
        }
        // Cleared when data arrives (or in showError), so the next idle scroll at the bottom can
        // request another page.
        loadingMore = false
    }

    private fun reduceData(isLoadMore: Boolean) {
        // Builds the parameters afresh on each call from the current keyword, sort and coupon
        // state, so a sort change keeps the coupon filter and a coupon change keeps the sort.
        val param = HashMap<String, String>()
        param["word"] = keyWords!!
        param["sort"] = sortBy.toString()
        if (hasCoupon)
            param["hasCoupon"] = "1"
        else
            param["hasCoupon"] = "0"
        // Platforms 1 and 2 share requestData with their own path; platform 3 goes through
        // jdSearchGoods without urlPath; any other value sends nothing.
        when(plat){
            1 ->{
                mPresenter.requestData(urlPath!!, param, isLoadMore)
            }
            2 ->{
                mPresenter.requestData(urlPath!!, param, isLoadMore)
            }
            3 ->{
                mPresenter.jdSearchGoods(param, isLoadMore)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the back icon and the top bar close the activity.
            R.id.iv_back, R.id.rl_top ->
                finish()
            R.id.rl_zonghe -> {
                // Each sort tab highlights its label, stores its code and reloads from the first
                // page (isLoadMore false), so the list is replaced.
                changeStyle(tv_zonghe!!)
                sortBy = 1
                reduceData(false)
            }
            R.id.rl_sales -> {
                changeStyle(tv_sales!!)
                sortBy = 4
                reduceData(false)
            }
            R.id.rl_price -> {
                changeStyle(tv_price!!)
                sortBy = 5
                reduceData(false)
            }
            R.id.rl_coupon -> {
                // Flips the filter, swaps the icon to match, then reloads from the first page with
                // the same sort.
                hasCoupon = !hasCoupon

                if (hasCoupon)
                    iv_icon!!.setImageResource(R.mipmap.hrz_activity_search_open)
                else
                    iv_icon!!.setImageResource(R.mipmap.hrz_activity_search_nomal)
                reduceData(false)
            }
        }
    }

    private fun changeStyle(view: TextView) {
        // Resets all three sort labels to one color before coloring the chosen one, so only one
        // label stands out at a time.
        tv_zonghe!!.setTextColor(Color.parseColor("#ff8d8d8d"))
        tv_sales!!.setTextColor(Color.parseColor("#ff8d8d8d"))
        tv_price!!.setTextColor(Color.parseColor("#ff8d8d8d"))
        view.setTextColor(Color.parseColor("#ffff0000"))
    }
}
