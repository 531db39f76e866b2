package com.jallevio.hshz.utils

/**
 * 防止连续点击
 */
object TimeUtils {

    private const val MIN_INTERVAL = 1000L

    private var lastOperationTime = 0L

    /**
     * Like shieldDoubleClick: the first tap in each 1000 ms window passes and starts the window;
     * the taps that follow within it are frequent and report true.
     */
    @JvmStatic
    fun isFrequentOperation(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastOperationTime < MIN_INTERVAL) {
            return true
        }
        lastOperationTime = now
        return false
    }
}
