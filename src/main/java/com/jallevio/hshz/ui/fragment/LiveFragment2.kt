/*
 * Shows a paged, pull-to-refresh list of LiveBean items in a RecyclerView laid out by
 * VirtualLayoutManager through a DelegateAdapter that holds a single LiveList2Adapter. initView
 * attaches the presenter, creates a main-looper handler, then sets up the refresh layout and the
 * list, and lazyLoad sends the first request. Refresh and load-more gestures call requestLiveList
 * with cid and an append flag, and the presenter answers through setHomeData, setMoreData,
 * setListState, showError and dismissLoading. The flags isRefresh, loadingMore and noMore block
 * duplicate requests and stop paging at the end of the list. The adapter reads the category and
 * the presenter's offset back through getCatId and getOffset.
 */
package com.jallevio.hshz.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.dueeeke.videoplayer.util.L
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.LiveContract
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.presenter.LivePresenter
import com.jallevio.hshz.ui.adapter.LiveList2Adapter
import com.jallevio.hshz.utils.DeviceUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_live_fragment.*

import java.util.LinkedList

/**
 * Implements the presenter's view contract, the adapter's GetCatAndOffset callback and
 * Handler.Callback for the delayed list notification in setMoreData.
 */
class LiveFragment2 : BaseFragment(),LiveContract.View,LiveList2Adapter.GetCatAndOffset ,Handler.Callback {


    private lateinit var mNoMoreLayout:View
    /**
     * Wrapper passed to the adapter as its footer; it holds mNoMoreLayout, whose visibility and
     * text setListState and setHomeData switch.
     */
    private lateinit var mFooterView: FrameLayout
    /**
     * Set by setListState(1) and cleared only by setHomeData, so once set, load-more requests stop
     * until a refresh result arrives.
     */
    private var noMore = false
    /**
     * Set when a refresh gesture sends a request, and cleared by setHomeData and dismissLoading.
     */
    private var isRefresh = false
    private lateinit var mNoMoreLayoutText: TextView
    /**
     * Created in initView, so setMoreData must not run before initView.
     */
    private lateinit var mHandler: Handler
    private lateinit var mBottomListAdapter:LiveList2Adapter
    private var loadingMore = false
    companion object{
        /**
         * cid is sent with every list request and returned by getCatId. It is kept in the arguments,
         * so a fragment that the system recreates still has it. A fragment built without
         * getInstance has an empty cid.
         */
        fun getInstance(mid:String): LiveFragment2 {
            var fragment = LiveFragment2();
            fragment.arguments = Bundle().apply { putString("cid", mid) }
            return fragment;
        }
    }

    /**
     * A LinkedList that initSortListContentView fills with the one list adapter before it is
     * handed to the DelegateAdapter.
     */
    private lateinit var mChildAdapters: MutableList<DelegateAdapter.Adapter<*>>

    private lateinit var mSortGridHelper: GridLayoutHelper
    private lateinit var mDelegateAdapter: DelegateAdapter
    private lateinit var mLayoutManager: VirtualLayoutManager
    /**
     * Created on first use; initView attaches the view before any request, and getOffset reads its
     * offset.
     */
    private val mPresenter:LivePresenter by lazy { LivePresenter() }
    /**
     * Read from the arguments on every access, so it is empty when the fragment was built without
     * getInstance.
     */
    private val cid:String get() = arguments?.getString("cid") ?: ""

    private fun initSmartRefresh() {
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // A new page is requested only when no load-more is pending and the last page has
                // not been reached. loadingMore is cleared in setMoreData, setHomeData and showError.
                if (!loadingMore && !noMore) {
                    loadingMore = true
                    mPresenter.requestLiveList(cid,true)
                }
            }
        })
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // While a refresh is pending, further pull gestures send nothing.
                if (!isRefresh) {
                    isRefresh = true
                    mPresenter.requestLiveList(cid,false)
                }
            }
        })
        smartRefreshLayout.setEnableNestedScroll(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // With these settings a first page too short to fill the screen can still trigger the next
        // page request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
    }
    private fun initRecyclerView() {
        recyclerView.setFocusable(false)
        mChildAdapters = LinkedList()
        // Throws if the fragment is not attached to an activity, so initView must run while
        // attached.
        mLayoutManager = VirtualLayoutManager(activity!!)
        recyclerView.layoutManager = mLayoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        recyclerView.setRecycledViewPool(viewPool)
        mDelegateAdapter = DelegateAdapter(mLayoutManager,false)
        recyclerView.adapter = mDelegateAdapter
        // Keeps up to 10 spare views of view type 1 in this list's own recycled pool.
        viewPool.setMaxRecycledViews(1,10)
        // Must run before addAdapters below, because it is what puts the list adapter into
        // mChildAdapters.
        initSortListContentView()

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastItemPos = mLayoutManager.findLastVisibleItemPosition()
                //显示或隐藏置顶按钮
                if (lastItemPos > 12) {
                    jump_top_iv.visibility = View.VISIBLE
                } else {
                    jump_top_iv.visibility = View.GONE
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }

            private fun autoPlayVideo(view: RecyclerView?) {
                if (view == null) {
                    return
                }

                val count = view.childCount

                L.d("ChildCount:$count")

                for (i in 0 until count) {

                    val itemView = view.getChildAt(i)


                    // Only children tagged with a LiveList2Adapter.ViewHolder are examined, and
                    // other children are skipped.
                    if (itemView != null && itemView.getTag() != null && itemView.getTag() is LiveList2Adapter.ViewHolder) {

                        val holder = itemView.getTag() as LiveList2Adapter.ViewHolder

                        val rect = Rect()
                        holder.mItemListTopIv2.getLocalVisibleRect(rect)
                        val height = holder.mItemListTopIv2.getHeight()

                        if (rect.top == 0) {
                            val bottom = rect.bottom
                        }

                    }
                }
            }
        })

        // 绑定
        mDelegateAdapter.addAdapters(mChildAdapters)

        // A tap jumps straight to the first item and hides the button without waiting for the next
        // scroll-state change.
        jump_top_iv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mLayoutManager.scrollToPosition(0)
                jump_top_iv.visibility = View.GONE
            }
        })
    }

    private fun initSortListContentView() {
        // Converted from dp, giving 5 dp for the side margins and gaps and 10 dp for the top and
        // bottom margins.
        val sideMargin = DeviceUtil.dip2px(activity, 5f)
        val vMargin = DeviceUtil.dip2px(activity, 10f)

        // 两列
        mSortGridHelper = GridLayoutHelper(2)
        // Every item spans both of the two columns, so each item fills a whole row.
        mSortGridHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 2
            }
        })

        mSortGridHelper.setAutoExpand(false)



        // Passes this fragment as the GetCatAndOffset callback, so the adapter can read cid and
        // the presenter offset.
        mBottomListAdapter = LiveList2Adapter(activity, mSortGridHelper, -1, this)
        mBottomListAdapter.setType(1);

        mSortGridHelper.setHGap(sideMargin)
        mSortGridHelper.setVGap(sideMargin)
        mSortGridHelper.setMargin(sideMargin, vMargin, sideMargin, vMargin)
        mFooterView = FrameLayout(activity)
       with(LayoutInflater.from(activity)){
           // Inflated without attaching, then added to the footer by hand; it starts hidden until
           // setListState shows it.
           mNoMoreLayout = inflate(R.layout.no_more_text, mFooterView, false)
           mNoMoreLayoutText = mNoMoreLayout.findViewById(R.id.tv_more)
           mNoMoreLayoutText.setText(resources.getString(R.string.nomore_view_hint))
           mNoMoreLayout.visibility = View.GONE
           mFooterView.addView(mNoMoreLayout)
           mBottomListAdapter.setFooterView(mFooterView)
       }
        mChildAdapters.add(mBottomListAdapter)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_fragment;
    }

    override fun initView() {
        mPresenter.attachView(this)
        mHandler = Handler(Looper.getMainLooper(), this)
        initSmartRefresh();
        initRecyclerView();

    }

    /**
     * Sends the same non-append request a refresh gesture does, but without setting isRefresh, so
     * a pull during this first load sends a second request.
     */
    override fun lazyLoad() {
        mPresenter.requestLiveList(cid,false)
    }

    override fun showLoading() { }

    /**
     * A refresh result replaces the list and clears both in-flight flags and the end of the list.
     */
    override fun setHomeData(itemList: ArrayList<LiveBean>) {
        loadingMore = false
        isRefresh = false
        noMore = false
        smartRefreshLayout.setEnableLoadMore(true)
        mNoMoreLayout.visibility = View.GONE
        mBottomListAdapter.setListData(itemList)
        mBottomListAdapter.notifyDataSetChanged()
    }

    /**
     * The new items are appended at once, but the adapter is notified 200 ms later, through
     * handleMessage on the main looper.
     */
    override fun setMoreData(itemList: ArrayList<LiveBean>) {
        loadingMore = false
        mBottomListAdapter.appendListData(itemList)
        mHandler.sendEmptyMessageDelayed(REFRESH_LIST_DATA_CODE, 200)
    }

    /**
     * Returns true only for REFRESH_LIST_DATA_CODE; a null message or any other code returns
     * false.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null) {
            if (msg.what == REFRESH_LIST_DATA_CODE) {
                mBottomListAdapter.notifyDataSetChanged()
                return true
            }
        }
        return false
    }


    /**
     * Message code sent by setMoreData and matched in handleMessage.
     */
    private val REFRESH_LIST_DATA_CODE = 0xcb

    /**
     * Clears the load-more flag, then ends both indicators through dismissLoading; the message and
     * code are not shown anywhere.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        dismissLoading()
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever of them is running.
     */
    override fun dismissLoading() {
        isRefresh = false;
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore()
    }

    /**
     * Forwarded from the presenter, which owns the paging position.
     */
    override fun getOffset(): Int {
        return mPresenter.offset
    }

    override fun getCatId(): String {
        return cid
    }

    /**
     * State 1 ends paging until a refresh. It sets noMore and disables load-more in the refresh
     * layout. The footer shows the empty hint when the adapter holds no normal items, and the
     * no-more hint otherwise.
     */
    override fun setListState(state: Int) {
        if (state == 1) {
            noMore = true
            smartRefreshLayout.setEnableLoadMore(false)
            if (mBottomListAdapter.getNormalItemCount() == 0) {
                println(11111)
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.setText(resources.getString(R.string.empty_view_hint))
            } else {
                mNoMoreLayout.visibility = View.VISIBLE
                mNoMoreLayoutText.setText(resources.getString(R.string.nomore_view_hint))
            }
        }
    }

}
