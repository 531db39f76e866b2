package com.jallevio.hshz.utils

import android.content.Context

object DisplayManager {

    /**
     * dp 转 px；没有 context 时返回 null
     */
    fun dip2px(context: Context?, dpValue: Float): Int? {
        context ?: return null
        return DeviceUtil.dip2px(context, dpValue)
    }
}
