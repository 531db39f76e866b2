/*
 * Hosts the home screen: it loads category tabs through MainHomePresenter, builds a ViewPager with
 * a tab strip from them, and handles search, scan and category-menu taps. After initView attaches
 * the presenter, lazyLoad asks for tabs. The presenter answers through setTabInfo, which stores
 * mTabList and creates the pager adapter, and the adapter then calls createFragment for each page.
 * A scan result comes back in onActivityResult and is routed by URI scheme to a web page, a goods
 * detail page, or the presenter's transfer call, whose outcome is shown by showTransferDialog.
 * mTabList and currentTabIdx are shared between the tab listener, the menu button and
 * createFragment.
 */
package com.jallevio.hshz.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.dialog.NoTransferResultDialog
import com.jallevio.hshz.dialog.TransferLinkResultDialog
import com.jallevio.hshz.mvp.contract.MainHomeContract
import com.jallevio.hshz.mvp.model.bean.CatsTab
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.MainHomePresenter
import com.jallevio.hshz.net.exception.ErrorStatus
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.activity.CatsMenuActivity
import com.jallevio.hshz.ui.activity.GoodsDetailActivity
import com.jallevio.hshz.ui.activity.H5WebviewActivity
import com.jallevio.hshz.ui.activity.toJsonValue
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.ui.activity.NewSearchActivity
import com.jallevio.hshz.ui.adapter.CommonFragmentPagerAdapter
import com.jallevio.hshz.ui.adapter.MainHomeFragmentPagerAdapter
import com.jallevio.hshz.update.AppUpdate
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.UserUtil
import com.jallevio.hshz.showToast
import com.jallevio.hshz.zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.greenrobot.eventbus.EventBus

class MainFragment: BaseFragment(), MainHomeContract.View,
        CommonFragmentPagerAdapter.FragmentFactoryCallback {


    companion object {
        /**
         * Creates the fragment and stores the title before it is attached.
         */
        fun getInstance(title: String): MainFragment {
            val fragment = MainFragment()
            fragment.mTitle = title
            return fragment
        }
    }

    private var mTitle : String? = null
    /**
     * Written by setAppBarLayoutColor, which falls back to red when the color string cannot be
     * parsed.
     */
    private var mAppBarLtColor : Int = Color.RED
    /**
     * Assigned only in setTabInfo and then read by createFragment and the category-menu click, so
     * both depend on the tab info having loaded.
     */
    private lateinit var mTabList : ArrayList<CatsTab>
    private val mPresenter: MainHomePresenter by lazy {
        MainHomePresenter()
    }
    /**
     * Set by the tab-select listener and sent to CatsMenuActivity so the menu opens on the current
     * category.
     */
    private var currentTabIdx : Int = 0
    /**
     * Tags the scanner launch so onActivityResult can tell its result apart from other results.
     */
    private val SCAN_REQUEST_CODE : Int = 9999
    override fun getLayoutId(): Int {
        return R.layout.fragment_main_home
    }

    /**
     * 登录成功返回 UserLoginData
     * 再存入sp
     * 最后进行代理层处理
     */
    override fun tempSavePhoneSuccess(userLoginData: UserLoginData?) {
        // Saves the login data as Gson JSON, then posts a PostResult tagged "successLogin" on the
        // default EventBus for subscribers to act on.
        UserUtil.setUserBean(activity, Gson().toJson(userLoginData))
        val postResult = PostResult()
        postResult.tag = "successLogin"
        postResult.result = userLoginData
        EventBus.getDefault().post(postResult)
    }

    override fun showTransferDialog(content: String, goods: Goods) {
        // An itemId of 0 means the content did not resolve to a product, so the raw content is
        // shown; otherwise the product link dialog opens. context!! throws if the fragment is
        // detached.
        if (goods.itemId == 0L) {
            NoTransferResultDialog(context!!, content).show()
        } else {
            TransferLinkResultDialog(context!!, goods).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == SCAN_REQUEST_CODE){
                //扫描二维码/条码回传
                val content:String? = data?.extras?.getString("qr_scan_result")
                val iUrl = Uri.parse(content)
                // Content with a scheme is treated as a link; content without one, such as plain
                // text, goes to the presenter as a transfer request.
                if (iUrl.scheme != null) {
                    when (iUrl.scheme) {
                        "http", "https" -> {
                            val intent = Intent(activity, H5WebviewActivity::class.java)
                            intent.putExtra("url", content)
                            intent.putExtra("title", "")
                            startActivity(intent)
                        }
                        "htpdapp" -> {
                            // A user who is not logged in is sent to the login screen, and the
                            // scanned link is dropped rather than reopened after login.
                            if (!SysContext.isLogin()) {
                                startActivity(Intent(activity, LoginActivity::class.java))
                                return
                            } else {
                                val queryJson = JsonObject()
                                // A link with no query string opens nothing.
                                if (iUrl.query != null) {
                                    val arrParams = iUrl.query?.split("&")
                                    // A pair without "=" is skipped. A value that reads as a JSON
                                    // literal goes in as one, any other as a string:
                                    // "itemId=123&title=a b" becomes {"itemId":123,"title":"a b"}.
                                    for (item in arrParams!!) {
                                        val tempArr = item.split("=", limit = 2)
                                        if (tempArr.size < 2) continue
                                        queryJson.add(tempArr[0], toJsonValue(tempArr[1]))
                                    }
                                    println("----->$queryJson")
                                    // Gson maps the query keys onto Goods fields by name, so
                                    // "itemId=123" yields goods.itemId = 123.
                                    val goods: Goods =
                                        Gson().fromJson(queryJson, Goods::class.java) //注意这里对象传递必须使用序列化
                                    val intent = Intent(activity, GoodsDetailActivity::class.java)
                                    intent.putExtra(Constants.BUNDLE_GOODS_DATA, goods)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                } else {
                    // Hands the scanned text to the presenter, whose result returns through
                    // showTransferDialog.
                    mPresenter.scanResToTransfer(content!!)
                }
                println("sssssssssssssssss scan 0 = $content")
            }
        }
    }


    override fun setTabInfo(list: ArrayList<CatsTab>) {
        val listTab = ArrayList<String>()
        mTabList = list
        for (tab in list){
            listTab.add(tab.parentName)
        }
        // Tab names are added in the same order as mTabList, so page index n matches mTabList[n];
        // this fragment serves as the factory that builds each page.
        home_vp.adapter = MainHomeFragmentPagerAdapter(childFragmentManager, list.size, listTab,this)
        // Binds the tab strip to the pager only after the adapter is set, so the strip gets its
        // tabs from that adapter.
        home_tab_layout.setViewPager(home_vp)
        // 设置索引，默认选中第一个
        home_vp.currentItem = 0

        home_tab_layout.setIndicatorColor(Color.parseColor("#CF372C"))
        home_tab_layout.setTextSelectColor(Color.parseColor("#CF372C"))
        home_tab_layout.setTextUnselectColor(Color.parseColor("#2C2C2C"))

        // Only the selected position is recorded; reselecting a tab does nothing.
        home_tab_layout.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                currentTabIdx = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Starts the tab request; the pager is built when the result reaches setTabInfo.
     */
    override fun lazyLoad() {
        mPresenter.getTabInfo()
    }

    override fun initView() {
        // Attaches the view before any presenter call, so results can be delivered back here.
        mPresenter.attachView(this)
        // showError reports failures through this status view.
        mLayoutStatusView = multipleStatusView
        // Sizes the top spacer to the status-bar height so the content starts below the status
        // bar.
        topGuide.setSize(height = SysContext.getStatusBarHeight())
        tv_search.setOnClickListener(object :  View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity, NewSearchActivity::class.java))
            }
        })
        rl_sq.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivityForResult(Intent(activity, CaptureActivity::class.java), SCAN_REQUEST_CODE)
            }
        })

        etc_other.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // mTabList is set only in setTabInfo: until the tab info has loaded the tap does
                // nothing.
                if (!::mTabList.isInitialized) return
                // Page 0 is the fixed home page rather than a category, so the menu starts at 1:
                // on the first page, currentTabIdx 0 becomes 1. The stored field changes as well.
                if (currentTabIdx < 1) currentTabIdx = 1
                val intent = Intent(activity, CatsMenuActivity::class.java)
                intent.putExtra("cats", mTabList)
                intent.putExtra("currentTabIdx", currentTabIdx)
                startActivity(intent)
            }
        })

        //自动升级
        AppUpdate.with(activity)
            .setToast(false)
            .setHour(24)
            .checkUpdate()
    }

    /**
     * 设置 AppBar 背景色
     */
    fun setAppBarLayoutColor(color: String?) {
        // A null or unparseable string such as "abc" throws, and the catch falls back to red;
        // "#00FF00" parses normally.
        try {
            mAppBarLtColor = Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
            mAppBarLtColor = Color.RED
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(errorMsg)
        // The error message is always shown as a toast; only a network error switches to the
        // no-network view, and any other code shows the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after teardown stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }

    override fun createFragment(index: Int): Fragment {
        // Index 0 always gets MainHomeFragment2. Every other index gets a MainHomeOtherFragment
        // for that tab's parentId, so mTabList[0] supplies only a title. mTabList is already set
        // because the adapter is created in setTabInfo.
        if (index == 0) {
            return MainHomeFragment2.getInstance("0")
        } else{
            return MainHomeOtherFragment.getInstance(mTabList[index].parentId)
        }
    }
}
