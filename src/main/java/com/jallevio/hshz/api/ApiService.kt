/*
 * Declares Retrofit GET endpoints for home and market data, flash sales, splash ads, share
 * material, search, goods details and recommendations, red packets and share-code transfer. Each
 * call returns an Observable that sends its request only on subscription, and most wrap their
 * payload in Resps. genQrCode is the exception: it returns the raw ResponseBody, and @Streaming
 * stops Retrofit from buffering the whole image. Paths without a leading slash are resolved
 * against the base URL's path, while "/web/getVideoUrl" and "/web/goods/api/getGoodsDescJSON" are
 * resolved from the host root. getShareGoods and getTbGoodsList call the same endpoint but take
 * their arguments in a different order and with a different type for material_id.
 */
package com.jallevio.hshz.api

import com.jallevio.hshz.mvp.model.bean.CategoryBean
import com.jallevio.hshz.mvp.model.bean.CommodityData
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.HomeTopItemData
import com.jallevio.hshz.mvp.model.bean.Random
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.Servicer
import com.jallevio.hshz.mvp.model.bean.ShareItem
import com.jallevio.hshz.mvp.model.bean.SplashItem

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

interface ApiService {

    /**
     * cType is the last path segment under app/, so a single method reaches several market lists
     * that share the CategoryBean shape.
     */
    @GET("app/{cType}")
    fun getMarketData(@Path("cType") cType: String): Observable<Resps<List<CategoryBean>>>

    @GET("app/miaosha")
    fun getMiaoshaData(): Observable<Resps<List<CommodityData>>>

    /**
     * Unlike most calls here, the payload is a single HomeTopItemData, not a list.
     */
    @GET("app/activation")
    fun getHomeTopData(): Observable<Resps<HomeTopItemData>>

    @GET("app/helper/servicer")
    fun getServicer(): Observable<Resps<Servicer>>

    @GET("app/hotSuggest")
    fun getHotSuggest(): Observable<Resps<List<String>>>

    /**
     * This uses the same path as getTbGoodsList further down, but here material_id is an Int.
     */
    @GET("web/goods/api/getOptimusMaterial")
    fun getShareGoods(@Query("page") page: Int, @Query("material_id") mid: Int): Observable<Resps<List<Goods>>>

    @GET("app/splashAD")
    fun getSplashAD(): Observable<Resps<SplashItem>>

    /*获得分享素材列表*/
    @GET("app/shareMaterial")
    fun getShareMaterial(@Query("page") page: Int): Observable<Resps<List<ShareItem>>>

    /*获取二维码图片流*/
    @GET("wx/xcx/api/v1/getUnlimitedQrCode")
    @Streaming
    fun genQrCode(@Query("scene") scene: String, @Query("pageID") pageID: String, @Query("width") width: String): Observable<ResponseBody>

    /*得到推荐的商品*/
    @GET("web/goods/api/recommend")
    fun getGoodsRecommend(@Query("goods_id") itemId: Long): Observable<Resps<List<Goods>>>

    /*打开店铺*/
    @GET("web/goods/api/shopConvert")
    fun getShopConvert(@Query("userId") userId: String): Observable<Resps<String>>

    /*淘宝商品列表,根据素材ID*/
    @GET("web/goods/api/getOptimusMaterial")
    fun getTbGoodsList(@Query("material_id") mid: String, @Query("page") page: Int): Observable<Resps<List<Goods>>>

    /*搜索的结果*/
    @GET("web/{urlPath}")
    fun getSearchResult(@Path("urlPath") urlPath: String, @QueryMap options: HashMap<String, String>): Observable<Resps<List<Goods>>>

    /*获取商品的视频URL*/
    @GET("/web/getVideoUrl")
    fun getVideoUrl(@Query("plat") plat: String, @Query("goods_id") goods_id: String, @Query("spuId") spuId: String): Observable<Resps<String>>

    /*获取商品的描述*/
    @GET("/web/goods/api/getGoodsDescJSON")
    fun getGoodsDesc(@Query("plat") plat: String, @Query("goods_id") goods_id: String, @Query("spuId") spuId: String): Observable<Resps<List<String>>>

    //随机红包
    @GET("web/mkt/api/redpackRandom2")
    fun getRandom(): Observable<Resps<List<Random>>>

    //淘宝口令转换
    @GET("app/transfer")
    fun doTransfer(@Query("content") content: String, @Query("adzone") adzone: String): Observable<Resps<Goods>>

    /*请求拼多多推荐的商品*/
    @GET("pdd/similarGoods")
    fun pddGoodsRecommend(@Query("goodsId") itemId: Long, @Query("offset") offset: Long): Observable<Resps<List<Goods>>>

}
