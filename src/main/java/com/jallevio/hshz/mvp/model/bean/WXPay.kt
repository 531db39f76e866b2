/*
 * A plain data holder of twelve string fields for a payment response, with the value equality,
 * hashCode and copy that a data class generates.
 */
package com.jallevio.hshz.mvp.model.bean

data class WXPay(
        val appid: String,
        val mch_id: String,
        val nonce_str: String,
        val out_trade_no: String,
        val prepay_id: String,
        val result_code: String,
        val return_code: String,
        val return_msg: String,
        val sign: String,
        val packageV: String,
        val trade_type: String,
        val ts: String
)
