/*
 * Holds one main HomeTopItem together with a list of further HomeTopItem entries.
 */
package com.jallevio.hshz.mvp.model.bean

data class CategoryBean(
    val main: HomeTopItem,
    val subList: List<HomeTopItem>
)
