/*
 * Displays the activity_income_list screen with a dark status bar and a toolbar titled "收入榜单"
 * whose left icon finishes the activity.
 */
package com.jallevio.hshz.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.utils.StatusBarUtil

class TopActivity : BaseActivity() {

    override fun initView() {
        StatusBarUtil.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Pads the toolbar so its content sits below the status bar.
        StatusBarUtil.setPaddingSmart(this, toolbar)
        val title = findViewById<TextView>(R.id.toolbar_title)
        title?.text = "收入榜单"
        val backBtn = findViewById<ImageView>(R.id.toolbar_left_icon)
        backBtn.setOnClickListener { finish() }
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_income_list
    }

    override fun start() {

    }
}
