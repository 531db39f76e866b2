/*
 * Builds a screen of five fixed tabs, each pairing a tab name with a "mid" id string, and shows
 * one LiveFragment2 page per tab in a pager. setTab fills list, passes the tab names and count to
 * MainHomeFragmentPagerAdapter and gives it this fragment as its factory callback, whose
 * createFragment turns a page index into a page for that entry's mid. The tab layout is then bound
 * to the pager. initView also pads the top guide by the status bar height, hides the action bar
 * and opens LiveSearchActivity when the search field is tapped.
 */
package com.jallevio.hshz.ui.fragment

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.activity.LiveSearchActivity
import com.jallevio.hshz.ui.adapter.CommonFragmentPagerAdapter
import com.jallevio.hshz.ui.adapter.MainHomeFragmentPagerAdapter
import com.jallevio.hshz.utils.SysContext
import kotlinx.android.synthetic.main.activity_live_wrap.*

class MainLiveFragment : BaseFragment(), CommonFragmentPagerAdapter.FragmentFactoryCallback {

    private var hasLogin = false
    // Filled only by setTab, and createFragment reads it by index, so setTab must run before any
    // page is requested or the lateinit access throws.
    private lateinit var list: ArrayList<HashMap<String, String>>
    companion object {
        fun getInstance(hasLogin: Boolean): MainLiveFragment {
            val fragment = MainLiveFragment()
            fragment.hasLogin = hasLogin
            return fragment
        }
    }
    override fun initView() {
        topGuide.setSize(height = SysContext.statusBarHeight)
        setTab()
        actionbar_rl.visibility = View.GONE
        home_search_tv.setOnClickListener {
            startActivity(Intent(activity, LiveSearchActivity::class.java))
        }
    }
    /**
     * 设置tab页
     */
    fun setTab() {
        list = arrayListOf<HashMap<String, String>>(
                hashMapOf(Pair("tabName", "淘宝"), Pair("mid","1")),
                hashMapOf(Pair("tabName", "京东"), Pair("mid","2")),
                hashMapOf(Pair("tabName", "拼多多"), Pair("mid","3")),
                hashMapOf(Pair("tabName", "抖音"), Pair("mid","4")),
                hashMapOf(Pair("tabName", "快手"), Pair("mid","5"))
        )

        val tabNames: ArrayList<String> = ArrayList<String>()
        for (map in list) {
            // The !! cannot fail here because every map built above has a "tabName" key.
            tabNames.add(map["tabName"]!!)
        }

        // When fragmentManager is null the let yields null and the pager gets no adapter, so no
        // tabs or pages appear.
        home_viewpager.adapter = fragmentManager?.let {
            MainHomeFragmentPagerAdapter(
                    it,
                    list.size,
                    tabNames,
                    this
            )
        }
        home_tabLayout.setupWithViewPager(home_viewpager)
        // With the list order above, page 0 is the tab whose mid is "1".
        home_viewpager.currentItem = 0
    }

    override fun getLayoutId(): Int  = R.layout.activity_live_wrap

    override fun lazyLoad() {

    }

    override fun createFragment(index: Int): Fragment {
        // The index follows list order, so index 2 gives mid "3"; an index of 5 or more would be
        // out of bounds for the five entries.
        return LiveFragment2.getInstance(list[index]["mid"] as String)
    }

}
