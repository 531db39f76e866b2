/*
 * Wraps any payload of type T with an integer code and msg text.
 */
package com.jallevio.hshz.mvp.model.bean

data class Resps<T>(val code: Int,
                    val data: T,
                    val msg: String)
