/*
 * Holds an avatar string together with its desc text as one immutable value.
 */
package com.jallevio.hshz.mvp.model.bean

data class Random(val avatar: String,
                  val desc: String)
