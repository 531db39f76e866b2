/*
 * Binds goods into list cells showing a platform badge, coupon, original and post-coupon prices,
 * monthly sales, shop name and two commission figures, and opens the detail screen on tap. Which
 * badge and which sales figure appear depends on userType. The coupon row shows only for a
 * non-zero couponAmount. Callers replace the list with initData or extend it with addData, and
 * both redraw every row.
 */
package com.jallevio.hshz.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.component_video.R
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.ui.activity.GoodsDetailActivity
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class ListAdapter(context: Context,
                  dataList: ArrayList<Goods>,
                  layoutId: Int) :
        CommonAdapter<Goods>(context, dataList, layoutId) {

    override fun bindData(holder: ViewHolder, data: Goods, position: Int) {
        holder.setText(R.id.tv_title, data.title)
        // Codes 0, 1, 99 and 100 each pick their own badge. Any other value falls back to the
        // badge used for 0.
        when (data.userType) {
            0 -> holder.getView<ImageView>(R.id.plat_img).setImageResource(com.jallevio.hshz.R.mipmap.hrz_tbj)
            1 -> holder.getView<ImageView>(R.id.plat_img).setImageResource(com.jallevio.hshz.R.mipmap.hrz_tmj)
            99 -> holder.getView<ImageView>(R.id.plat_img).setImageResource(com.jallevio.hshz.R.mipmap.hrz_seach_jd_smal_icon)
            100 -> holder.getView<ImageView>(R.id.plat_img).setImageResource(com.jallevio.hshz.R.mipmap.pdd_small_icon)
            else -> holder.getView<ImageView>(R.id.plat_img).setImageResource(com.jallevio.hshz.R.mipmap.hrz_tbj)
        }

        // A zero coupon hides the whole coupon row. Otherwise the amount gets the coupon suffix,
        // so 5 shows as 5元券.
        if (data.couponAmount == 0) {
            holder.setViewVisibility(com.jallevio.hshz.R.id.ll_reduce_price, View.GONE)
        } else {
            holder.setViewVisibility(com.jallevio.hshz.R.id.ll_reduce_price, View.VISIBLE)
            holder.setText(R.id.reduce_price_value_tv, data.couponAmount.toString() + "元券")
        }
        holder.setText(R.id.tv_coupon_value, "原价：" + data.price)
        // Type 100 shows its pddSalesTip text as is. Every other type formats the raw volume
        // through AppUtils.getIVolume.
        if (data.userType == 100) {
            holder.setText(R.id.tv_volume, "月销：" + data.pddSalesTip)
        } else {
            holder.setText(R.id.tv_volume, "月销：" + AppUtils.getIVolume(data.volume))
        }
        holder.setText(com.jallevio.hshz.R.id.tv_deposit, data.shopTitle)
        holder.setText(com.jallevio.hshz.R.id.tv_coupon_price, data.quanhou)
        holder.setText(com.jallevio.hshz.R.id.tv_brokerage, "¥" + data.comm)
        holder.setText(com.jallevio.hshz.R.id.tv_share_earn, "¥" + data.proComm)
        var sdv = holder.getView<SimpleDraweeView>(com.jallevio.hshz.R.id.sdv_image)
        sdv.setImageURI(AppUtils.addHttp(data.imageUrl))
        holder.setOnItemClickListener(View.OnClickListener {

            // While logged out, a tap only opens LoginActivity. When logged in, the whole Goods
            // object goes to GoodsDetailActivity under Constants.BUNDLE_GOODS_DATA. Both branches
            // need mContext to be an Activity for the cast.
            if(!SysContext.isLogin()){
                var intent = Intent(mContext as Activity, LoginActivity::class.java)
                mContext.startActivity(intent)
            }else{
                var intent = Intent(mContext as Activity, GoodsDetailActivity::class.java)
                intent.putExtra(Constants.BUNDLE_GOODS_DATA, data)
                mContext.startActivity(intent)
            }

        })
    }

    /**
     * Clears before adding, so the adapter ends up holding exactly dataList. notifyDataSetChanged
     * then rebinds every visible row.
     */
    fun initData(dataList: ArrayList<Goods>) {
        mData.clear()
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Appends to the current rows, so a page passed twice appears twice.
     */
    fun addData(dataList: ArrayList<Goods>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }
}
