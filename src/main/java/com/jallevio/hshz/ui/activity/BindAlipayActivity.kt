/*
 * Shows the activity_input_alipay layout through BaseActivity, leaving its data, view and start
 * hooks empty.
 */
package com.jallevio.hshz.ui.activity

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity

class BindAlipayActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
    }

    override fun start() {
    }

    override fun layoutId(): Int = R.layout.activity_input_alipay
}
