package com.jallevio.hshz.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.ui.adapter.HomeCatIconAdapter

/**
 * The row of sub-category icons on top of a home category page. Each cell is a fifth of the
 * screen wide, so five show at a time and any more are reached by swiping sideways.
 */
class IconToolsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mAdapter = HomeCatIconAdapter(context)

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun initNetWorkIcon(list: ArrayList<SubCatsTab>) {
        mAdapter.setListData(list)
        mAdapter.notifyDataSetChanged()
    }
}
