/*
 * Maps an item and its position to a layout resource id.
 */
package com.jallevio.hshz.view.recyclerview

interface MultipleType<T> {
    fun getLayoutId(item: T, position: Int): Int
}
