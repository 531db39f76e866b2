package com.jallevio.hshz.utils

/**
 * 已保存海报、图片的文件路径，分享时逐个取出，分享后清空
 */
class PosterXQImgCache private constructor() {

    val imgCache: MutableList<String> = ArrayList()

    fun setImgCache(path: String) {
        imgCache.add(path)
    }

    /**
     * 只清空路径，已保存的文件保留在相册目录
     */
    fun removeImgCache() {
        imgCache.clear()
    }

    companion object {
        private val instance = PosterXQImgCache()

        @JvmStatic
        fun getInstance(): PosterXQImgCache = instance
    }
}
