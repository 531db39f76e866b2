/*
 * Holds one menu entry with its id, name, type and child SubMenus list.
 */
package com.jallevio.hshz.mvp.model.bean

data class MainMenus(
    val id: Int,
    val list: List<SubMenus>,
    val name: String,
    val type: Int
)
