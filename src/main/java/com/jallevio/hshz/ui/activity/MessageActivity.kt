/*
 * Inflates activity_message and wires only its back button, which closes the screen. initData and
 * start are empty, so nothing is loaded.
 */
package com.jallevio.hshz.ui.activity

import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity

/**
 * 消息列表：没有消息的来源，只显示空列表的提示
 */
class MessageActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_message

    override fun initData() {}

    override fun initView() {
        findViewById<TextView>(R.id.actionbar_back_tv).setOnClickListener { finish() }
    }

    override fun start() {}
}
