/*
 * Loads three kinds of data for the shake-coupon screen: a goods video list, a barrage list shown
 * as danmaku, and a generated QR code image. Every request follows the same sequence: show
 * loading, subscribe to the ShakeCouponModel observable, dismiss loading and hand the result to
 * the view on success, call showError on failure, then register the subscription with
 * addSubscription. Unlike SettingPresenter, none of these methods calls checkViewAttached, and
 * each view call goes through the nullable mRootView.
 */
package com.jallevio.hshz.mvp.presenter

import android.graphics.BitmapFactory
import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.ShakeCouponContract
import com.jallevio.hshz.mvp.model.ShakeCouponModel
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean
import com.jallevio.hshz.net.exception.ExceptionHandle

class ShakeCouponPresenter : BasePresenter<ShakeCouponContract.View>(), ShakeCouponContract.Presenter {

    private val mModel by lazy {
        ShakeCouponModel()
    }

    override fun requestHomeOtherListVideo(offset: Int, mid: String, cattype: Int) {
        mRootView?.showLoading()
        // The parameters are passed to the model in a different order: mid, cattype, offset.
        val rxSubscription = mModel.requestHomeListVideo(mid, cattype, offset)
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    // If the list is null or empty, loading is still dismissed but setData is
                    // skipped, so the view keeps whatever list it already shows.
                    if (it.data != null && it.data.isNotEmpty()) {
                        // The cast only succeeds if the list in the response is really an
                        // ArrayList at runtime.
                        setData(it.data as ArrayList<Goods>)
                    }
                }
            }, {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        rxSubscription?.run {
            addSubscription(this)
        }
    }

    override fun requestShakeCouponBarrageList(vid: Int) {
        mRootView?.showLoading()
        val rxSubscription = mModel.requestShakeCouponBarrageList(vid)
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    if (it.data != null && !it.data.isEmpty()) {
                        // As with the goods list, an empty or null barrage list leaves the current
                        // danmaku untouched.
                        setDanmaku(it.data as ArrayList<ShakeCouponBuyBean>)
                    }
                }
            }, {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        rxSubscription?.run {
            addSubscription(this)
        }
    }

    override fun genQrCode(scene: String, pageID: String, width: String) {
        mRootView?.showLoading()
        val rxSubscription = mModel.genQrCode(scene, pageID, width)
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    // the body length may be unknown (-1), so decode the bytes actually read
                    val bytes = it.bytes()
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // decodable image, so setQrCode can receive null.
                    val bitmap = BitmapFactory.decodeByteArray(
                        bytes, 0,
                        bytes.size
                    )
                    setQrCode(bitmap)
                }
            }, {
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        rxSubscription?.run {
            addSubscription(this)
        }
    }
}
