/*
 * Wraps an Int code, a message string and a Data payload.
 */
package com.jallevio.hshz.mvp.model.bean

data class Shop(
    val code: Int,
    val `data`: Data,
    val msg: String
)
