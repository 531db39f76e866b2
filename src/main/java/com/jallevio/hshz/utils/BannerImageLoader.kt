package com.jallevio.hshz.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 首页轮播图的图片加载
 */
class BannerImageLoader {

    fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
