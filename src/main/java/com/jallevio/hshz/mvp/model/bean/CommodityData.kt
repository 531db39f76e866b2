/*
 * Holds one record of commodity and sale-session values, with a nested list of Commodity entries
 * and mostly untyped fields.
 */
package com.jallevio.hshz.mvp.model.bean

/**
 * Being a data class, it gets equals, hashCode, toString and copy built from every constructor
 * property. Only batch, buyStatus, second, sessionTime and commodityList have concrete types, so
 * callers must cast the other fields.
 */
data class CommodityData(
    val allCount: Any,
    val batch: Int,
    val buyPercent: Any,
    val buyStatus: Int,
    val commissionAmount: Any,
    val commissionRate: Any,
    val commodityId: Any,
    val commodityImg: Any,
    val commodityList: List<Commodity>,
    val commodityName: Any,
    val commodityStatus: Any,
    val commodityType: Any,
    val couponAmount: Any,
    val createdTime: Any,
    val creatorId: Any,
    val fastBuyCommodityType: Any,
    val id: Any,
    val minId: Any,
    val originalAmount: Any,
    val platformType: Any,
    val priceDiscount: Any,
    val realPrice: Any,
    val remindStatus: Any,
    val residueCount: Any,
    val second: Int,
    val sessionTime: String,
    val shoppingCount: Any,
    val shoppingDate: Any,
    val shoppingTimeEnd: Any,
    val shoppingTimeStart: Any,
    val sort: Any,
    val updateId: Any,
    val updateTime: Any
)
