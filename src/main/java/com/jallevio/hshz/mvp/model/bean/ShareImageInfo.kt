/*
 * Immutable holder of three strings, nested inside each ShareItem's list.
 */
package com.jallevio.hshz.mvp.model.bean

data class ShareImageInfo(
    val h: String,
    val smallImg: String,
    val w: String
)
