/*
 * Serializable value holding an item's id, picture, plat, price string and title.
 */
package com.jallevio.hshz.mvp.model.bean

import java.io.Serializable

data class Item(
    val itemId:String,
    val itemPic:String,
    val plat:Int,
    val price:String,
    val title:String
):Serializable
