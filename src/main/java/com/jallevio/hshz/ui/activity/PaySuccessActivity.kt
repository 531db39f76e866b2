/*
 * Shows the screen after a payment. For order type "1" or "2" it gives the saved user a new role
 * and posts it on EventBus so that subscribers can react.
 */
package com.jallevio.hshz.ui.activity

import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.utils.UserUtil

import org.greenrobot.eventbus.EventBus

class PaySuccessActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_pay_success

    override fun start() {}

    /**
     * Type "1" sets role 2 and posts the tag "successShopper", and "2" sets role 3 and posts
     * "successLeader". Any other or missing type posts nothing. If getUserBean returns null, the
     * event is still posted with a null result.
     */
    override fun initData() {
        val type = intent.getStringExtra("order_type")
        if (type == "1") {
            val postResult = PostResult()
            postResult.tag = "successShopper"
            val userBean = UserUtil.getUserBean(this)
            userBean?.role = 2
            postResult.result = userBean
            EventBus.getDefault().post(postResult)
        } else if (type == "2") {
            val postResult = PostResult()
            postResult.tag = "successLeader"
            val userBean = UserUtil.getUserBean(this)
            userBean?.role = 3
            postResult.result = userBean
            EventBus.getDefault().post(postResult)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.back_home).setOnClickListener { finish() }
    }
}
