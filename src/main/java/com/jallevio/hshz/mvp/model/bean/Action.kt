/*
 * Pairs a string key with a Params value as one immutable data record.
 */
package com.jallevio.hshz.mvp.model.bean

data class Action(
    val key: String,
    val params: Params
)
