/*
 * Immutable menu record with an id, name, integer type and a nested list of SubMenus.
 */
package com.jallevio.hshz.mvp.model.bean

data class GamesMenus(
    val id: Int,
    val list: List<SubMenus>,
    val name: String,
    val type: Int
)
