/*
 * Shows a list of HomeTopItem entries, handed in through getInstance, as a two-column grid built
 * with HotMenuAdapter; nothing is loaded lazily.
 */
package com.jallevio.hshz.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.model.bean.HomeTopItem
import com.jallevio.hshz.ui.adapter.HotMenuAdapter

class CategorySubItemMenuFragment : BaseFragment() {
    private var mList = ArrayList<HomeTopItem>()

    companion object {
        fun getInstance(list: ArrayList<HomeTopItem>): CategorySubItemMenuFragment {
            val categorySubItemMenuFragment = CategorySubItemMenuFragment()
            // The list is kept in a field rather than in the arguments and is not copied, so the
            // grid shows the caller's list object as it stands.
            categorySubItemMenuFragment.mList = list
            return categorySubItemMenuFragment
        }
    }

    override fun lazyLoad() {
    }

    override fun initView() {

        // If the fragment has no activity, the adapter is set to null and the grid stays empty.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_menu).adapter = activity?.let { HotMenuAdapter(it, mList, R.layout.vh_hot_menu_item) }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_menu).layoutManager = GridLayoutManager(activity, 2)
    }

    override fun getLayoutId(): Int {
       return R.layout.vh_hot_menu
    }


}
