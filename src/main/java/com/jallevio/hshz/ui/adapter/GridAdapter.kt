/*
 * Binds each Goods to a product card. The card shows the title, a platform icon, an optional
 * coupon badge, the prices, monthly sales, the shop name, both commissions and the image. A tap on
 * a card opens the login screen if no user is logged in, otherwise the goods detail screen.
 * isRecommend is fixed per adapter and hides the share, coupon and commission areas on every card.
 * initData replaces the list and addData appends to it.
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

class GridAdapter(context: Context, dataList: ArrayList<Goods>, layoutId: Int,val isRecommend: Boolean) : CommonAdapter<Goods>(context, dataList, layoutId){


    override fun bindData(holder: ViewHolder, data: Goods , position: Int) {
        // tv_title is resolved through the imported component_video R; every other id here uses
        // com.jallevio.hshz.R.
        holder.setText( R.id.tv_title, data.title)

        // userType values 0, 1, 99 and 100 each pick their own icon; any other value falls back to
        // the same icon as 0.
        when (data.userType){
            0->{
                holder.getView<ImageView>( com.jallevio.hshz.R.id.iv_type ).setImageResource( com.jallevio.hshz.R.mipmap.hrz_tbj )
            }
            1->{
                holder.getView<ImageView>( com.jallevio.hshz.R.id.iv_type ).setImageResource( com.jallevio.hshz.R.mipmap.hrz_tmj )
            }
            99->{
                holder.getView<ImageView>( com.jallevio.hshz.R.id.iv_type ).setImageResource( com.jallevio.hshz.R.mipmap.hrz_seach_jd_smal_icon )
            }
            100->{
                holder.getView<ImageView>( com.jallevio.hshz.R.id.iv_type ).setImageResource( com.jallevio.hshz.R.mipmap.pdd_small_icon )
            }
            else -> holder.getView<ImageView>( com.jallevio.hshz.R.id.iv_type ).setImageResource( com.jallevio.hshz.R.mipmap.hrz_tbj )
        }

        // The badge is set visible in the non-zero case as well as hidden in the zero case, so a
        // recycled card hidden for one item reappears for the next. For example, couponAmount 5
        // shows "5元券".
        if(data.couponAmount == 0){
            holder.setViewVisibility(com.jallevio.hshz.R.id.ll_reduce_price,View.GONE)
        }else{
            holder.setViewVisibility(com.jallevio.hshz.R.id.ll_reduce_price,View.VISIBLE)

            holder.setText( com.jallevio.hshz.R.id.tv_reduce_price, data.couponAmount.toString() +"元券" )
        }

        holder.setText(com.jallevio.hshz.R.id.tv_market_price,  "原价：" + data.price)
        // The raw volume is formatted by AppUtils.getIVolume before the label is prefixed.
        holder.setText(com.jallevio.hshz.R.id.tv_vilume,  "月销：" + AppUtils.getIVolume(data.volume))

        holder.setText(com.jallevio.hshz.R.id.tv_coupon_price,  data.quanhou.toString())
        holder.setText(com.jallevio.hshz.R.id.tv_goods_shop_title,  data.shopTitle)
        holder.setText(com.jallevio.hshz.R.id.tv_share,   "¥"+  data.comm)
        holder.setText(com.jallevio.hshz.R.id.tv_upgrade_earn,   "¥"+ data.proComm)
        // The image URL passes through AppUtils.addHttp before loading.
        holder.getView<SimpleDraweeView>( com.jallevio.hshz.R.id.sdv_image ).setImageURI(AppUtils.addHttp( data.imageUrl ))

        holder.setOnItemClickListener( View.OnClickListener {
            // A logged-out tap opens LoginActivity without the goods, and the return ends the
            // listener there.
            if(!SysContext.isLogin()){
                val intent = Intent( mContext as Activity, LoginActivity::class.java )
                mContext.startActivity( intent )
                return@OnClickListener
            } else {
                val intent = Intent( mContext as Activity, GoodsDetailActivity::class.java )
                // The whole Goods object travels as an extra under Constants.BUNDLE_GOODS_DATA.
                intent.putExtra( Constants.BUNDLE_GOODS_DATA, data)
                mContext.startActivity( intent )
            }

        } )

        // The shown code never sets these three areas back to visible, which holds because
        // isRecommend is a val fixed for the adapter's life.
        if(isRecommend) {
            holder.setViewVisibility( com.jallevio.hshz.R.id.rl_share_and_earn_ly, View.GONE )
            holder.setViewVisibility( com.jallevio.hshz.R.id.rl_quan, View.GONE )
            holder.setViewVisibility( com.jallevio.hshz.R.id.rl_share_comm, View.GONE )
        }

    }

    fun initData(dataList: ArrayList<Goods>){
        // Clearing first makes this a replacement, where addData below keeps the current items.
        mData.clear()
        mData.addAll( dataList )
        notifyDataSetChanged()
    }

    fun addData(dataList: ArrayList<Goods>){
        mData.addAll( dataList )
        notifyDataSetChanged()
    }


}
