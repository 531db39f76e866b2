package com.jallevio.hshz.utils

import android.app.Activity
import android.view.View

/**
 * 沉浸式状态栏
 */
object StatusBarUtil {

    /**
     * 状态栏透明、图标变深色，内容画到状态栏下面
     */
    fun darkMode(activity: Activity) {
        SysContext.makeNavigationTransparent(activity, true)
    }

    /**
     * 给 view 顶部加上状态栏高度的 padding；固定高度的 view 同时加高，内容不被挤压
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val statusBarHeight = SysContext.getStatusBarHeight()
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}
