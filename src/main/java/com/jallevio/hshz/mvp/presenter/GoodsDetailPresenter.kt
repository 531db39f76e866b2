/*
 * Presenter for the goods detail screen: each request method asks GoodsDetailModel or a direct
 * HTTP GET for data and hands the result to the attached view. Rx-based methods show loading
 * first, dismiss it on success, and register their subscription with addSubscription from
 * BasePresenter. Failures are turned into a message and code by ExceptionHandle. The OkHttp paths
 * parse the raw string with Gson on their own. Loading shop details also starts the shop convert
 * request for that shop's userId.
 */
package com.jallevio.hshz.mvp.presenter

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.GoodsDetailContract
import com.jallevio.hshz.mvp.model.GoodsDetailModel
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Random
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.Shop
import com.jallevio.hshz.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

/**
 * @Function 商品详情
 */
class GoodsDetailPresenter: BasePresenter<GoodsDetailContract.View>(),GoodsDetailContract.Presenter {



    /**
     * One model instance is created on first use and shared by every request method below.
     */
    private val mModel: GoodsDetailModel by lazy { GoodsDetailModel() }

    override fun reqRandom() {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.reqRandom().subscribe({
            mRootView?.apply {
                dismissLoading()
                setRandom(it.data as ArrayList<Random>)
            }
        }, {
            // The message argument is evaluated before ExceptionHandle.errorCode is read, so the
            // code is taken after handleException has run for this throwable.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })?.let { addSubscription(it) }
    }

    override fun requestVideoUrl(plat: String, itemId: String,spuId: String) {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.reqVideoUrl(plat, itemId,spuId).subscribe({
            mRootView?.apply {
                dismissLoading()
                setVideoUrl(it.data)
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })?.let { addSubscription(it) }
    }

    /**
     * Unlike requestVideoUrl, this variant goes straight to the server without a loading
     * indicator. It sends the item id under the key goods_id, not itemid as requestTbShopsdetail
     * does.
     */
    fun requestVideoUrl1(plat: String, itemId: String, spuId: String) {
        val params = mapOf("plat" to plat, "goods_id" to itemId, "spuId" to spuId)

        OkHttpUtils.get()
            .url("https://api.goods.example/web/getVideoUrl")
            .params(params)
            .build()
            .execute(object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    mRootView?.apply {
                        // Gson fills the raw Resps class, and the cast to Resps<String> is not
                        // checked at runtime, so data holds whatever Gson produced for that field.
                        val resps = Gson().fromJson(response, Resps::class.java) as Resps<String>
                        setVideoUrl(resps.data)
                    }
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                }

            })
    }

    /**
     * No loading indicator is shown here. shopName is not sent to the server and is only passed
     * through to the view next to the response data.
     */
    fun getShopConvert(userId:String,shopName:String){
        mModel.reqShopConvert(userId).subscribe({
            mRootView?.run {
                setShopConvert(it.data,shopName)
            }

        },{
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)

        })?.let { addSubscription(it) }
    }

    fun requestTbShopsdetail(plat:String, itemId: String,spuId: String){
        val params = mapOf("plat" to plat, "itemid" to itemId, "spuId" to spuId)

        OkHttpUtils.get()
            .url("https://api.goods.example/web/goods/api/getShopsDetail")
            .params(params)
            .build()
            .execute(object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    mRootView?.apply {
                        println("--->>>>$response")
                        // Gson's syntax errors extend JsonParseException, so a malformed body
                        // yields a null shop instead of an exception.
                        val shop = try { Gson().fromJson<Shop>(response!!, Shop::class.java) } catch (e: JsonParseException) { null }
                        // Shop detail and the follow-up convert request run only when the shop has
                        // a non-empty userId, so an empty userId, a body without shop data or one
                        // that is no shop at all reaches the view with nothing.
                        if (shop?.data != null && !shop.data.userId.isNullOrEmpty()){
                            // The convert request is started before the detail is shown, and its
                            // result reaches the view later through setShopConvert.
                            getShopConvert(shop.data.userId,shop.data.shopName)
                            setShopDetail(shop)
                        }
                    }
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    // Only a non-null exception is reported to the view.
                    e?.let { mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode) }
                }

            })
    }

    /**
     * This method and getGoodsRecommend use different model calls but deliver to the same
     * setGoodsRecommend, so the view cannot tell which source filled the list.
     */
    override fun pddGoodsRecommend(itemId: Long){
        checkViewAttached()
        mRootView?.showLoading()

        mModel.pddGoodsRecommend(itemId)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    setGoodsRecommend(it.data as ArrayList<Goods>)
                 }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
        })?.let { addSubscription(it) }
    }

    override fun getGoodsRecommend(itemId: Long) {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.reqGoodsRecommend(itemId)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    setGoodsRecommend(it.data as ArrayList<Goods>)
                 }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
        })?.let { addSubscription(it) }
    }

    override fun reqGoodsInfo(path: String, goods_id: String) {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.reqGoodsInfo(path,goods_id)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    // A server code of -1 sends the view to setLogout, and any other code passes
                    // data to setGoodsInfo. For example, code 0 shows the goods info.
                    if (it!=null&&it.code==-1) setLogout() else setGoodsInfo(it!!.data) }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
        })?.let { addSubscription(it) }
    }

    override fun reqGoodsDesc(plat:String,itemId: String,spuId: String) {
        checkViewAttached()
        mRootView?.showLoading()

        mModel.reqGoodsDesc(plat,itemId,spuId)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    // The description arrives as a list of strings handed over as an ArrayList.
                    setGoodsDesc(it.data as ArrayList<String>) }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
        })?.let { addSubscription(it) }
    }
}
