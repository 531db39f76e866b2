/*
 * Builds a category screen of three pages. initView pairs three tab titles with three
 * CategorySubFragment instances by index and puts them in a ViewPager through
 * BaseFragmentStatePagerAdapter. It then binds the TabLayout to that pager so tabs and pages
 * switch together. A tap on the toolbar opens NewSearchActivity.
 */
package com.jallevio.hshz.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.base.BaseFragmentStatePagerAdapter
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.activity.NewSearchActivity
import com.jallevio.hshz.utils.SysContext

class CategoryFragment : BaseFragment() {
    private var mTitle: String? = null
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()


    companion object {
        fun getInstance(title: String): CategoryFragment {
            val categoryFragment = CategoryFragment()
            categoryFragment.arguments = Bundle()
            categoryFragment.mTitle = title
            return categoryFragment
        }
    }


    override fun lazyLoad() {

    }

    override fun initView() {
        val topGuide = requireView().findViewById<View>(R.id.topGuide)
        // Gives the top spacer the status bar's height, so the content below starts under the
        // status bar.
        topGuide.setSize(height = SysContext.getStatusBarHeight())

        tabList.add("商品分类")
        tabList.add("品牌店铺")
        tabList.add("综合")


        // A fragment's position in this list matches its title's position in tabList, so the first
        // title labels the "markets" page, the second the "shops" page, and so on.
        fragments.add(CategorySubFragment.getInstance("markets"))
        fragments.add(CategorySubFragment.getInstance("shops"))
        fragments.add(CategorySubFragment.getInstance("brands"))
        requireView().findViewById<ViewPager>(R.id.mViewPager).run {
            adapter = BaseFragmentStatePagerAdapter(
                childFragmentManager,
                fragments,
                tabList
            )
            // With three pages, a limit of 3 keeps every page's fragment alive while any one of
            // them is shown.
            offscreenPageLimit = 3
        }
        requireView().findViewById<TabLayout>(R.id.mTabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.mViewPager))

        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            setOnClickListener{
                startActivity(Intent((activity as Context),NewSearchActivity::class.java))

            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_category


}
