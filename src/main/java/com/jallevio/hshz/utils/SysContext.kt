package com.jallevio.hshz.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.mvp.model.bean.PostResult
import org.greenrobot.eventbus.EventBus

/**
 * The application and what the app reads through it; MyApplication sets app first thing.
 */
object SysContext {

    lateinit var app: Application

    val resources: Resources
        get() = app.resources

    val statusBarHeight: Int
        @JvmName("statusBarHeight") get() = getStatusBarHeight()

    fun getStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isLogin(): Boolean = UserUtil.getUserBean(app) != null

    /**
     * Clears the signed-in user and the session cookie, then tells the screens ("successLogout").
     */
    fun signOut(activity: Activity) {
        UserUtil.clear(activity)
        activity.getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE).edit().remove("cookie").apply()
        EventBus.getDefault().post(PostResult().apply { tag = "successLogout" })
    }

    /**
     * Lays the activity's content under a transparent status bar, with dark icons when dark is true.
     */
    fun makeNavigationTransparent(activity: Activity, dark: Boolean) {
        activity.window.statusBarColor = 0
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    fun checkPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED

    fun checkSDKVersion(version: Int): Boolean = Build.VERSION.SDK_INT >= version

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(app, id)

    fun getString(@StringRes id: Int): String = app.getString(id)

    fun dp2px(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    fun getResourceSp(@DimenRes id: Int): Float = resources.getDimension(id)
}
