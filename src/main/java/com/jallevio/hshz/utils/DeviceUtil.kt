package com.jallevio.hshz.utils

import android.content.Context

/**
 * 设备尺寸工具
 */
object DeviceUtil {

    /**
     * dp 转 px，加 0.5 四舍五入，与 View.dip2px 相同
     */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context!!.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 屏幕宽度（px）
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
