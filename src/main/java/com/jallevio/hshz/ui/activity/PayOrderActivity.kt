/*
 * Runs a checkout screen that charges either Alipay or WeChat Pay. The order type from the intent
 * sets the amount and title shown, and a submit click asks PayOrderPresenter for a payment sign.
 * The presenter answers through setAlipay or setWxPayReq. An Alipay result comes back as a Message
 * on mHandler and is read in handleMessage, while a WeChat success arrives as a "successWXPay"
 * event in onEvent. A success on either path ends in reduceAfterPay, which opens
 * PaySuccessActivity with the same order type and closes this screen.
 */
package com.jallevio.hshz.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.mvp.contract.PayOrderContract
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.WXPay
import com.jallevio.hshz.mvp.presenter.PayOrderPresenter
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.AliPayUtil
import com.jallevio.hshz.utils.ViewUtil
import com.jallevio.hshz.utils.WxPayUtil
import com.jallevio.hshz.view.ClearEditText2

class PayOrderActivity : BaseActivity(), PayOrderContract.View, View.OnClickListener, Handler.Callback {

    /**
     * Used as the message what passed to AliPayUtil and matched in handleMessage; both must use
     * the same value, or the Alipay result falls into the empty else branch.
     */
    var SDK_PAY_FLAG = 0
        private set
    /**
     * Created in initView on the main looper with this activity as callback, so setAlipay must not
     * run before initView.
     */
    lateinit var mHandler: Handler
    var payAmount = 0.0
    /**
     * Kept from setWxPayReq so that onEvent can later report out_trade_no and nonce_str for the
     * same payment.
     */
    private var wxPay: WXPay? = null
    /**
     * "1" and "2" select fixed prices, and any other value takes the test branch; the value is
     * also forwarded to the presenter and to PaySuccessActivity.
     */
    var orderType: String = "0"
    /**
     * 1 means Alipay (the default) and 2 means WeChat; set by the row clicks and read on submit.
     */
    var mPayType = 1

    private val mPresenter by lazy { PayOrderPresenter() }

    override fun layoutId(): Int = R.layout.activity_pay_order_layout

    override fun start() {}

    override fun showLoading() {}

    override fun dismissLoading() {}

    override fun showError(errorMsg: String, errorCode: Int) {}

    override fun initData() {
        // For example, "2" gives payAmount 2988.0, while an absent or unknown type gives 0.01.
        orderType = intent.getStringExtra("order_type")
        println(orderType)
        if (orderType == "1") {
            payAmount = 188.0
            findViewById<AppCompatTextView>(R.id.actionbar_title_tv).text = "升级店长"
        } else if (orderType == "2") {
            payAmount = 2988.0
            findViewById<AppCompatTextView>(R.id.actionbar_title_tv).text = "购买巅峰团长课程"
        } else {
            findViewById<AppCompatTextView>(R.id.actionbar_title_tv).text = "测试"
            payAmount = 0.01
        }
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.actionbar_back_tv).setOnClickListener { finish() }
        mPresenter.attachView(this)
        mHandler = Handler(Looper.getMainLooper(), this)
        findViewById<RelativeLayout>(R.id.ali_pay_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.wechat_pay_rl).setOnClickListener(this)
        findViewById<TextView>(R.id.pay_order_goods_pay_submit_tv).setOnClickListener(this)
        // Shows payAmount through the pay_order_price_text format string, so it shows whatever
        // initData has set by the time this runs.
        ViewUtil.setTextViewFormat(this, findViewById<TextView>(R.id.pay_order_pay_final_price_tv), R.string.pay_order_price_text, payAmount)
    }

    override fun setAlipay(infoBean: String?) {
        if (infoBean != null) {
            AliPayUtil.alipay(this, infoBean, mHandler, SDK_PAY_FLAG)
        }
    }

    /**
     * Casts obj to String, so each message sent to this handler must carry a String; returns false
     * whatever the branch.
     */
    override fun handleMessage(msg: Message): Boolean {
        val str = msg.obj as String
        when (msg.what) {
            SDK_PAY_FLAG -> {
                // "9000" is tested first, so a result containing both codes counts as success;
                // only the "9000" branch navigates away.
                if (str.contains("9000")) {
                    this.showToast("支付成功")
                    reduceAfterPay()
                } else if (str.contains("8000")) {
                    this.showToast("支付确认中...")
                } else {
                    this.showToast("支付失败")
                }
            }
            else -> {
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ali_pay_rl -> {
                mPayType = 1
                findViewById<CheckBox>(R.id.ali_checkBox).isChecked = true
                findViewById<CheckBox>(R.id.wechat_checkBox).isChecked = false
            }
            R.id.wechat_pay_rl -> {
                mPayType = 2
                findViewById<CheckBox>(R.id.ali_checkBox).isChecked = false
                findViewById<CheckBox>(R.id.wechat_checkBox).isChecked = true
            }
            R.id.pay_order_goods_pay_submit_tv -> {
                if (mPayType == 1) {
                    // The Alipay request sends the text typed into alipay_fee, not payAmount.
                    val fee = findViewById<ClearEditText2>(R.id.alipay_fee).text.toString()
                    mPresenter.requestAliPaySign(orderType, fee)
                } else {
                    mPresenter.requestWxPaySign(orderType, "app")
                }
            }
        }
    }

    override fun setWxPayReq(wxPay: WXPay?) {
        // Anything other than result_code "SUCCESS", including a null response, is dropped without
        // feedback, and wxPay keeps its previous value.
        if (wxPay?.result_code == "SUCCESS") {
            this.wxPay = wxPay
            WxPayUtil.getInstance(this).wxPay(wxPay?.appid, wxPay?.mch_id, wxPay?.prepay_id, wxPay?.nonce_str, wxPay?.ts, wxPay?.packageV, wxPay?.sign)
        }
    }

    fun reduceAfterPay() {
        val intent = Intent(this@PayOrderActivity, PaySuccessActivity::class.java)
        intent.putExtra("order_type", orderType)
        startActivity(intent)
        finish()
    }

    /**
     * A "successWXPay" event reports the stored order to the presenter only if setWxPayReq saved
     * one, but it navigates to the success screen either way.
     */
    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when (postResult.tag) {
            "successWXPay" -> {
                wxPay?.let {
                    mPresenter.reduceAfterPay(it.out_trade_no, it.nonce_str, "app")
                }
                reduceAfterPay()
            }
        }
    }
}
