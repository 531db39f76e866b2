/*
 * Shows a paged list of share items loaded through ShareMaterialPresenter, which calls back into
 * the View methods here. lazyLoad and pull-to-refresh request the first page, and initData
 * replaces the list with it. Scrolling to the list end and stopping requests the next page, which
 * loadMoreData appends. The callbacks share three flags: isRefresh and loadingMore stop repeated
 * pulls or scrolls from sending a second request while one is pending, and hasMore stops paging
 * after an empty page.
 */
package com.jallevio.hshz.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.ShareMaterialContract
import com.jallevio.hshz.mvp.model.bean.ShareItem
import com.jallevio.hshz.mvp.presenter.ShareMaterialPresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.ui.adapter.SubShareAdapter
import com.jallevio.hshz.showToast
import kotlinx.android.synthetic.main.fragment_share_material.*

@SuppressLint("WrongConstant")
class ShareMaterialFragment : BaseFragment(), ShareMaterialContract.View {

    private var isRefresh = false
    private var loadingMore = false
    // 适配器
    private val mShareAdapter by lazy {
        activity?.let {
            SubShareAdapter(
                it, itemList,
                R.layout.activityshare_item
            )
        }
    }
    // 分享素材的P层
    private val mPresenter by lazy {
        ShareMaterialPresenter()
    }
    // 列表的布局管理器
    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }
    // Declared after the adapter but only read when the lazy adapter is first built, which happens
    // after construction, so it is already set by then.
    private var itemList: ArrayList<ShareItem> = ArrayList()
    //临时变量，是否已经标记最后一页
    private var hasMore = true


    override fun loadMoreData(list: ArrayList<ShareItem>) {
        // An empty page marks the end, so the scroll listener asks for no more pages until
        // initData resets the flag.
        if (list.size == 0) {
            hasMore = false
        }
        loadingMore = false
        mShareAdapter?.addData(list)
    }

    override fun initData(list: ArrayList<ShareItem>) {
        loadingMore = false
        isRefresh = false
        // The refreshed list pages on again from its first page.
        hasMore = true
        mShareAdapter?.initData(list)
    }

    override fun showLoading() {
        mLayoutStatusView?.showLoading()
    }

    override fun dismissLoading() {
        // Ends the pull-to-refresh animation after any finished request, whether a pull started it
        // or not.
        mRefreshLayout.finishRefresh()
        mLayoutStatusView?.showContent()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // A failed request is asked again by the next scroll or pull.
        loadingMore = false
        isRefresh = false
        mRefreshLayout.finishRefresh()
        this.showToast( errorMsg)
        // Network failures get the no-network status view, and every other error code gets the
        // generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun initView() {
        mPresenter.attachView(this)

        mRecyclerView.adapter = mShareAdapter
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()


        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val itemCount = mRecyclerView.layoutManager?.itemCount
                    val visibleItemCount = mRecyclerView.childCount
                    // childCount plus the first visible position is one past the last laid-out
                    // item. With 10 items, the first visible at 6 and 4 children, it gives 10,
                    // which equals itemCount, so the end is reached.
                    val lastVisibleItem =
                        visibleItemCount + (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (itemCount != null) {
                        // loadingMore blocks a second page request until loadMoreData or showError
                        // clears it.
                        if (lastVisibleItem == itemCount && !loadingMore && hasMore) {
                            this@ShareMaterialFragment.loadingMore = true
                            mPresenter.requestData(isLoadMore = true)
                            //isLoadMore=false说明是刷新
                        }
                    }
                }
            }
        })
        mRefreshLayout.setOnRefreshListener {
            // Repeated pull gestures are ignored until initData or showError clears isRefresh.
            if (!isRefresh) {
                isRefresh = true
                mPresenter.requestData(false)
            }
        }
    }

    override fun lazyLoad() {
        mPresenter.requestData(false)
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_share_material
    }



    companion object {
        fun getInstance(cType: String): ShareMaterialFragment{
            val fragment = ShareMaterialFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

}
