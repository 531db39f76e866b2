/*
 * Drives the live-play screen: it loads a platform's live list, the coupon barrage for a video, a
 * goods picture and a QR code, and hands each result to the view. Every request calls showLoading
 * first. The RxJava requests go through mModel and are registered with addSubscription, and their
 * errors are turned by ExceptionHandle into a showError call. The picture download instead uses
 * HttpClient with a callback object and has no error branch here.
 */
package com.jallevio.hshz.mvp.presenter

import android.graphics.BitmapFactory

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.LivePlayContract
import com.jallevio.hshz.mvp.model.LivePlayModel
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean
import com.jallevio.hshz.net.exception.ExceptionHandle
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.http.HttpClient
import com.jallevio.hshz.utils.http.HttpResponseHandler

import io.reactivex.functions.Consumer

import okhttp3.Headers

/**
 * 直播播放Presenter
 */
class LivePlayPresenter: BasePresenter<LivePlayContract.View>(), LivePlayContract.Presenter {

    private val mModel: LivePlayModel by lazy {
        LivePlayModel()
    }

    override fun requestTaobaoLiveList(offset: Int,mid: String) {
        mRootView?.showLoading()
        // Maps mid "1".."5" to the platform codes tb, jd, pdd, dy and ks; any other mid leaves m
        // at its initial value and still sends the request.
        var m = ""
        when(mid) {
            "1" -> m = "tb"
            "2" -> m = "jd"
            "3" -> m = "pdd"
            "4" -> m = "dy"
            "5" -> m = "ks"
        }
        addSubscription(mModel.requestTaobaoLiveList(m,offset).subscribe(Consumer {
            mRootView?.apply {
                dismissLoading()
                // On null or empty data, loading is already dismissed but setData is skipped, so
                // the view keeps whatever list it had.
                if (it.data == null || it.data.isEmpty()) return@Consumer
                setData(it.data as ArrayList<LiveBean>)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    override fun requestShakeCouponBarrageList(vid:Int) {
        mRootView?.showLoading()

        addSubscription(mModel.requestShakeCouponBarrageList(vid).subscribe(Consumer {
            mRootView?.apply {
                dismissLoading()
                if (it.data == null || it.data.isEmpty()) return@Consumer
                // The cast assumes the model yields an ArrayList; any other List type would throw
                // ClassCastException here.
                setDanmaku(it.data as ArrayList<ShakeCouponBuyBean>)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    override fun downloadGoodsPic(url: String, imgFlg: Int,miniApp:Boolean) {
        mRootView?.showLoading()

        // AppUtils.addHttp adjusts the url before the GET; no request params are sent.
        HttpClient.get(AppUtils.addHttp(url),null,object: HttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Headers?, content: ByteArray?): Boolean {
                // Only a 200 status dismisses loading and delivers the bitmap; other statuses fall
                // through to the parent handler without touching the view.
                if (statusCode == 200){
                    // A null body throws here, so the view is never called; decodeByteArray
                    // returns null for bytes it cannot decode, and that null is still passed on.
                    val bitmap = BitmapFactory.decodeByteArray(content ?: throw NullPointerException(),0, content.size)
                    mRootView?.apply {
                        dismissLoading()
                        //回传Bitmap给View，为保存图片做准备
                        setGoodsCode(bitmap,imgFlg,miniApp )
                    }
                }
                // The parent handler's result is returned in every case, whether or not the status
                // was 200.
                return super.onSuccess(statusCode, headers, content)
            }
        })
    }

    override fun genQrCode(scene: String, pageID: String,width:String) {
        mRootView?.showLoading()
        addSubscription(mModel.genQrCode(scene, pageID,width).subscribe(Consumer {
            mRootView?.apply {
                dismissLoading()
                // bytes() reads the whole response body into memory before the QR bitmap is
                // decoded.
                val bytes = it.bytes()
                val bitmap = BitmapFactory.decodeByteArray(bytes,0, bytes.size)
                setQrCode(bitmap)
            }
        },Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

}
