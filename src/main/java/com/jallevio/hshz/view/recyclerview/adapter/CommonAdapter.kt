package com.jallevio.hshz.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.hshz.view.recyclerview.ViewHolder

/**
 * Adapter for lists whose rows all use one layout. Subclasses fill a row in bindData; mData is the
 * list shown, and replacing or changing it needs a notify call.
 */
abstract class CommonAdapter<T>(protected var mContext: Context, protected var mData: ArrayList<T>, private val mLayoutId: Int) :
        RecyclerView.Adapter<ViewHolder>() {

    protected var mInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mInflater.inflate(mLayoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}
