/*
 * Splash settings holder that implements Serializable, so instances can go through Java object
 * serialization.
 */
package com.jallevio.hshz.mvp.model.bean

import java.io.Serializable

data class SplashItem(
        val display: Boolean,
        val isLogin: Int,
        val launchImage: String,
        val launchUrl: String,
        val retainTime: Int
) :Serializable
