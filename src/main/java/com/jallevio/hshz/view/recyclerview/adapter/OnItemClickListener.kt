/*
 * Callback for an item click, given nullable data and position.
 */
package com.jallevio.hshz.view.recyclerview.adapter

interface OnItemClickListener {
    fun onItemClick(data: Any?, position: Int)
}
