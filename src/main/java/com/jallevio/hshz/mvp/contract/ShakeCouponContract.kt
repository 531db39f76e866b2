package com.jallevio.hshz.mvp.contract

import android.graphics.Bitmap
import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean

/**
 * Declares the View and Presenter for the shake-coupon screen. Its QR code and barrage requests
 * match those in LivePlayContract. Here the list request takes offset, mid and cattype, and the
 * View receives Goods rather than LiveBean items.
 */
interface ShakeCouponContract {

    interface View : IBaseView{

        fun setData(goodsList: ArrayList<Goods>)
        fun setQrCode(bitmap: Bitmap)
        fun setDanmaku(danmakuList: ArrayList<ShakeCouponBuyBean>)

    }

    interface Presenter : IPresenter<View>{
        fun requestHomeOtherListVideo(offset: Int,mid:String,cattype:Int)
        fun genQrCode(scene: String,pageID:String,width:String)
        fun requestShakeCouponBarrageList(vid: Int)
    }
}
