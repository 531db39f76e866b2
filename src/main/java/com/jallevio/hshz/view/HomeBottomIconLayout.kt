package com.jallevio.hshz.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.mvp.model.bean.HomeTopItem
import com.jallevio.hshz.ui.adapter.HomeButtonIconAdapter

/**
 * The home page's row of entry icons. Each cell is a fifth of the screen wide, so five show at a
 * time and any more are reached by swiping sideways.
 */
class HomeBottomIconLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mAdapter = HomeButtonIconAdapter(context)

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun initNetWorkIcon(list: List<HomeTopItem>) {
        mAdapter.setListData(list)
        mAdapter.notifyDataSetChanged()
    }
}
