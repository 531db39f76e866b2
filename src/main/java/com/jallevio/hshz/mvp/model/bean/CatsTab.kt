/*
 * Immutable parent id and name pair, marked Serializable so Java serialization can write it.
 */
package com.jallevio.hshz.mvp.model.bean

import java.io.Serializable

data class CatsTab(
    val parentId:String,
    val parentName:String
):Serializable
