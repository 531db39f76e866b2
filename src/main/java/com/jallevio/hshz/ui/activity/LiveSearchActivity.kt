/*
 * Runs a search screen with a hot-keyword list loaded from the network, a search field, a search
 * history list inside search_view and three tabs that pick a platform number. Every way of
 * searching (the keyboard search action, the search button, a hot-keyword tag or a history row)
 * stores the text in keyWords and then calls doSearch. doSearch hides the keyboard, shows a toast
 * on empty input, adds new keywords to the history and starts LiveSearchResultActivity with plat
 * and keyWords as extras. plat is written only by tab selection, so the tab that is current when a
 * search runs decides the platform.
 */
package com.jallevio.hshz.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.tabs.TabLayout
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.base.BaseFragmentPagerAdapter
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.adapter.HotKeywordsAdapter
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.showToast
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_live_search1.*

class LiveSearchActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemClickListener {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    private var mHotKeywordsAdapter: HotKeywordsAdapter? = null
    private var keyWords: String? = null
    private val mFragments = ArrayList<Fragment>()
    // Tab order sets plat through position + 1, so the first label gives 1 and the third gives 3;
    // each label also gets one placeholder page.
    private val tabList = arrayOf("搜淘宝/天猫", "搜拼多多", "搜京东")

    // Starts at 1 to match the first tab, because no selection callback runs before the user
    // changes tabs.
    private var plat = 1

    /**
     * 设置热门搜索
     */
    private fun setHotWordData(hotWords: ArrayList<String>) {
        // The flexbox manager wraps the tags in rows, left-aligned and centred vertically, so tags
        // of any width flow onto extra lines.
        mHotKeywordsAdapter = HotKeywordsAdapter(this, hotWords, R.layout.item_flow_text)
        val manager = FlexboxLayoutManager(this)
        manager.flexWrap = FlexWrap.WRAP
        manager.flexDirection = FlexDirection.ROW
        manager.alignItems = AlignItems.CENTER
        manager.justifyContent = JustifyContent.FLEX_START
        mRecyclerView_hot.layoutManager = manager
        mRecyclerView_hot.adapter = mHotKeywordsAdapter
        // A tapped tag goes through doSearch, so it gets the same empty check and history
        // insertion as typed text.
        mHotKeywordsAdapter?.setOnTagItemClickListener { item -> keyWords = item;doSearch() }
    }

    override fun initData() {
        // The error callback is empty, so a failed request leaves the hot-keyword list unset and
        // shows nothing.
        val dis = RetrofitManager.service.getHotSuggest()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ t: Resps<List<String>> -> setHotWordData(t.data as ArrayList<String>) }, { })
        val compositeDisposable = CompositeDisposable()
        compositeDisposable.add(dis)
    }

    override fun initView() {

        SysContext.makeNavigationTransparent(this, true)
        topGuide.setSize(height = SysContext.getStatusBarHeight())
        openKeyBord(et_search_key, applicationContext)
        search_view.setOnClickSearch { string -> println(string) }

        search_view.listView.setOnItemClickListener(this)

        tv_search_back.setOnClickListener(this)

        // One empty fragment per label keeps the pager's page count equal to the tab count.
        for (it in tabList) {
            mFragments.add(MyFragment())
        }
        search_vp.adapter = BaseFragmentPagerAdapter(supportFragmentManager, mFragments, tabList.asList())
        // Keeping every page off-screen stops the pager from destroying any of the placeholder
        // fragments.
        search_vp.offscreenPageLimit = tabList.size
        mTabLayout.setupWithViewPager(search_vp)
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // For example, selecting position 2 sets plat to 3 for the next search.
                plat = tab.position + 1
            }

        })

        et_search_key.onFocusChangeListener = this
        et_search_key.addTextChangedListener(this)

        // 点击键盘上的搜索按钮时搜索
        et_search_key.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The typed text is trimmed before the search; returning false still lets the
                // default editor-action handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    et_search_key.text.toString().trim().apply {
                        keyWords = this
                        doSearch()
                    }

                }
                return false
            }
        })
        //清空搜索框
        iv_search_clean.setOnClickListener { v ->
            et_search_key.setText("")
            // setText("") also fires onTextChanged, which hides the icon because the text is
            // empty.
            v.visibility = View.GONE
        }
        tv_search.setOnClickListener {
            et_search_key.text.toString().trim().apply {
                keyWords = this
                doSearch()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search_back -> {
                closeSoftKeyboard()
                finish()
            }

        }
    }

    private fun doSearch() {
        closeSoftKeyboard()
        if (keyWords.isNullOrEmpty()) {
            showToast("请输入你感兴趣的关键词")
        } else {
            // Keywords already in the history are not inserted again, so repeating a search adds
            // no duplicate row.
            if (!search_view.hasData(keyWords)) {
                search_view.insertData(keyWords)
                // 需要刷新 ListView 的数据
                search_view.queryData("")
            }
            // The extras hold the plat and keyWords values that are current when the search runs.
            Intent(this, LiveSearchResultActivity::class.java).apply {
                putExtra("plat", plat)
                putExtra("keyWords", keyWords)
            }.apply {
                startActivity(this)
            }
        }
    }

    private fun closeSoftKeyboard() {
        closeKeyBord(et_search_key, applicationContext)
    }

    private fun setClearIconVisible(visible: Boolean) {
        if (visible) {
            iv_search_clean.visibility = View.VISIBLE
        } else {
            iv_search_clean.visibility = View.GONE
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The clear icon is visible only when the field has focus and holds text; onTextChanged
        // applies the same rule as the text changes.
        setClearIconVisible(hasFocus && et_search_key!!.length() > 0)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        s?.let {
            setClearIconVisible(et_search_key!!.hasFocus() && it.isNotEmpty())
        }
    }


    override fun layoutId(): Int = R.layout.activity_live_search1


    override fun start() {

    }

    class MyFragment : Fragment()

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        /**
         * The keyword comes from the android.R.id.text1 view of the tapped history row, so each
         * row needs that view.
         */
        keyWords = view!!.findViewById<TextView>(android.R.id.text1).text.toString()
        doSearch()
    }
}
