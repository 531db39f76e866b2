/*
 * Shows three fixed tabs, each backed by a ShareGoodsFragment created with its own numeric id, in
 * a pager run by BaseFragmentStatePagerAdapter on the child fragment manager, with the tab layout
 * bound to that pager.
 */
package com.jallevio.hshz.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.base.BaseFragmentStatePagerAdapter
import com.jallevio.hshz.setSize
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.fragment_share.*

class ShareFragment : BaseFragment() {

    companion object {
        fun getInstance(): ShareFragment {
            val fragment = ShareFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    // The two lists are parallel, so the label at index i names the page at index i; initView
    // appends to both and they grow each time it runs.
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun initView() {
        topGuide.setSize(height = SysContext.statusBarHeight)
        tabList.add("每日精选")
        tabList.add("朋友圈")
        tabList.add("微信群")

        fragments.add(ShareGoodsFragment.getInstance(11047))
        fragments.add(ShareGoodsFragment.getInstance(11283))
        fragments.add(ShareGoodsFragment.getInstance(11282))

        mViewPager.adapter = BaseFragmentStatePagerAdapter(childFragmentManager, fragments, tabList)
        // A limit of 3 covers the other two pages from any position, so none of the three falls
        // outside the offscreen range.
        mViewPager.offscreenPageLimit = 3
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun getLayoutId(): Int = R.layout.fragment_share

    override fun lazyLoad() {

    }

}
