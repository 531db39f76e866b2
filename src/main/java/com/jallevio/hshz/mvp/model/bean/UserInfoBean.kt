/*
 * Groups a user's avatar, nickname, role, menus, two button lists and stats into one value.
 */
package com.jallevio.hshz.mvp.model.bean

/**
 * All properties are read-only, and both hbtns and sbtns hold Hbtn elements.
 */
data class UserInfoBean(
    val avatar: String,
    val games_menus: GamesMenus,
    val hbtns: List<Hbtn>,
    val isTbAuth: Boolean,
    val main_menus: MainMenus,
    val nickName: String,
    val public_menus: List<PublicMenu>,
    val role: Int,
    val sbtns: List<Hbtn>,
    val stat: Stat
)
