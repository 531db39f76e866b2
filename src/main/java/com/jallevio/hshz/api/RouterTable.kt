/*
 * Holds route path strings for the test, main and Taobao live screens.
 */
package com.jallevio.hshz.api

object RouterTable {
    /**
     * 测试页面
     */
    const val TEST_VC = "/test/activity"

    /**
     * 主页
     */
    const val MAIN_VC = "/home/main"

    /**
     * 直播
     */
    const val TAOBAO_LIVE = "/taobao/live/activity"
}
