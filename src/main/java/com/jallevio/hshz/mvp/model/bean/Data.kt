/*
 * Holds one shop's record: seller and shop identity, counts, credit and rating figures, colour and
 * image settings, and lists of entrances and evaluations.
 */
package com.jallevio.hshz.mvp.model.bean

/**
 * As a data class, equality, hashCode, toString, copy and componentN cover all these properties;
 * every one is a non-null val, and counts and percentages are kept as String rather than numbers.
 */
data class Data(
    val allItemCount: String,
    val atmophereMask: Boolean,
    val atmosphereColor: String,
    val atmosphereImg: String,
    val atmosphereMaskColor: String,
    val certIcon: String,
    val certText: String,
    val creditLevel: String,
    val creditLevelIcon: String,
    val entranceList: List<Entrance>,
    val evaluates: List<Evaluate>,
    val evaluates2: List<Evaluates2>,
    val fans: String,
    val fbt2User: String,
    val goodRatePercentage: String,
    val isShowCertIcon: Boolean,
    val newItemCount: String,
    val sellerNick: String,
    val sellerType: String,
    val shopCard: String,
    val shopIcon: String,
    val shopId: String,
    val shopName: String,
    val shopTextColor: String,
    val shopType: String,
    val shopUrl: String,
    val shopVersion: String,
    val showShopLinkIcon: Boolean,
    val simpleShopDOStatus: String,
    val starts: String,
    val taoShopUrl: String,
    val userId: String
)
