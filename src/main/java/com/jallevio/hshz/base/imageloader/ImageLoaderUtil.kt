package com.jallevio.hshz.base.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 图片加载
 */
object ImageLoaderUtil {

    enum class IMAGE_STYLE_TYPE {
        /**
         * 原图，磁盘缓存按 width x height 解码后的结果
         */
        IMAGE_TYPE_RESOURCE
    }

    /**
     * Loads url into imageView at width x height; listener hears about the result first.
     */
    fun displayImage(
        url: String,
        imageView: ImageView,
        type: IMAGE_STYLE_TYPE,
        listener: RequestListener<Drawable>,
        width: Int,
        height: Int
    ) {
        val options = when (type) {
            IMAGE_STYLE_TYPE.IMAGE_TYPE_RESOURCE -> RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        }
        Glide.with(imageView.context)
            .load(url)
            .apply(options.override(width, height))
            .listener(listener)
            .into(imageView)
    }
}
