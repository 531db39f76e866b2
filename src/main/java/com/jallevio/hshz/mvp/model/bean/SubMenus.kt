/*
 * Immutable menu entry holding a description, icon, name and url_schema, all as non-null Strings.
 */
package com.jallevio.hshz.mvp.model.bean

data class SubMenus(
    val desc: String,
    val icon: String,
    val name: String,
    val url_schema: String
)
