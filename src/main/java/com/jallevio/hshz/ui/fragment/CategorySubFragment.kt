/*
 * Shows one category type as a vertical tab list beside a vertical pager. lazyLoad asks
 * SubCategoryPresenter for the categories of the cType stored in the arguments, and the presenter
 * answers through setCategoryInfo. That method keeps the list, builds one tab title per category
 * and makes a pager adapter that calls back createFragment to build each page from that category's
 * sub items. Loading and error calls from the presenter switch the MultipleStatusView between its
 * loading, content, no-network and error states.
 */
package com.jallevio.hshz.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.classic.common.MultipleStatusView
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.SubCategoryContract
import com.jallevio.hshz.mvp.model.bean.CategoryBean
import com.jallevio.hshz.mvp.model.bean.HomeTopItem
import com.jallevio.hshz.mvp.presenter.SubCategoryPresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.ui.adapter.MainHomeFragmentPagerAdapter
import com.jallevio.hshz.ui.adapter.CommonFragmentPagerAdapter
import com.jallevio.hshz.showToast
import tech.easily.lib.VerticalTabLayout
import tech.easily.lib.viewpager.VerticalViewPager

class CategorySubFragment : BaseFragment(), SubCategoryContract.View, CommonFragmentPagerAdapter.FragmentFactoryCallback {
    private val cType: String? get() = arguments?.getString("cType")
    private val mPresenter by lazy { SubCategoryPresenter() }
    /**
     * Set only in setCategoryInfo, before the adapter that calls createFragment is made, so
     * createFragment never runs before this list is filled.
     */
    private lateinit var mList: List<CategoryBean>
    private lateinit var mPagerAdapter: MainHomeFragmentPagerAdapter

    companion object {
        fun getInstance(cType: String): CategorySubFragment {
            val categorySubFragment = CategorySubFragment()
            categorySubFragment.arguments = Bundle().apply { putString("cType", cType) }
            return categorySubFragment
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    /**
     * cType is only put in the arguments by getInstance, so an instance created any other way throws
     * here.
     */
    override fun lazyLoad() {
        //懒加载
        mPresenter.getCategoryInfo(cType!!)
    }

    override fun getLayoutId(): Int = R.layout.fragment_sub_category2

    override fun onDestroyView() {
        // initView attaches the presenter again when the view is made anew.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun setCategoryInfo(list: List<CategoryBean>) {
        mList = list
        val titles = ArrayList<String>()
        for (category in list) {
            titles.add(category.main.title)
        }

        mPagerAdapter = MainHomeFragmentPagerAdapter(childFragmentManager, list.size,  titles, this)

        // setCategoryInfo may run more than once, so the tab layout is first bound to no pager
        // before the pager gets its new adapter, then bound again below.
        requireView().findViewById<VerticalTabLayout>(R.id.vertical_tablayout).setupWithViewPager(null)


        requireView().findViewById<VerticalViewPager>(R.id.mViewPager_sub).adapter = mPagerAdapter
        requireView().findViewById<VerticalTabLayout>(R.id.vertical_tablayout).setupWithViewPager(requireView().findViewById<VerticalViewPager>(R.id.mViewPager_sub))
        // Selects the first category each time fresh data arrives.
        requireView().findViewById<VerticalViewPager>(R.id.mViewPager_sub).setCurrentItem(0)
        requireView().findViewById<VerticalTabLayout>(R.id.vertical_tablayout).addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: VerticalTabLayout.VerticalTab?) {
                println(tab?.position)
            }

            override fun onTabReselected(tab: VerticalTabLayout.VerticalTab?) {

            }

            override fun onTabUnselected(tab: VerticalTabLayout.VerticalTab?) {

            }
        })
    }

    override fun dismissLoading() {
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
    }

    override fun showLoading() {
        requireView().findViewById<MultipleStatusView?>(R.id.multipleStatusView)?.showLoading()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // After the toast, a NETWORK_ERROR code shows the no-network state and every other code
        // shows the generic error state.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun createFragment(index: Int): Fragment {
      // index runs from 0 to list.size - 1, the page count given to the adapter; subList must be
      // an ArrayList at runtime or this cast throws ClassCastException.
      return CategorySubItemMenuFragment.getInstance(mList[index].subList as ArrayList<HomeTopItem>)
    }
}
