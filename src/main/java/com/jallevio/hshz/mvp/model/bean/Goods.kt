/*
 * Holds one goods record as an immutable data class: links, commission, coupon, price, image,
 * shop, sales and video fields. Several money values such as price stay strings, while
 * couponAmount is an Int.
 */
package com.jallevio.hshz.mvp.model.bean

import java.io.Serializable

/**
 * Serializable lets instances go through Java serialization. That also needs the actual
 * smallImages list object to be serializable.
 */
data class Goods(
    val clickUrl: String,
    val comm: String,
    val proComm: String,
    val selfBuy: String,
    val couponAmount: Int,
    val couponEnd: String,
    val couponInfo: String,
    val couponRemain: Int,
    val couponStart: String,
    val couponUrl: String,
    val imageUrl: String,
    val isPinGou: Int,
    val itemId: Long,
    val spuId: Long,
    val pingouTmCount: Int,
    val price: String,
    val qrUrl: String,
    val quanhou: String,
    val smallImages: List<String>,
    val title: String,
    val tkl: String,
    val shopTitle: String,
    val pddSalesTip: String,
    val userType: Int,
    val venderId: Int,
    val volume: Int,
    val vid: Int,
    val video_url: String,
    val cover_url: String
): Serializable
