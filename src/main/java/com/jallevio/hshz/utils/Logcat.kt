package com.jallevio.hshz.utils

import android.util.Log

object Logcat {

    private const val TAG = "Logcat"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
