package com.jallevio.hshz.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 检查应用是否安装
 */
object CheckApkExist {

    fun check(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
