/*
 * Immutable sub-category tab record; catId and moduleId are Int, while industryId and parentId are
 * kept as String.
 */
package com.jallevio.hshz.mvp.model.bean

data class SubCatsTab(
    val catId: Int,
    val industryId: String,
    val moduleId: Int,
    val moduleTitle: String,
    val parentId: String,
    val parentName: String,
    val pic: String,
    val search_name: String,
    val show_name: String
)
