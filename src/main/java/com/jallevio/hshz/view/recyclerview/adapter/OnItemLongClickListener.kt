/*
 * Callback for an item long click, given data and position, returning a Boolean.
 */
package com.jallevio.hshz.view.recyclerview.adapter

interface OnItemLongClickListener {
    fun onItemLongClick(data: Any?, position: Int): Boolean
}
