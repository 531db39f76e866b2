package com.jallevio.hshz.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

/**
 * 图片加载：GlideImageLoader(context, url).error(..).placeholder(..).transform(..).into(imageView)
 */
class GlideImageLoader(private val context: Context?, private val url: String?) {

    private var options = RequestOptions()

    fun error(@DrawableRes resId: Int): GlideImageLoader {
        options = options.error(resId)
        return this
    }

    fun placeholder(@DrawableRes resId: Int): GlideImageLoader {
        options = options.placeholder(resId)
        return this
    }

    fun transform(transformation: Transformation<Bitmap>): GlideImageLoader {
        options = options.transform(transformation)
        return this
    }

    /**
     * Without a context (a detached fragment) or an ImageView nothing is loaded.
     */
    fun into(imageView: ImageView?) {
        if (context == null || imageView == null) {
            return
        }
        Glide.with(context).load(url).apply(options).into(imageView)
    }
}
