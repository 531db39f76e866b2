/*
 * Holds one live stream's details as an immutable Serializable value; serializing it succeeds only
 * if every Item in items is serializable too.
 */
package com.jallevio.hshz.mvp.model.bean

import java.io.Serializable

data class LiveBean(
    val coverImg: String,
    val diggCount: String,
    val items: List<Item>,
    val liveID: Int,
    val liveUrlHls: String,
    val plat: Int,
    val title: String,
    val userName: String,
    val userPic: String,
    val viewCount: String
):Serializable
