/*
 * Opened through the route path, it hosts five tabs of live content, one LiveFragment per
 * platform. setTab builds a list of maps holding each tab's name and mid, takes the names as tab
 * titles, and gives the count and titles to MainHomeFragmentPagerAdapter with this activity as its
 * fragment factory. createFragment then reads the mid at the requested index, so list must be set
 * before the adapter asks for any page. The title bar is tinted and padded below the status bar.
 */
package com.jallevio.hshz.ui.activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.adapter.CommonFragmentPagerAdapter
import com.jallevio.hshz.ui.adapter.MainHomeFragmentPagerAdapter
import com.jallevio.hshz.ui.fragment.LiveFragment
import com.jallevio.hshz.utils.SysContext

import kotlinx.android.synthetic.main.activity_live_wrap.*

/**
 * 海淘直播
 */
@Route(path = "/taobao/live/activity")
class LiveActivity : BaseActivity(), CommonFragmentPagerAdapter.FragmentFactoryCallback {
    override fun layoutId(): Int = R.layout.activity_live_wrap

    override fun initData() {

    }

    override fun initView() {
        initImmersionBar(resources.getColor(R.color.red_r0), true)
        // Sizes the spacer to the status bar height so that the title bar sits below the bar under
        // the red immersive background.
        this@LiveActivity.topGuide.setSize(height = SysContext.statusBarHeight)
        this@LiveActivity.actionbar_title_tv.text = "海淘直播"
        this@LiveActivity.actionbar_back_tv.setOnClickListener {
            finish()
        }
        //设置tab数据
        setTab()
    }

    override fun start() {

    }

    // Asking for a fragment before setTab assigns this throws
    // UninitializedPropertyAccessException.
    private lateinit var list: ArrayList<HashMap<String, String>>

    fun setTab() {
        list = arrayListOf<HashMap<String, String>>().apply {
            add(hashMapOf("tabName" to "淘宝", "mid" to "1"))
            add(hashMapOf("tabName" to "京东", "mid" to "2"))
            add(hashMapOf("tabName" to "拼多多", "mid" to "3"))
            add(hashMapOf("tabName" to "抖音", "mid" to "4"))
            add(hashMapOf("tabName" to "快手", "mid" to "5"))
        }
        val tabArray = arrayListOf<String>()
        for (item in list) {
            // The !! cannot fail here, because every map built above has a tabName key.
            tabArray.add(item["tabName"]!!)
        }
        home_viewpager.adapter = MainHomeFragmentPagerAdapter(supportFragmentManager
                , list.size, tabArray,
                this
        )
        home_tabLayout.setupWithViewPager(home_viewpager)
        // Starts on the first tab, 淘宝.
        home_viewpager.currentItem=0
    }

    override fun createFragment(index: Int): Fragment {
        // For example, index 2 gives mid "3", the 拼多多 tab; the index follows the same order as
        // tabArray.
        return LiveFragment.getInstance(list[index]["mid"] as String)
    }

}
