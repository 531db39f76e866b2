/*
 * Shows each string of the list as an image URI in a square drawee view. addData appends more URIs
 * and refreshes the whole list.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import com.jallevio.hshz.R
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class GoodsDescAdapter(context: Context, list: ArrayList<String>, layoutId: Int) : CommonAdapter<String>(context, list, layoutId){
    override fun bindData(holder: ViewHolder, data: String, position: Int) {

        val imageView = holder.getView<SimpleDraweeView>( R.id.iv_goods_desc_item )
        // An aspect ratio of 1 makes the view's height equal its width, so every image is square.
        imageView.aspectRatio = 1.00f
        imageView.setImageURI( data )

    }

    fun addData(dataList: ArrayList<String>){
        // Appends after the existing items, so nothing is replaced or deduplicated.
        mData.addAll( dataList )
        notifyDataSetChanged()
    }
}
