/*
 * Presents a product from a Goods object: image, title, price, coupon, self-buy saving and share
 * commission. Both action buttons lead to the same place. A signed-out user goes to the login
 * screen. A signed-in user goes to GoodsDetailActivity with the Goods as an extra, and the dialog
 * closes. onCreate sets the layout before calling setListener, which looks up views in it.
 */
package com.jallevio.hshz.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.ui.activity.GoodsDetailActivity
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.utils.GlideImageLoader
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.view.LineSpacingTextView

/*
* 转链结果弹窗
* */
class TransferLinkResultDialog(context: Context, private val mGoods: Goods) : Dialog(context, R.style.common_dialog_style) {

    /**
     * Both handlers behave the same; only the signed-in path dismisses, so after a login redirect
     * the dialog stays open.
     */
    private fun setListener() {
        findViewById<Button>(R.id.btn_negative).setOnClickListener {
            if (!SysContext.isLogin()) {
                val intent = Intent(context,LoginActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, GoodsDetailActivity::class.java)

                intent.putExtra(Constants.BUNDLE_GOODS_DATA, mGoods)

                context.startActivity(intent)
                dismiss()
            }

        }


        findViewById<LinearLayout>(R.id.btn_positive).setOnClickListener {
            if (!SysContext.isLogin()) {
                val intent = Intent(context,LoginActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, GoodsDetailActivity::class.java)

                intent.putExtra(Constants.BUNDLE_GOODS_DATA, mGoods)

                context.startActivity(intent)
                dismiss()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_transform_taocode)
        window!!.setWindowAnimations(R.style.popupwindow_anim_style)

        setListener()

        // empty_pic_list serves both as the placeholder while the image loads and as the image
        // shown if loading fails.
        GlideImageLoader(context, mGoods.imageUrl).error(R.drawable.empty_pic_list)
                .placeholder(R.drawable.empty_pic_list).into(findViewById<ImageView>(R.id.image_view))

        findViewById<LineSpacingTextView>(R.id.tv_content).setText(mGoods.title)
        findViewById<Button>(R.id.btn_negative).setText("自购省¥" + mGoods.selfBuy)

        // couponAmount picks the price layout. For example, 5 shows "5元" and "券后" with quanhou,
        // and strikes through price. 0 shows "现价" with price and hides the struck-through price.
        if (mGoods.couponAmount != 0) {
            val tvMoneyFlag = findViewById<TextView>(R.id.tv_coupon_info)
            tvMoneyFlag.setText(mGoods.couponAmount.toString() + "元")

            findViewById<TextView>(R.id.tv_price_info_prefix).setText("券后")
            findViewById<TextView>(R.id.tv_price_info).setText("¥" + mGoods.quanhou)
            findViewById<TextView>(R.id.tv_strike_through_price).setText("¥" + mGoods.price)
            // Assigning flags replaces all of the paint's existing flags with the strike-through
            // flag alone.
            findViewById<TextView>(R.id.tv_strike_through_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // The coupon label is made visible only in this branch; the else branch leaves it as
            // the layout defines it.
            tvMoneyFlag.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_price_info_prefix).setText("现价")
            findViewById<TextView>( R.id.tv_price_info).setText("¥" + mGoods.price)
            findViewById<TextView>(R.id.tv_strike_through_price).visibility=View.GONE
        }
        // The commission text is set after the branch, so it appears in both cases.
        findViewById<TextView>(R.id.tv_commission).setText("分享赚¥" + mGoods.comm)

        findViewById<Button>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }
}
