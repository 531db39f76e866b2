package com.jallevio.hshz.mvp.contract

import android.graphics.Bitmap
import com.jallevio.hshz.base.IBaseView
import com.jallevio.hshz.base.IPresenter
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean

/**
 * Declares the View and Presenter for live playback. The Presenter loads LiveBean lists by offset
 * and mid, builds a QR code from scene, pageID and width strings, and fetches barrage entries by
 * an Int vid. The View receives these as a list, a Bitmap and ShakeCouponBuyBean items.
 */
interface LivePlayContract {

    interface View : IBaseView{

        fun setData(goodsList: ArrayList<LiveBean>)
        fun setQrCode(bitmap: Bitmap)
        fun setDanmaku(danmakuList: ArrayList<ShakeCouponBuyBean>)
        fun setGoodsCode(bitmap: Bitmap,imgFlg:Int,miniApp:Boolean)
    }

    interface Presenter : IPresenter<View>{
        fun requestTaobaoLiveList(offset: Int,mid:String)
        fun genQrCode(scene: String,pageID:String,width:String)
        fun requestShakeCouponBarrageList(vid: Int)
        /**
         * imgFlg and miniApp come in with the picture URL and appear again in setGoodsCode beside
         * the downloaded Bitmap.
         */
        fun downloadGoodsPic(url: String, imgFlg:Int, miniApp:Boolean)
    }
}
