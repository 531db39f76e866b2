/*
 * Groups HomeTopItem entries into three lists plus one floatWindow; the two flags are Strings.
 */
package com.jallevio.hshz.mvp.model.bean

data class HomeTopItemData(
    val bannerlist: List<HomeTopItem>,
    val buttonslist: List<HomeTopItem>,
    val floatBanner: List<HomeTopItem>,
    val floatBannerFlag: String,
    val floatWindow: HomeTopItem,
    val floatWindowFlag: String
)
