package com.jallevio.hshz.mvp.model

/**
 * dCount : 0  邀请会员单子数
 * fCount : 0  邀请会员数
 * fansFee : 0  邀请会员总佣金
 * rebate : 0   我的返利
 * red : 0      我的红包
 * redCount : 0 领取红包总次数
 * sCount : 0   直接邀请会员数
 * tCount : 0   间接邀请会员数
 * toAlipay : 0   是否绑定支付宝 0未1绑定
 */
data class WithdrawalInfoBean(
        val dCount: Int,
        val fCount: Int,
        val fansFee: Double,
        val rebate: Double,
        val red: Double,
        val redCount: Int,
        val sCount: Int,
        val tCount: Int,
        val toAlipay: Int
)
