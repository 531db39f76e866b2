/*
 * Loads each thumbnail URL into a grid cell through the project's GlideImageLoader, using the
 * empty-list drawable as both placeholder and error image and rounding all four corners.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.jallevio.hshz.R
import com.jallevio.hshz.utils.DeviceUtil
import com.jallevio.hshz.utils.GlideImageLoader
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class SubShareImageAdapter(context: Context, list: ArrayList<String>, layoutId: Int) : CommonAdapter<String>(context,list,layoutId){

    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        //显示小图
        val imageView = holder.getView(R.id.sub_share_image) as ImageView
        // The 8dp radius is converted to pixels on each bind, so the rounding scales with screen
        // density, and the margin of 0 puts the corners right at the image edge.
        GlideImageLoader(mContext, data).error(R.drawable.empty_pic_list).placeholder(R.drawable.empty_pic_list).transform(RoundedCornersTransformation(DeviceUtil.dip2px(mContext, 8F), 0, RoundedCornersTransformation.CornerType.ALL)).into(imageView)
    }
}
