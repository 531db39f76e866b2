package com.jallevio.hshz.utils

import android.util.Log

object LogUtils {

    private const val TAG = "cimzzz"

    fun cimzzz(msg: String) {
        Log.d(TAG, msg)
    }
}
