/*
 * Holds a menu with its id, name, type and child SubMenus list.
 */
package com.jallevio.hshz.mvp.model.bean

data class PublicMenu(
    val id: Int,
    val list: List<SubMenus>,
    val name: String,
    val type: Int
)
