/*
 * Builds a home screen made of a top image carousel, a row of icons, an optional second banner and
 * a two-column grid of goods that refreshes on pull-down and requests more items when scrolled to
 * the end. The fragment is the view side of HomeContract: initView attaches HomePresenter, and
 * lazyLoad, the refresh listener and the scroll listener send it requests. Results come back
 * through setBannerData, setHomeData, setMoreData, setLimitKillData, showError and dismissLoading.
 * The flags loadingMore and isRefresh are shared by these callbacks and stop a second request of
 * the same kind from starting while one is pending. The callbacks find views through requireView,
 * so they only work after the view exists and initView has bound the adapter.
 */
package com.jallevio.hshz.ui.fragment

import android.content.Intent
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bigkoo.convenientbanner.holder.Holder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.HomeContract
import com.jallevio.hshz.mvp.model.bean.CommodityData
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.HomeTopItemData
import com.jallevio.hshz.mvp.presenter.HomePresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.ui.activity.WebviewActivity
import com.jallevio.hshz.ui.adapter.GridAdapter
import com.jallevio.hshz.ui.adapter.LimitSkillNewHeaderHolder
import com.jallevio.hshz.utils.GlideImageLoader
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.view.HomeBottomIconLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MainHomeFragment : BaseFragment(), HomeContract.View {


    /**
     * Built on first read from the host activity and mItemList. mItemList is declared further down
     * but is assigned before any read, because the lazy block only runs later. If there is no
     * activity at that moment, the value stays null, the grid gets no adapter, and the data
     * callbacks do nothing through the safe calls.
     */
    private val mHomeAdapter: GridAdapter?
            by lazy {
                activity?.let {
                    GridAdapter(it, mItemList, R.layout.recycle_item_coupon_wall_item, false)

                }
            }

    private val mPresenter: HomePresenter by lazy {
        HomePresenter()
    }

    companion object {
        /**
         * Stores mid on the new instance before it is attached, so every list request made by this
         * fragment carries the given id instead of the default.
         */
        fun getInstance(mid: String): MainHomeFragment {

            val homePageFragment = MainHomeFragment()
            homePageFragment.mid = mid
            return homePageFragment
        }
    }


    /**
     * Set to true when a next-page request leaves the scroll listener, and reset in setMoreData,
     * setHomeData and showError. While it is true, reaching the end of the list starts no new
     * request.
     */
    private var loadingMore = false
    private var mid = "3756"
    /**
     * Set to true when a pull-down starts and reset in dismissLoading, so repeated pulls send
     * nothing until the current refresh finishes.
     */
    private var isRefresh = false
    private var mItemList: ArrayList<Goods> = ArrayList()
    private var limitSkillHeaderHolder: LimitSkillNewHeaderHolder? = null

    override fun setBannerData(homeTopItemData: HomeTopItemData) {
        // 用来显示网络图片的url
        val bannerFeedList = ArrayList<String>()
        val bannerList = ArrayList<String>()
        val floatBannerList = ArrayList<String>()


        // 初始化首页Banner轮播图
        homeTopItemData.bannerlist.forEach { bannerFeedList.add(it.thumb) }

        val banner = requireView().findViewById<BGABanner>(R.id.banner)
        // Auto-play is only turned on when there are at least two images, so a single picture
        // stays still.
        banner.setAutoPlayAble(bannerFeedList.size > 1)
        //为广告条设置数据
        banner.setData(R.layout.home_item_banner_pic, bannerFeedList, null)
        //设置广告条数据适配
        banner.setAdapter(object : BGABanner.Adapter<View, String> {
            override fun fillBannerItem(
                banner: BGABanner?,
                itemView: View?,
                feedImageUrl: String?,
                position: Int
            ) {
                val imgView = itemView?.findViewById<ImageView>(R.id.sdv_item_content)
                GlideImageLoader(activity, feedImageUrl)
                    .error(R.drawable.default_face)
                    .into(imgView)
            }

        })
        // The click position indexes bannerlist directly. This works because bannerFeedList was
        // filled from the same list in the same order.
        banner.setDelegate(object : BGABanner.Delegate<View, String> {
            override fun onBannerItemClick(
                banner: BGABanner?,
                itemView: View?,
                model: String?,
                position: Int
            ) {
                //点击事件监听
                val bannerItem = homeTopItemData.bannerlist[position]
                // Only the "h5" type does anything; clicks on every other openType are ignored.
                when (bannerItem.openType) {
                    "h5" -> {
                        // If the item needs a login (needLogin == 1) and the user is not logged
                        // in, the login screen opens and the return skips the web page entirely.
                        if (bannerItem.needLogin == 1 && !SysContext.isLogin()) {
                            val intent = Intent(activity, LoginActivity::class.java)
                            startActivity(intent)
                            return
                        }
                        val intent = Intent(activity, WebviewActivity::class.java)
                        intent.putExtra("url", bannerItem.linkurl)
                        intent.putExtra("plat", bannerItem.platform)
                        intent.putExtra("title", bannerItem.title)
                        startActivity(intent)
                    }
                }
            }
        })

        val iconToolsLayout = requireView().findViewById<HomeBottomIconLayout>(R.id.iconToolsLayout)
        iconToolsLayout.initNetWorkIcon(homeTopItemData.buttonslist)
        // The second banner is filled and shown only when floatBanner has entries; otherwise it is
        // hidden, so an empty list leaves no blank strip.
        if (homeTopItemData.floatBanner.isNotEmpty()) {
            homeTopItemData.floatBanner.forEach {
                bannerList.add(it.thumb)
                floatBannerList.add(it.title)
            }
            val convenientBanner = requireView().findViewById<BGABanner>(R.id.sub_banner)
            convenientBanner.setAutoPlayAble(bannerList.size > 1)
            convenientBanner.setData(bannerList,null)
            convenientBanner.setAdapter(object : BGABanner.Adapter<View, Any>{
                override fun fillBannerItem(
                    banner: BGABanner?,
                    itemView: View?,
                    model: Any?,
                    position: Int
                ) {

                }

            })
            convenientBanner.visibility = View.VISIBLE
        } else {
            val convenientBanner = requireView().findViewById<BGABanner>(R.id.sub_banner)
            convenientBanner.visibility = View.GONE
            Log.d("asdasd", "banner hide l ma")

        }

        // The app bar becomes visible only once banner data has arrived, so the header does not
        // show up empty.
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.visibility = View.VISIBLE



    }


    /**
     * Creates the flash-sale header holder and connects its reload callback to the presenter's
     * requestlimitskill, whose results come back through setLimitKillData. Until this runs,
     * limitSkillHeaderHolder is null and setLimitKillData does nothing.
     */
    private fun initLimitSkillView(headerView: View?) {
        limitSkillHeaderHolder = LimitSkillNewHeaderHolder()
        limitSkillHeaderHolder?.let { initholder ->
            initholder.requestMiaosha = object : LimitSkillNewHeaderHolder.RequestMiaosha {
                override fun dorequest() {
                    mPresenter.requestlimitskill()
                }
            }
            initholder.getOnCreateView(activity, headerView)
        }


    }

    override fun setLimitKillData(data: List<CommodityData>) {
        limitSkillHeaderHolder?.initsData(data)
    }

    /**
     * Adds the next page after the items already loaded and unlocks further paging.
     */
    override fun setMoreData(itemList: ArrayList<Goods>) {
        loadingMore = false
        mHomeAdapter?.addData(itemList)
    }


    /**
     * Replaces the whole list, as needed after a first load or a pull-down refresh.
     */
    override fun setHomeData(itemList: ArrayList<Goods>) {
        loadingMore = false
        mHomeAdapter?.initData(itemList)
    }

    /**
     * Clears loadingMore so a failed page can be retried by scrolling again. A network error shows
     * the no-network state; any other code shows the general error state.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        showToast(errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }


    override fun setListState(state: Int) {
    }

    override fun showLoading() {
    }

    /**
     * Pairs with onRefresh: it clears isRefresh and stops the pull-down spinner, so the next pull
     * is accepted.
     */
    override fun dismissLoading() {
        isRefresh = false
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        refreshLayout.finishRefresh()
    }

    fun getColor(@ColorRes color: Int, theme: Resources.Theme?= null): Int {
        // From API 23 the themed overload is used; older releases only have the one-argument form.
        return if (Build.VERSION.SDK_INT >= 23) {
            resources.getColor(color, theme)
        } else resources.getColor(color)
    }

    fun dp2px(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, density 2.75 and
        // 5 dp give 13.75 + 0.5 = 14.25, which becomes 14.
        return (density * dp + 0.5f).toInt()
    }

    override fun initView() {
        mPresenter.attachView(this)
        mLayoutStatusView = requireView().findViewById(R.id.multipleStatusView)
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        refreshLayout.setEnableNestedScroll(true)
        // The refresh layout's own load-more is turned off because paging is handled by the scroll
        // listener below.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                if (!isRefresh) {
                    isRefresh = true
                    //下拉刷新
                    mPresenter.requestHomeListVideo(mid, 1, false)
                    mPresenter.requestBaseInfo()
                }
            }

        })


        // Computed once and captured by the item decoration. With density 3, verMargin is 15 px
        // and horMargin is 9 px.
        val verMargin = this.dp2px(5)
        val horMargin = this.dp2px(3)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.adapter = mHomeAdapter
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.itemAnimator = DefaultItemAnimator()

        mRecyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) { //newState是当前RecyclerView滑动的状态
                    super.onScrollStateChanged(recyclerView, newState)
                    // At rest, childCount + findFirstVisibleItemPosition estimates the position
                    // just past the last visible item. For example, with first visible 18, 2
                    // attached children and 20 items, the result is 20 == 20, so the next page is
                    // requested. The cast works because GridLayoutManager extends
                    // LinearLayoutManager.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判断RecyclerView的状态是 空闲时 ，同时，是最后一个可见的ITEM时才加载
                        val layoutManager =
                            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager
                        val itemCount = layoutManager?.itemCount
                        //获取最后一个可见的ITEM
                        val lastVisibleItem =
                            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).childCount + (requireView().findViewById<RecyclerView>(
                                R.id.mRecyclerView
                            ).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // 当前屏幕所看到的子项个数
                        if (itemCount != null && lastVisibleItem == itemCount && !loadingMore) {
                            loadingMore = true
                            // Same id and page as a refresh, but with true, which marks this
                            // request as a load-more.
                            mPresenter.requestHomeListVideo(mid, 1, true)

                        }
                    }
                }
            })

        mRecyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){

            // One Paint is built when the decoration is created and reused on every draw pass.
            var paint =  Paint().also {
                it.color = this@MainHomeFragment.getColor(R.color.lightGreyColor)
            }
            // Only right-column items (odd positions) draw. Below the first row, each draws a
            // full-width strip of height verMargin across the gap above its row. Each also draws a
            // vertical strip 2 * horMargin wide just to its left, which covers the left item's
            // right offset plus its own left offset.
            override fun onDrawOver(
                c: Canvas, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.onDrawOver(c, parent, state)
                for (view in (0 until parent.childCount).map { parent.getChildAt(it) }) {
                    val i = parent.getChildAdapterPosition(view)
                    // Items in even positions draw nothing, so each gap is painted once, by the
                    // right-hand item.
                    when (i % 2) {
                        1 -> {
                            if (i > 1) {
                                c.drawRect(
                                    0f,
                                    (view.top - verMargin).toFloat(),
                                    c.width.toFloat(),
                                    view.top.toFloat(),
                                    paint
                                )
                            }
                            c.drawRect(
                                (view.left - horMargin * 2).toFloat(),
                                view.top.toFloat(),
                                view.left.toFloat(),
                                view.bottom.toFloat(),
                                paint
                            )
                        }
                    }
                }
            }

            // NO_POSITION is returned for a view that is being removed, and such a view gets no
            // offsets.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                // position > 1 skips the first row, which matches the check in onDrawOver.
                if (position > 1) {
                    outRect.top = verMargin
                }
                // Position 0 (left) gets right = horMargin and position 1 (right) gets left =
                // horMargin, so the two columns are 2 * horMargin apart and the outer edges have
                // no inset.
                when (position % 2)  {
                    0  -> {
                        outRect.right = horMargin
                    }
                    else -> {
                        outRect.left = horMargin
                    }
                }
            }
        })



    }

    /**
     * The first load requests both the first page of the grid and the banner and icon data.
     */
    override fun lazyLoad() {
        mPresenter.requestHomeListVideo(mid, 1, false)
        mPresenter.requestBaseInfo()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * The presenter is detached before the fragment goes away, so late responses no longer reach
     * its views.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        limitSkillHeaderHolder?.onDestroyView()
        super.onDestroy()
    }

    /**
     *  true 预加载，进行刷新
     */
    fun onCheckPreload(position: Int, totalCount: Int): Boolean =
        position >= totalCount - 4

    // 自定义的Holder，方便更新viewHolder
    inner class LocalImageHolderView(itemView: View?) : Holder<String>(itemView) {
        /**
         * Assigned in initView; updateUI throws if it runs before that.
         */
        lateinit var imgView: SimpleDraweeView

        /**
         * Hands the string to Fresco as an image URI; loading and caching are done by the view.
         */
        override fun updateUI(data: String?) {

            imgView.setImageURI(data)
        }

        override fun initView(itemView: View?) {
            // The item view itself must be the SimpleDraweeView; any other view type makes this
            // cast throw.
            imgView = itemView as SimpleDraweeView
            imgView.scaleType = ImageView.ScaleType.FIT_CENTER


        }

    }
}
