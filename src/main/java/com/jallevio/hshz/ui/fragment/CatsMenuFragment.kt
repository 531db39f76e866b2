/*
 * Shows category tabs grouped into modules. lazyLoad asks CatsMenuPresenter for the tabs of
 * mCatType, and the presenter hands them to setTabInfo. That method groups the tabs by module and
 * feeds the groups to CatsMenuAdapter in a vertical RecyclerView. The loading and error callbacks
 * do nothing.
 */
package com.jallevio.hshz.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.mvp.contract.CatsMenuContract
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.mvp.model.bean.SubCatsTabC
import com.jallevio.hshz.mvp.presenter.CatsMenuPresenter
import com.jallevio.hshz.ui.adapter.CatsMenuAdapter

class CatsMenuFragment : BaseFragment(), CatsMenuContract.View {
    /**
     * Used as it stands when the fragment is not made through getInstance.
     */
    private var mCatType = "1"
    private val mPresenter by lazy {
        CatsMenuPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_cats_menu

    companion object {
        fun getInstance(catType: String): CatsMenuFragment {
            val fragment = CatsMenuFragment()
            fragment.arguments = Bundle()
            fragment.mCatType = catType
            return fragment
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        mPresenter.requestCatsData(mCatType)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun setTabInfo(list: List<SubCatsTab>) {
        println(list)

        // group the tabs by their module, keeping the order of first appearance
        val modules = mutableMapOf<Any?, SubCatsTabC>()
        list.forEach {
            // The first tab of a module creates its group and gives it that tab's moduleTitle;
            // later tabs of the same module are only appended. Because mutableMapOf keeps
            // insertion order, tabs with moduleIds A, B, A give two groups: A with two tabs, then
            // B with one.
            if (modules[it.moduleId] == null) {
                val subCats = SubCatsTabC(it.moduleTitle, ArrayList())
                subCats.tabs.add(it)
                modules[it.moduleId] = subCats
            } else {
                modules[it.moduleId]?.tabs?.add(it)
            }
        }




        val moduleList = ArrayList(modules.values)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = activity?.let { CatsMenuAdapter(it, moduleList, R.layout.cats_menu_cell) }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
    }
}
