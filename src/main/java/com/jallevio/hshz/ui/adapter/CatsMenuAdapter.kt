/*
 * Binds each SubCatsTabC to a category row that shows its title above a nested grid of its tabs.
 * Each row's grid is three columns wide and is filled by CatsMenuSubAdapter.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.R
import com.jallevio.hshz.mvp.model.bean.SubCatsTabC
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class CatsMenuAdapter(context: Context, dataList: ArrayList<SubCatsTabC>, layoutId: Int) : CommonAdapter<SubCatsTabC>(context, dataList, layoutId) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
    override fun bindData(holder: ViewHolder, data: SubCatsTabC, position: Int) {

        val recycler= holder.getView<RecyclerView>( R.id.rv_sub_menu )

        // A new inner adapter and layout manager are built on every bind, so a recycled row always
        // shows the tabs of its current item.
        recycler.adapter = CatsMenuSubAdapter( recycler.context, data.tabs, R.layout.vh_hot_menu_item )
        recycler.layoutManager = GridLayoutManager(recycler.context, 3)
        holder.setText(R.id.tv_cats_title, data.title)
    }

}
