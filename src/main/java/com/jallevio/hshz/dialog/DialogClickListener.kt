/*
 * Callbacks a dialog fires when its cancel or confirm button is pressed.
 */
package com.jallevio.hshz.dialog

/**
 * 通用弹窗点击事件
 */
interface DialogClickListener {
    fun onCancel()
    fun onSure()
}
