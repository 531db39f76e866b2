/*
 * Provides shared colors, text sizes, a one-dp pixel length and the price sign. Each is looked up
 * through SysContext on first read and cached in this object after that.
 */
package com.jallevio.hshz.environment.constants

import com.jallevio.hshz.R
import com.jallevio.hshz.utils.SysContext

object OveruserResources {

    /**
     * With SYNCHRONIZED, concurrent first reads run the lookup once and every later read returns
     * the stored value.
     */
    val lightBlackColor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getColor(R.color.lightBlackColor)
    }
    val lightGreyColor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getColor(R.color.lightGreyColor)
    }
    val blackColor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getColor(R.color.blackColor)
    }
    val redColor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getColor(R.color.redColor)
    }
    /**
     * Pixel length of one dp, computed on first read and not recomputed afterwards.
     */
    val sizeOneDp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.dp2px(1)
    }

    val sizePrice by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getResourceSp(R.dimen.text_price)
    }
    val sizeSmall by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getResourceSp(R.dimen.text_small)
    }
    val sizeTextBig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getResourceSp(R.dimen.text_middle)
    }
    val sizeTextMiddle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getResourceSp(R.dimen.text_middle)
    }
    /**
     * The string is fetched once, so later reads return that first value.
     */
    val textPriceSign by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SysContext.getString(R.string.priceSign)
    }
}
