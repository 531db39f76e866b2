/*
 * Shows categories as a vertical tab list beside a ViewPager, with one CatsMenuFragment per
 * category. The category list and the starting index come from the intent. The list loses its
 * first entry, so the index is shifted down by one to match. Tab titles and pages are both built
 * from mTabList in the same order, so tab i and page i refer to the same category.
 */
package com.jallevio.hshz.ui.activity

import androidx.fragment.app.Fragment
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.model.bean.CatsTab
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.adapter.MainHomeFragmentPagerAdapter
import com.jallevio.hshz.ui.adapter.CommonFragmentPagerAdapter
import com.jallevio.hshz.ui.fragment.CatsMenuFragment
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.activity_cats_menu.*
import tech.easily.lib.VerticalTabLayout
import java.util.ArrayList

class CatsMenuActivity : BaseActivity(), CommonFragmentPagerAdapter.FragmentFactoryCallback {
    private lateinit var mTabList:ArrayList<CatsTab>

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_cats_menu
    }
    private var initIdx = 0
    private var mPagerAdapter : MainHomeFragmentPagerAdapter? = null


    override fun initData() {
        // Minus one because the leading entry is removed below. For example, a caller index of 3
        // in the full list selects position 2 in the trimmed list. The default of 0 gives -1.
        initIdx = intent.getIntExtra("currentTabIdx",0)-1
        // A copy: the intent's list is kept and handed again when the activity is recreated.
        mTabList = ArrayList(intent.getSerializableExtra("cats") as ArrayList<CatsTab>)
        // This removes the leading entry of the copy, and an empty list throws here.
        mTabList.removeAt(0)
    }

    override fun initView() {

        initImmersionBar(0,true)
        topGuide.setSize(null,SysContext.getStatusBarHeight())

        var titles = ArrayList<String>()

        actionbar_back_tv.setOnClickListener {
            finish()
        }

        for (e in mTabList) {
            titles.add(e.parentName)
        }

        // The page count equals the number of titles, and the activity itself is the factory that
        // builds each page.
        mPagerAdapter = MainHomeFragmentPagerAdapter(supportFragmentManager, titles.size, titles, this)

        // 首次加载 绑定ViewPager   ----------------------
        vertical_tablayout.setupWithViewPager(null)
        // The adapter is set after the tab layout is unbound and before it is bound again, so the
        // rebinding sees the new pages.
        mViewPager_sub.adapter = this.mPagerAdapter
        vertical_tablayout.setupWithViewPager(mViewPager_sub)
        // The pager and the tab layout are each moved to initIdx, because the tab is selected by a
        // separate call below.
        mViewPager_sub.setCurrentItem(this.initIdx)


        // 自己实现显示 默认选中初始Tab ------------------
        vertical_tablayout.selectTab(vertical_tablayout.getTabAt(initIdx))

        // 注册监听 看看有没有 滑动底下区域 引发Tab切换的---------
        vertical_tablayout.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: VerticalTabLayout.VerticalTab?) {

            }

            override fun onTabUnselected(tab: VerticalTabLayout.VerticalTab?) {

            }

            // Only prints the selected position and changes no state.
            override fun onTabSelected(tab: VerticalTabLayout.VerticalTab?) {

                var idx = tab?.position
                println(idx)
            }

        })
    }


    /**
     * Indexes the trimmed list, which matches the title order given to the adapter.
     */
    override fun createFragment(index: Int): Fragment {
        return CatsMenuFragment.getInstance(mTabList[index].parentId)
    }
}
