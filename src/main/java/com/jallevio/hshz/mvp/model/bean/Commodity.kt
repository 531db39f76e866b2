/*
 * Holds one commodity record as read-only values, with amounts as Double, ids and times mostly as
 * String or Int, and many fields typed Any so they accept any non-null value.
 */
package com.jallevio.hshz.mvp.model.bean

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property, so
 * instances match only when all fields, including the Any-typed ones, are equal.
 */
data class Commodity(
    val allCount: Int,
    val batch: Int,
    val buyPercent: Any,
    val buyStatus: Any,
    val commissionAmount: Any,
    val commissionRate: Double,
    val commodityId: String,
    val commodityImg: String,
    val commodityList: Any,
    val commodityName: String,
    val commodityStatus: Any,
    val commodityType: Int,
    val couponAmount: Double,
    val createdTime: String,
    val creatorId: Int,
    val fastBuyCommodityType: Any,
    val id: Int,
    val minId: Any,
    val originalAmount: Double,
    val platformType: Int,
    val priceDiscount: Any,
    val realPrice: Double,
    val remindStatus: Int,
    val residueCount: Any,
    val second: Any,
    val sessionTime: Any,
    val shoppingCount: Int,
    val shoppingDate: String,
    val shoppingTimeEnd: Any,
    val shoppingTimeStart: Any,
    val sort: Int,
    val updateId: Any,
    val updateTime: String
)
