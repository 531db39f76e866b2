/*
 * Hosts the app's six bottom tabs, each backed by one fragment placed in fl_container. initData
 * builds the fragments in the same order as mTitles, so a tab index is also a fragment index. It
 * also reads the login state once for the live and VIP pages. initView then gives the tab bar its
 * entries and shows page 0. Switching tabs shows and hides fragments instead of replacing them, so
 * each page keeps its state after it is first displayed.
 */
package com.jallevio.hshz.ui.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jallevio.hshz.R
import com.jallevio.hshz.api.RouterTable
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.model.bean.TabEntity
import com.jallevio.hshz.ui.fragment.CategoryFragment
import com.jallevio.hshz.ui.fragment.MainFragment
import com.jallevio.hshz.ui.fragment.MainLiveFragment
import com.jallevio.hshz.ui.fragment.MineFragment
import com.jallevio.hshz.ui.fragment.ShareFragment
import com.jallevio.hshz.ui.fragment.VipFragment
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页：底部的标签切换各个页面
 */
@Route(path = RouterTable.MAIN_VC)
class MainActivity : BaseActivity() {

    // These titles are the tab labels. Entries 0, 1 and 5 are also passed to their fragments.
    private val mTitles = arrayOf("首页", "分类", "直播", "发圈", "VIP", "我的")

    private val mFragments = ArrayList<Fragment>()

    override fun layoutId(): Int = R.layout.activity_main

    override fun initData() {
        // Login state is read only once, when the fragments are created.
        val hasLogin = SysContext.isLogin()
        mFragments.add(MainFragment.getInstance(mTitles[0]))
        mFragments.add(CategoryFragment.getInstance(mTitles[1]))
        mFragments.add(MainLiveFragment.getInstance(hasLogin))
        mFragments.add(ShareFragment.getInstance())
        mFragments.add(VipFragment.getInstance(hasLogin))
        mFragments.add(MineFragment.getInstance(mTitles[5]))
    }

    override fun initView() {
        // Every tab gets the same selected and normal icons; only the label differs.
        tab_layout.setTabData(mTitles.mapTo(ArrayList<CustomTabEntity>()) {
            TabEntity(it, R.drawable.ic_tab_selected, R.drawable.ic_tab_normal)
        })
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) = switchFragment(position)

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {}
        })
        switchFragment(0)
    }

    override fun start() {}

    /**
     * Shows the tab's page, adding it the first time, and hides the others.
     */
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        mFragments.forEachIndexed { index, fragment ->
            if (index == position) {
                if (!fragment.isAdded) transaction.add(R.id.fl_container, fragment)
                transaction.show(fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        // Lets the switch go through even after the activity's state has been saved, at the cost
        // of losing the transaction if that state is later restored.
        transaction.commitAllowingStateLoss()
    }
}
