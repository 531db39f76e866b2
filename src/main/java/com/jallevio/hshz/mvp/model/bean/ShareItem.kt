/*
 * Share entry that keeps counts and flags as strings, plus a ShareImageInfo list.
 */
package com.jallevio.hshz.mvp.model.bean

data class ShareItem(
    val content: String,
    val icon: String,
    val id: String,
    val isTop: String,
    val list: List<ShareImageInfo>,
    val nick: String,
    val publishTime: String,
    val shareCount: String
)
