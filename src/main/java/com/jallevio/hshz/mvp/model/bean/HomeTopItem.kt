/*
 * Holds one entry's title, thumbnail, link, share fields and integer flags, all declared non-null.
 */
package com.jallevio.hshz.mvp.model.bean

/**
 * As a data class, equality compares every field.
 */
data class HomeTopItem(
    val displayType: Int,
    val extra: String,
    val isValid: Int,
    val linkurl: String,
    val platform: Int,
    val shareLinkurl: String,
    val shareText: String,
    val shareThumb: String,
    val shareTitle: String,
    val thumb: String,
    val title: String,
    val openType: String,
    val needLogin: Int        //判断是否需要登录
)
