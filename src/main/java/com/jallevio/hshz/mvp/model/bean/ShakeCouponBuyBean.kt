/*
 * Immutable holder of four strings, with data-class equality, hashing and copy.
 */
package com.jallevio.hshz.mvp.model.bean

data class ShakeCouponBuyBean(
    val title: String,
    val nickname: String,
    val avatar: String,
    val action: String
)
