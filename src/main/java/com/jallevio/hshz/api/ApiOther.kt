/*
 * Declares Retrofit GET endpoints for live-stream search and lists, shake-coupon barrage entries,
 * category tabs and subcategories, and video goods lists. Every call returns an RxJava Observable
 * of a Resps envelope holding a list, and the request starts only when something subscribes.
 */
package com.jallevio.hshz.api

import com.jallevio.hshz.mvp.model.bean.CatsTab
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.ShakeCouponBuyBean
import com.jallevio.hshz.mvp.model.bean.SubCatsTab

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiOther {

    /**
     * The urlPath value fills one path segment, which Retrofit percent-encodes, and every entry in
     * options is sent as its own query parameter.
     */
    @GET("api/live/v1/searchLive/{urlPath}")
    fun getSearchLiveResult(@Path("urlPath") urlPath: String, @QueryMap options: HashMap<String, String>): Observable<Resps<List<LiveBean>>>

    @GET("api/getShakeCouponBarrageList")
    fun getShakeCouponBarrageList(@Query("vid") vid: Int): Observable<Resps<List<ShakeCouponBuyBean>>>


    @GET("api/getTbTab")
    fun getTabInfo(): Observable<Resps<List<CatsTab>>>

    @GET("api/getTbSubCat")
    fun requestCatData(@Query("catId") catId: String): Observable<Resps<List<SubCatsTab>>>

    /**
     * The page argument goes out as the query parameter offset.
     */
    @GET("api/getGoodsListVideo")
    fun getTbGoodsList(@Query("catId") catId: String, @Query("catType") catType: String, @Query("offset") page: Int): Observable<Resps<List<Goods>>>

    /**
     * The path segment picks which live list is returned, and offset pages through it.
     */
    @GET("api/live/v1/getLiveList/{path}")
    fun getTbLiveList(@Path("path") path: String, @Query("offset") offset: Int): Observable<Resps<List<LiveBean>>>

}
