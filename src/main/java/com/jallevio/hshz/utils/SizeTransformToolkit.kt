package com.jallevio.hshz.utils

/**
 * 设计稿尺寸换算：设计宽度 designWidth 上的尺寸换成目标宽度 targetWidth 上的尺寸
 */
class SizeTransformToolkit(private val designWidth: Float, private val targetWidth: Float) {

    fun getSize(size: Float): Float {
        return size * targetWidth / designWidth
    }
}
