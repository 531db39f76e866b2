/*
 * Drives a search screen: it fetches hot keywords into a wrapping tag list, keeps a text box with
 * a clear icon, and turns a typed, tapped or history-picked keyword into a launch of
 * SearchResultActivity. Every search path stores its text in keyWords and then calls doSearch.
 * doSearch rejects empty input, records new keywords in search_view's history, and passes the
 * keyword and the platform index plat as extras. plat follows the selected tab, with one tab per
 * label in tabList. The hot-word request is held in mDisposables until the screen is destroyed.
 */
package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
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
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils
import com.jallevio.hshz.setSize
import com.jallevio.hshz.ui.adapter.HotKeywordsAdapter
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.showToast

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_search1.*

class NewSearchActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemClickListener
{
    private var keyWords: String? = null
    private var mHotKeywordsAdapter: HotKeywordsAdapter? = null
    private val mFragments = arrayListOf<Fragment>()
    private val tabList = arrayOf("搜淘宝/天猫", "搜拼多多", "搜京东")
    // Platform index sent with each search. It is the selected tab position plus one, so the first
    // tab gives 1, which matches this default before any tab change.
    private var plat = 1
    private val mDisposables = CompositeDisposable()
    // Builds a fresh adapter on each call and lays the tags out in left-aligned rows that wrap and
    // are centred vertically. Tapping a tag searches it directly without touching the text box.
    private fun setHotWordData(hotWords: ArrayList<String>)
    {
        mHotKeywordsAdapter = HotKeywordsAdapter(this, hotWords, R.layout.item_flow_text)
        val manager = FlexboxLayoutManager(this)
        manager.flexWrap = FlexWrap.WRAP
        manager.flexDirection = FlexDirection.ROW
        manager.alignItems = AlignItems.CENTER
        manager.justifyContent = JustifyContent.FLEX_START
        mRecyclerView_hot.layoutManager = manager
        mRecyclerView_hot.adapter = mHotKeywordsAdapter
        mHotKeywordsAdapter?.setOnTagItemClickListener {
            keyWords = it
            doSearch()
        }
    }

    override fun initData()
    {
        // ioToMain delivers the result on the main thread, so setHotWordData can touch views
        // there. The error handler is empty, so a failed request leaves the tag list unfilled.
        val disposable = RetrofitManager.service.getHotSuggest()
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                {
                    setHotWordData(it.data as ArrayList<String>)
                },
                { }
            )
        mDisposables.add(disposable)
    }

    override fun onDestroy()
    {
        // The hot-word request is dropped with the screen, so it no longer reaches its views.
        mDisposables.clear()
        super.onDestroy()
    }

    override fun initView()
    {
        SysContext.makeNavigationTransparent(this, true)
        topGuide.setSize(height = SysContext.getStatusBarHeight())
        openKeyBord(et_search_key, applicationContext)
        // Taps on search_view's own search action are only printed. History picks are handled
        // through onItemClick, which is registered on the next line.
        search_view.setOnClickSearch {
            println(it)
        }
        search_view.listView.onItemClickListener = this

        tv_search_back.setOnClickListener(this)
        //初始化fragment
        for (i in tabList)
        {
            // Adds one placeholder page per label, so the pager and the tab strip both get
            // tabList.size entries, which is three.
            mFragments.add(MyFragment())
        }
        search_vp.adapter = BaseFragmentPagerAdapter(supportFragmentManager, mFragments, tabList.toList())
        // With the limit equal to the page count, every page stays alive while tabs are switched.
        search_vp.offscreenPageLimit = tabList.size
        mTabLayout.setupWithViewPager(search_vp)
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener
                                            {
                                                override fun onTabReselected(tab: TabLayout.Tab?)
                                                {

                                                }

                                                override fun onTabUnselected(tab: TabLayout.Tab?)
                                                {

                                                }

                                                override fun onTabSelected(tab: TabLayout.Tab)
                                                {
                                                    // For example, the second tab (position 1) sets plat
                                                    // to 2. doSearch reads plat only when it runs.
                                                    plat = tab.position + 1
                                                }
                                            })
        et_search_key.onFocusChangeListener = this
        et_search_key.addTextChangedListener(this)

        // Only the keyboard's search action starts a search. Returning false leaves the event
        // unconsumed, so the keyboard may still run its default handling.
        et_search_key.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                keyWords = et_search_key.text.toString().trim()
                doSearch()
            }
            false
        }
        iv_search_clean.setOnClickListener {
            // Clearing the text also fires onTextChanged with empty text, which hides the icon as
            // well.
            et_search_key.setText("")
            iv_search_clean.visibility = View.GONE
        }
        tv_search.setOnClickListener {
            keyWords = et_search_key.text.toString().trim()
            doSearch()
        }

    }

    /**
     * 点击事件的响应
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?)
    {
        when (v?.id)
        {
            R.id.tv_search_back ->
            {
                closeSoftKeyboard()
                finish()
            }
        }
    }

    private fun doSearch()
    {
        closeSoftKeyboard()
        // Typed input is trimmed before it gets here, so a box holding only spaces shows the
        // prompt toast instead of searching.
        if (keyWords.isNullOrEmpty())
        {
            showToast("请输入你感兴趣的关键词")
        }
        else
        {
            // Only keywords not yet in the history are inserted, so repeated searches add no
            // duplicates.
            if (!search_view.hasData(keyWords))
            {
                search_view.insertData(keyWords)
                search_view.queryData("")
            }
            // The platform and keyword travel as the "plat" and "keyWords" extras. This screen is
            // not finished, so pressing back returns to it.
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putExtra("plat", plat)
            intent.putExtra("keyWords", keyWords)
            startActivity(intent)
        }
    }

    /**
     * 关闭软键盘
     */
    private fun closeSoftKeyboard()
    {
        closeKeyBord(et_search_key, applicationContext)
    }

    private fun setClearIconVisible(visible: Boolean)
    {
        if (visible)
        {
            iv_search_clean.visibility = View.VISIBLE
        }
        else
        {
            iv_search_clean.visibility = View.GONE
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean)
    {
        // The clear icon shows only while the box is focused and non-empty. onTextChanged applies
        // the same rule whenever the text changes.
        setClearIconVisible(hasFocus && et_search_key.length() > 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
    {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    {
        if (s != null)
        {
            setClearIconVisible(et_search_key.hasFocus() && s.isNotEmpty())
        }
    }

    override fun afterTextChanged(s: Editable?)
    {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    {
        // Reads the keyword from the row's android.R.id.text1 view, so history rows need a view
        // with that id. A null row view throws here.
        keyWords = view!!.findViewById<TextView>(android.R.id.text1).text.toString()
        doSearch()
    }

    override fun layoutId() = R.layout.activity_search1
    override fun start()
    {
    }

    // Empty fragment used as the content of each pager page.
    class MyFragment : Fragment()
}
