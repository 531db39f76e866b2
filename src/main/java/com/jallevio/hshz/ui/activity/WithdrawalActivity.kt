/*
 * Shows the withdrawable balance, lets the user choose a payout channel and save an Alipay
 * account, and submits withdrawals through WithdrawalPresent. initData attaches this view and asks
 * the presenter for the account and the balance. The presenter answers through renderData,
 * getWdInfoSuccess, saveAccountSuccess and doWithdrawalSuccess. Those callbacks and the click
 * handlers in initView share three fields: hasAlipayAccount, total and wdToAlipay. The submit
 * button reads all three to decide between a dialog and a withdrawal request.
 */
package com.jallevio.hshz.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.mvp.contract.WithdrawalContract
import com.jallevio.hshz.mvp.model.AlipayAccount
import com.jallevio.hshz.mvp.model.WithdrawalInfoBean
import com.jallevio.hshz.mvp.presenter.WithdrawalPresent
import com.jallevio.hshz.setSize
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.web.MyWebviewActivity
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_tixian.*

class WithdrawalActivity : BaseActivity(), WithdrawalContract.View {

    // Becomes true once the loaded account is non-blank or a save succeeds, and nothing in this
    // class resets it. The submit button checks it only for the Alipay channel.
    private var hasAlipayAccount: Boolean = false

    // Sum of the three balance parts from getWdInfoSuccess; it stays 0.0 until that callback runs.
    private var total: Double = 0.0

    private val mPresenter: WithdrawalPresent by lazy { WithdrawalPresent() }

    private  var wdToAlipay = 1  //1 支付宝 0 微信

    override fun layoutId(): Int = R.layout.activity_tixian

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun dismissLoading() {

    }

    override fun doWithdrawalSuccess() {
        showToast("提现成功")
        finish()
    }

    override fun getWdInfoSuccess(withdrawalInfoBean: WithdrawalInfoBean) {
        // Each part is converted to Double before adding; the sum is shown with at most two
        // decimals and no trailing zeros, so 12.5 shows "12.5" and 3.0 shows "3".
        total = withdrawalInfoBean.rebate.toDouble() + withdrawalInfoBean.fansFee.toDouble() + withdrawalInfoBean.red.toDouble()
        findViewById<TextView>(R.id.tv_tixian).setText(DecimalFormat("#.##").format(total))
    }


    override fun renderData(alipayAccount: AlipayAccount) {
        // A blank account string reveals the account and name input rows and the save button. The
        // shown code never hides these rows again, so they stay visible after a successful save.
        if (alipayAccount.alipay != "") {
            hasAlipayAccount = true
        } else {
            rl_alipay.visibility = View.VISIBLE
            rl_alipay_name.visibility = View.VISIBLE
            tv_save.visibility = View.VISIBLE
        }
    }

    override fun saveAccountSuccess() {
        showToast("保存成功")
        // Lets the next Alipay withdrawal go through without the save-first dialog.
        hasAlipayAccount = true
    }

    override fun showLoading() {

    }

    override fun start() {

    }

    override fun setLogout() {
        SysContext.signOut(this)
    }

    override fun initData() {
        // Attaching comes first so the view is registered before either request is sent.
        mPresenter.attachView( this )
        mPresenter.requestData()
        mPresenter.getWdInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        SysContext.makeNavigationTransparent(this, true)
        topGuide.setSize(height = SysContext.getStatusBarHeight())
        zhangdan.setOnClickListener {
            val intent = Intent(this, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://mp.shop.example/withdrawal.html")
            intent.putExtra("title", "提现记录")
            startActivity(intent)
        }
        // Choosing a channel sets wdToAlipay and swaps the two check icons, so exactly one icon
        // shows as selected.
        rl_zfb.setOnClickListener{
            wdToAlipay = 1
            iv_wx_check.setImageResource(R.mipmap.hrz_tiyan_buy_noramal)
            iv_zfb_check.setImageResource(R.mipmap.hrz_activity_tixian_select)
        }
        rl_wx.setOnClickListener{
            wdToAlipay = 0
            iv_zfb_check.setImageResource(R.mipmap.hrz_tiyan_buy_noramal)
            iv_wx_check.setImageResource(R.mipmap.hrz_activity_tixian_select)
        }
        tv_save.setOnClickListener {
            val zfb = findViewById<EditText>( R.id.et_zfb ).text.toString()
            val name = findViewById<EditText>( R.id.et_zfb_name ).text.toString()
            // The save runs only when both fields hold text; otherwise the click does nothing and
            // hasAlipayAccount is unchanged.
            if(!TextUtils.isEmpty(zfb) && !TextUtils.isEmpty(name))
                mPresenter.saveAlipayAccount(zfb, name)
        }
        back.setOnClickListener { finish() }

        // Shows total as it stands when initView runs; getWdInfoSuccess overwrites this text when
        // the balance arrives.
        tv_tixian.setText(DecimalFormat("#.##").format(total))

        tv_subtixian.setOnClickListener{
            // At least 1, so a balance below 1, or a total not yet loaded, gets the minimum-amount dialog.
            if(total >= 1){
                // Only the Alipay channel needs a saved account. For example, with total 5.2 and
                // no account, channel 1 shows the dialog while channel 0 calls doWithdrawal. The
                // request is given no amount.
                if(wdToAlipay == 1){//支付宝
                    if(hasAlipayAccount)
                        mPresenter.doWithdrawal()
                    else PopupDialog.create(this, null, "请先填写支付宝账号保存", "确定", object : View.OnClickListener{override fun onClick(v: View) {}}) .show()
                }else{
                    mPresenter.doWithdrawal()
                }
            } else {
                PopupDialog.create(this, null, "可提现至少1元", "确定", object : View.OnClickListener{override fun onClick(v: View) {}}) .show()
            }
        }
    }
}
