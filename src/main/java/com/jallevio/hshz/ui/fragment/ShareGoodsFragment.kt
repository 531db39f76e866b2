/*
 * Lists goods for one mid, loading the first page through the presenter on lazyLoad and on
 * pull-to-refresh, and further pages when a scroll comes to rest at the end of the list. Results
 * return through the view callbacks: initData passes a fresh list to the adapter's initData,
 * loadMoreData passes a page to addData, and showError resets state. The isRefresh, loadingMore
 * and hasMore flags keep one refresh and one load-more from being started while another is
 * pending, and stop paging once a page comes back empty. initView attaches the view to the
 * presenter.
 */
package com.jallevio.hshz.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.ShareGoodsContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.presenter.ShareGoodsPresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.ui.adapter.ListAdapter
import com.jallevio.hshz.showToast
import kotlinx.android.synthetic.main.fragment_share_goods.*

@SuppressLint("WrongConstant")
class ShareGoodsFragment : BaseFragment(), ShareGoodsContract.View{

    companion object {
        fun getInstance(mid:Int): ShareGoodsFragment{
            val fragment = ShareGoodsFragment()
            val bundle = Bundle()
            // Every request asserts mid non-null, so instances must come from getInstance; it is
            // kept in the arguments, so a fragment that the system recreates still has it.
            bundle.putInt("mid", mid)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isRefresh = false
    private var loadingMore = false
    // Read from the arguments on every access; it is null only when arguments are null, and a
    // missing key gives 0.
    private val mid: Int? get() = arguments?.getInt("mid")

    private val mShareAdapter by lazy {
        // Null if the fragment has no activity when first read, and then every mShareAdapter?.call
        // skips the data.
        activity?.let { ListAdapter(it, itemList, R.layout.recycler_item_coupon) }
    }
    private val mPresenter by lazy { ShareGoodsPresenter() }

    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    private var itemList: ArrayList<Goods> = ArrayList()
    private var hasMore = true

    override fun loadMoreData(list: ArrayList<Goods>) {
        // An empty page ends paging until initData sets hasMore back to true.
        if(list.size == 0) {
            hasMore = false
        }
        loadingMore = false
        mShareAdapter?.addData(list)
    }


    override fun initData(list: ArrayList<Goods>) {
        loadingMore = false
        isRefresh = false
        // The refreshed list pages on again from its first page.
        hasMore = true
        mShareAdapter?.initData(list)
    }


    // Stops the pull-to-refresh animation.
    override fun dismissLoading() {
        mRefreshLayout.finishRefresh()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // A failed request is asked again by the next scroll or pull.
        loadingMore = false
        isRefresh = false
        mRefreshLayout.finishRefresh()
        showToast(this,errorMsg)
        // A network error shows the no-network state; every other code shows the generic error
        // state.
        if (errorCode == ErrorStatus.NETWORK_ERROR) mLayoutStatusView?.showNoNetwork() else mLayoutStatusView?.showError()
    }

    override fun initView() {
        mPresenter.attachView(this)
        mRefreshLayout.setEnableNestedScroll(true)
        mRecyclerView.adapter = mShareAdapter
        mRecyclerView.layoutManager =  linearLayoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    val totalItemCount = mRecyclerView?.layoutManager?.getItemCount()
                    val childItemCount = mRecyclerView.getChildCount()
                    // Rendered children plus the first visible position equals the total when the
                    // last item is showing, e.g. 5 children from position 15 give 20 for a list of
                    // 20 items.
                    val pastItemCount = childItemCount + (mRecyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (totalItemCount != null) {
                        // Requests the next page only at the end, with no load-more pending and
                        // more pages expected; loadingMore is cleared by loadMoreData or
                        // showError.
                        if((pastItemCount==totalItemCount) and (!loadingMore)  and  hasMore){
                            loadingMore = true
                            mPresenter.requestData(true, mid!!)
                        }
                    }
                }
            }

        })
        mRefreshLayout.setOnRefreshListener {
            // Skips a second pull while a refresh is pending; initData or showError clears the
            // flag.
            if (!isRefresh) {
                isRefresh = true
                mPresenter.requestData(false, mid!!)
            }
        }
    }

    override fun showLoading() {
    }

    override fun lazyLoad() {
        // The first page is requested here and not in initView.
        mPresenter.requestData(false,mid!!)
    }

    override fun getLayoutId(): Int = R.layout.fragment_share_goods
}
